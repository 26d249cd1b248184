/*
 * Shows a shop's comments in a pull-up list, under a header with the user's name, a five-star
 * score and a comment total. initListView fetches page 0, rebuilds items, installs a new adapter
 * and passes the total to createCommentCount. Each pull-up waits one second and then calls
 * updateList, which asks for the next page and appends it to the same items list. Both loaders
 * share url, pagesize, page and items, and their failure callbacks set the no_data panel's image
 * and text from the error message. initData reads fields that only initRecourse assigns, so
 * initRecourse must run first.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.adapter.CommentManagementAdapter;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.CommentEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.view.CircleImageView;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentManagementActivity extends BaseActivity {
    String TAG = "CommentManagementActivity";
    private StormRefreshLayout stormRefreshLayout;
    private StormRefreshListView listView;
    /**
     * Replaced by a new instance on each successful first-page parse or first-page failure, and
     * null until one of those happens. The reset button checks it for null before notifying.
     */
    private CommentManagementAdapter adapter;
    private LinearLayout loadingLayout;
    /**
     * Shared by reference with each adapter, so clearing or appending here and then notifying the
     * adapter changes what the list shows. Entries with status no_data or failure are single
     * placeholders added by initListView.
     */
    private LinkedList<CommentEntity> items = new LinkedList<>();
    /**
     * initListView always asks for page 0 and sets this field back to 0. updateList increments
     * first, so the first load-more asks for page 1.
     */
    private int page = 0;
    /**
     * Page size for both loaders. initListView also compares the first page's length against it to
     * decide whether to set the up flag.
     */
    private int pagesize = 20;
    private RelativeLayout personalInformationLayout;
    private CircleImageView headView;
    private TextView nameText;
    private User user;
    /**
     * Read from BaofengConfig under shop_url_comment once, when the activity object is constructed
     * and before onCreate runs. Both loaders post to this address.
     */
    private String url = BaofengConfig.getInstance(this).getURL("shop_url_comment");
    private boolean flag = false;
    private ImageView returnBt;
    private View no_data;
    /**
     * Holds the last label added by createCommentCount so that the next call can remove it.
     */
    private TextView commentCountText;
    /**
     * Generation counter: initListView raises it for each request, and its success callback
     * ignores any reply whose captured id is no longer the latest one.
     */
    private int listRequestId = 0;
    LoadingDialog dialog;
    /**
     * Set by CommentManagementActivity$$ViewBinder during ButterKnife.bind and set back to null by
     * unbind in onDestroy.
     */
    @Bind(R.id.wifi_connect_error)
    TextView wifiConnectError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the resetBtn listener below, because the binder is what assigns
        // resetBtn, imageView1 and wifiConnectError.
        ButterKnife.bind(this);


        // Replaces the default handler for uncaught exceptions on every thread in the process, not
        // only this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(
                ((OverallsituationApplication) getApplication()).getCordovaPreferences()));
        // onKeyDown reads the size of this registry to decide whether to start ThemeActivity on
        // back.
        AppManager.getAppManager().addActivity(this);//堆栈方式存放
        ImageView iView = (ImageView) findViewById(R.id.memo);
        no_data = findViewById(R.id.no_data);
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, iView);

        // Reset empties the shared list and refreshes the old adapter at once, so stale rows
        // disappear before the first page reloads. initListView then installs a new adapter when
        // it succeeds or fails.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                initListView();
            }
        });
    }

    @Override
    protected void initData() {

        // Only pull-up is enabled. With pull-down off, onRefresh below takes its else branch and
        // finishes the refresh at once.
        stormRefreshLayout.setIspullup(true);
        stormRefreshLayout.setIspulldown(false);

        // Sends the first-page request before the listeners and header below are set up. Its
        // results come back later through the listener callbacks.
        initListView();

        // Returning true consumes long presses. The short-click listener does nothing, and the
        // touch listener returns false so touches still reach the list.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {

                return true;
            }


        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;


            }
        });
        // The up flag starts cleared. initListView sets it only when the first page holds exactly
        // pagesize rows, and updateList clears it when a page comes back empty.
        listView.setUpflag(false);


        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.color_e5e5e5);

        stormRefreshLayout.setOnRefreshListener(new StormRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {

                if (stormRefreshLayout.isIspulldown()) {
                    //下拉刷新操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            pullToRefreshLayout.refreshFinish();

                        }
                    }.sendEmptyMessageDelayed(0, 1000);

                } else {
                    pullToRefreshLayout.refreshFinish();
                }


            }

            @Override
            public void onLoadMore(final StormRefreshLayout layout) {


                // updateList runs one second after the pull, and its response callbacks end the
                // load-more footer.
                if (layout.isIspullup()) {
                    //上拉刷新操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            updateList();


                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                } else {
                    layout.loadmoreFinish();
                }
            }
        });

        String account = BaofengConfig.getInstance(this).getValue("userid");
        // Finds the signed-in user by the stored userid. unique() gives null when no row matches,
        // and setNameText allows for a null user.
        user = OverallsituationApplication.getDosession().getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(account)).unique();
        String shopStar = BaofengConfig.getInstance(this).getValue("shop_star");
        // A missing or empty shop_star leaves the score at zero stars. Otherwise the text is
        // parsed as an integer; for example "3" fills three stars in createScore.
        int starCount = 0;
        if (!EmptyUtils.checkEmpty(shopStar)) {
            starCount = Integer.parseInt(shopStar);
        }
        String shop_uuid = BaofengConfig.getInstance(this).getValue("shop_uuid");
        // setNameText reads the user queried just above, so it must come after that query.
        setNameText();
        // createScore adds the star_end view that createCommentCount later anchors its label to.
        createScore(starCount);
        AppServerCalls.getAppServerCalls(this).getStar(shop_uuid);

        AppServerCalls.getAppServerCalls(this).loadUserFace(headView);


    }

    @Bind(R.id.imageView1)
    ImageView imageView1;
    @Bind(R.id.resetBtn)
   Button resetBtn;

    /**
     * Appends one more page to items and keeps the current adapter. The page counter is raised
     * before the request and is not rolled back by any callback.
     */
    public void updateList() {
        page++;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopUUid", BaseUtils.getValue(this, "shop_uuid"));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        RequestManager.a().b(this, url, params, false, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String response) {
                // A successful reply hides any error panel left by an earlier failure before the
                // body is parsed.
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");

                    // Only code 0 is parsed. Any other code just ends the footer and leaves items
                    // unchanged.
                    if (code == 0) {
                        JSONObject dataObj = json.getJSONObject("data");

                        // The list is first read as text so that an empty value is skipped. In
                        // that case no footer message is set and only the adapter is notified.
                        String commentListText = dataObj.getString("commentItemDtoList");
                        if (!EmptyUtils.checkEmpty(commentListText)) {
                            JSONArray commentItemDtoList = dataObj.getJSONArray("commentItemDtoList");
                            int count = commentItemDtoList.length();

                            // An empty page ends paging: the footer shows its done text for 3000
                            // ms and the list's up flag is cleared.
                            if (count < 1) {
                                //已全部加载,没有更多数据
                                StormRefreshEntity loadmoreCompletedEntity = new StormRefreshEntity();
                                loadmoreCompletedEntity.setLoadmoreSuccess("没有更多数据");
                                loadmoreCompletedEntity.setLoadmoreTime(3000);
                                stormRefreshLayout.loadmoreFinish(loadmoreCompletedEntity);
                                listView.setUpflag(false);
                            } else {

                                // Each row becomes a success entity appended after the rows
                                // already shown. All five fields are required, and a missing one
                                // throws JSONException, which is caught below.
                                for (int i = 0; i < count; i++) {
                                    JSONObject commentObj = commentItemDtoList.getJSONObject(i);


                                    String name = commentObj.getString("name");
                                    String face = commentObj.getString("face");
                                    String content = commentObj.getString("content");
                                    String starNo = commentObj.getString("starNo");
                                    String createTime = commentObj.getString("createTime");
                                    CommentEntity entity = new CommentEntity();

                                    entity.setName(name);
                                    entity.setStatus("success");
                                    entity.setFace(face);
                                    entity.setContent(content);
                                    entity.setCreateTime(createTime);
                                    entity.setStarNo(starNo);
                                    items.add(entity);

                                }
                                // After a non-empty page, the footer shows its completion text for
                                // 1000 ms.
                                StormRefreshEntity entity = new StormRefreshEntity();
                                entity.setLoadmoreSuccess("加载完成");
                                entity.setLoadmoreTime(1000);
                                stormRefreshLayout.loadmoreFinish(entity);
                            }
                        }
                    } else {
                        stormRefreshLayout.loadmoreFinish();
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A malformed reply still ends the footer. Rows parsed before the error stay
                    // in items, but the adapter is not notified here.
                    e.printStackTrace();
                    stormRefreshLayout.loadmoreFinish();
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                stormRefreshLayout.loadmoreFinish();
                String message = e.getMessage();

                // The error text is chosen by substrings of the exception message, checked in
                // order. A DNS lookup message shows the no-network image. Next, any message
                // containing timeout, for example "connect timeout", shows the timeout text.
                // Anything else, including a null message, shows the server-error text.
                if (message != null && message.contains("No address associated with hostname")) {
                    imageView1.setImageResource(R.drawable.no_net_work);
                    wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                    no_data.setVisibility(View.VISIBLE);
                } else   if (message != null && message.contains("timeout")) {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("请求超时，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("服务器异常，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void BreakRequest() {
                // A cancelled request ends the footer and shows the cancel text in the same
                // no_data panel.
                stormRefreshLayout.loadmoreFinish();
                imageView1.setImageResource(R.drawable.loading_error);
                wifiConnectError.setText("您取消了加载，请稍后重试");
                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void ResponseComplete() {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Builds the header from the stored user name plus a trailing space. It appends "| " and the
     * company full name only when the queried user has a credential that is neither empty nor the
     * text null.
     */
    public void setNameText() {
        String userName = BaseUtils.getUserName(this) + " ";
        StringBuilder usreInfo = new StringBuilder(userName);
        String companyName = "";
        if (user != null && !StringUtils.isEmpty(user.getCredential()) && !"null".equals(user.getCredential())) {
            companyName = "| " + BaseUtils.getUserCompanyFullName(this);
        }

        usreInfo.append(companyName);
        SpannableString spannableString = new SpannableString(usreInfo);
        // The 20dip span stops one index before userName's end, leaving out the added space. For
        // the name Li, userName is "Li " with length 3, so the span covers indexes 0 to 2, which
        // is only Li.
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, userName.length() - 1, spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(spannableString);

    }

    @Override
    protected void initRecourse() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("评论消息");
        stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
        listView = (StormRefreshListView) findViewById(R.id.content_view);

        personalInformationLayout = (RelativeLayout) findViewById(R.id.personal_information_layout);
        nameText = (TextView) findViewById(R.id.nameText);
        headView = (CircleImageView) findViewById(R.id.head);
        returnBt = (ImageView) findViewById(R.id.return_bt);
        returnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through AppManager, the same path the back key uses, not through
                // finish().
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // 如果说按下的是返回键并且是按下
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
            // When this is the only activity AppManager holds, ThemeActivity is started before
            // this one finishes. Repeats from a held key fail the repeat check and go to the super
            // call.
            if (AppManager.getAppManager().size() == 1) {
                startActivity(new Intent(this, ThemeActivity.class));
            }
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            // 否则就调用父类的处理

            return super.onKeyDown(keyCode, event);
        }


    }

    /**
     * Draws five 16dp stars below nameText. Stars with index below starCount are solid, so starCount=3
     * fills the first three; starCount>=5 fills all and starCount<=0 fills none.
     */
    public void createScore(int starCount) {
        // i runs from 0 to 4, and exactly one of the if blocks matches on each pass.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                // The first star is placed RIGHT_OF the head view. The 100x100 size passed to the
                // constructor is overwritten with 16dp on the next two lines, and the margins set
                // here are raw pixels, not dp.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);

                layoutParams1.width = DensityUtils.dp2px(this, 16);
                layoutParams1.height = DensityUtils.dp2px(this, 16);
                layoutParams1.setMargins(0, 10, 20, 20);
                ImageView iv = new ImageView(this);
                layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.head);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.nameText);
                if (i < starCount)
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
                else {

                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
                }

                personalInformationLayout.addView(iv, layoutParams1);
            }
            if (i == 1) {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);

                layoutParams1.width = DensityUtils.dp2px(this, 16);
                layoutParams1.height = DensityUtils.dp2px(this, 16);
                layoutParams1.setMargins(0, 10, 20, 20);
                ImageView iv = new ImageView(this);
                // Later stars have no RIGHT_OF rule. Assigning leftMargin after setMargins
                // overrides its 0, which places the stars at 112, 132, 152 and 172 dp from the
                // layout's left edge, 20 dp apart. Swapping the two calls would reset leftMargin
                // to 0.
                layoutParams1.leftMargin = DensityUtils.dp2px(this, 112);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.nameText);

                if (i < starCount) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
                }
                personalInformationLayout.addView(iv, layoutParams1);
            }
            if (i == 2) {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);

                layoutParams1.width = DensityUtils.dp2px(this, 16);
                layoutParams1.height = DensityUtils.dp2px(this, 16);
                layoutParams1.setMargins(0, 10, 20, 20);
                ImageView iv = new ImageView(this);
                layoutParams1.leftMargin = DensityUtils.dp2px(this, 132);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.nameText);
                if (i < starCount)
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
                else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
                }
                personalInformationLayout.addView(iv, layoutParams1);
            }
            if (i == 3) {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);

                layoutParams1.width = DensityUtils.dp2px(this, 16);
                layoutParams1.height = DensityUtils.dp2px(this, 16);
                layoutParams1.setMargins(0, 10, 20, 20);
                ImageView iv = new ImageView(this);
                layoutParams1.leftMargin = DensityUtils.dp2px(this, 152);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.nameText);
                if (i < starCount)
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
                else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
                }
                personalInformationLayout.addView(iv, layoutParams1);
            }
            if (i == 4) {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(100, 100);

                layoutParams1.width = DensityUtils.dp2px(this, 16);
                layoutParams1.height = DensityUtils.dp2px(this, 16);
                layoutParams1.setMargins(0, 10, 20, 20);
                ImageView iv = new ImageView(this);
                layoutParams1.leftMargin = DensityUtils.dp2px(this, 172);
                layoutParams1.addRule(RelativeLayout.BELOW, R.id.nameText);
                if (i < starCount)
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
                else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
                }
                // the comment count is placed to the right of this last star
                iv.setId(R.id.star_end);
                personalInformationLayout.addView(iv, layoutParams1);
            }

        }
    }

    @Override
    protected View initView() {
        // Inflated with a null root, so the root layout parameters from the XML are not applied to
        // the returned view.
        return getLayoutInflater().inflate(R.layout.activity_comment_layout, null);
    }

    /**
     * Places "<total>条评论" to the right of the star with id star_end. Each call replaces the
     * TextView added by the previous call.
     */
    public void createCommentCount(String totalStr) {
        if (commentCountText != null) {
            personalInformationLayout.removeView(commentCountText);
        }


        // Gives a fixed box of 100dp by 20dp; the 100x100 passed to the constructor is replaced
        // just below. The margins are raw pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);

        layoutParams.width = DensityUtils.dp2px(this, 100);
        layoutParams.height = DensityUtils.dp2px(this, 20);
        layoutParams.setMargins(0, 10, 20, 20);

        TextView commentCount = new TextView(this);
        commentCount.setText(totalStr + "条评论");

        layoutParams.addRule(RelativeLayout.BELOW, R.id.nameText);
        // Anchors to the sibling with id star_end that createScore adds, which RelativeLayout
        // resolves at layout time.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.star_end);


        personalInformationLayout.addView(commentCount, layoutParams);
        commentCountText = commentCount;
    }

    /**
     * Reloads from page 0. items and page are reset before the request is sent, and the reply then
     * builds a new adapter over items, unless the parse fails.
     */
    private void initListView() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopUUid", BaseUtils.getValue(this, "shop_uuid"));
        params.put("page", String.valueOf(0));
        params.put("pagesize", String.valueOf(pagesize));
        items.clear();
        page = 0;
        // Captured for this request and compared with listRequestId in the success callback below.
        final int requestId = ++listRequestId;
        RequestManager.a().b(this, url, params, false, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String response) {
                // A reply from an older request is dropped without touching items, so after two
                // quick resets only the second reply fills the list.
                if (requestId != listRequestId) return;
                try {
                    JSONObject json = new JSONObject(response);

                    // Unlike updateList, no code field is checked here. A reply without data or
                    // totalElements throws and is logged below.
                    JSONObject jsonData = json.getJSONObject("data");
                    String totalStr = jsonData.getString("totalElements");

                    // The count label is refreshed before the rows are parsed, so it is shown even
                    // if a row later fails to parse.
                    createCommentCount(totalStr);
                    JSONArray array = jsonData.getJSONArray("commentItemDtoList");
                    int count = array.length();
                    // An empty first page becomes a single placeholder entity with status no_data,
                    // and the up flag is cleared.
                    if (count == 0) {
                        CommentEntity entity = new CommentEntity();
                        entity.setStatus("no_data");
                        items.add(entity);
                        listView.setUpflag(false);

                    } else {
                        // Only an exactly full page sets the up flag. With pagesize 20, 20 rows
                        // set it, while 7 rows leave it as it was.
                        if (count == pagesize) {
                            listView.setUpflag(true);

                        }
                        for (int i = 0; i < count; i++) {
                            JSONObject commentObj = array.getJSONObject(i);


                            String name = commentObj.getString("name");
                            String face = commentObj.getString("face");
                            String content = commentObj.getString("content");
                            String starNo = commentObj.getString("starNo");
                            String createTime = commentObj.getString("createTime");
                            CommentEntity entity = new CommentEntity();

                            entity.setName(name);
                            entity.setFace(face);
                            entity.setContent(content);
                            entity.setCreateTime(createTime);
                            entity.setStarNo(starNo);
                            entity.setStatus("success");
                            items.add(entity);

                        }


                    }
                    // A new adapter is built over the same items list on every successful parse.
                    adapter = new CommentManagementAdapter(CommentManagementActivity.this, items);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    // On a parse error, rows parsed so far stay in items, but no new adapter is
                    // set.
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
              // On failure, the list content is replaced by one failure placeholder behind a fresh
              // adapter. The error text is then picked with the same message checks as in
              // updateList.
              LogManager.i(TAG,BaseUtils.getStackTrace(e));
                    items.clear();
            CommentEntity entity = new CommentEntity();
            entity.setStatus("failure");
            items.add(entity);

            //给adapter添加数据集
            adapter = new CommentManagementAdapter(CommentManagementActivity.this, items);
            listView.setAdapter(adapter);
                String message = e.getMessage();
                if (message != null && message.contains("No address associated with hostname")) {
                    imageView1.setImageResource(R.drawable.no_net_work);
                    wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                    no_data.setVisibility(View.VISIBLE);
                } else   if (message != null && message.contains("timeout")) {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("请求超时，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setImageResource(R.drawable.loading_error);
                    wifiConnectError.setText("服务器异常，请稍后重试");
                    no_data.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void BreakRequest() {
                // A cancelled request shows the panel but leaves items and the adapter unchanged.
                imageView1.setImageResource(R.drawable.loading_error);
                wifiConnectError.setText("您取消了加载，请稍后重试");
                no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void ResponseComplete() {
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the binder's unbind, which nulls imageView1, wifiConnectError and resetBtn.
        ButterKnife.unbind(this);
    }
}
