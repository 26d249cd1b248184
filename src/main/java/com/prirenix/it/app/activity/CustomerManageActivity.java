/*
 * Shows the logged-in user's customers as a list grouped by letter, with a letter side bar, a
 * search box and a floating letter overlay. onCreate reads the user and shows any stored customers
 * at once. startQuery then pulls pages from the server, inserts new customers into the local table
 * and calls setAdapter, which rebuilds list and the letter index from the database. The shared
 * field list backs the adapter and is replaced by both setAdapter and the search watcher. The
 * overlay window is added in onResume and removed in onStop, and OnAlphaChanged shows it briefly
 * while jumping through alphaIndexer.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.GB2Alpha;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.AlphaView;
import com.prirenix.it.app.view.CircleImageView;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户管理
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class CustomerManageActivity extends BaseActivity implements View.OnClickListener, AlphaView.OnAlphaChangedListener {
    private static final String TAG = "CustomerManageActivity";

    private AlphaView alphaView;
    // Maps each group letter to the position of its first row in list; it is filled by the
    // ListAdapter constructor and read by OnAlphaChanged.
    private HashMap<String, Integer> alphaIndexer;
    private ListView listView;
    private ListAdapter adapter;
    private CordovaPreferences cordovaPreferences;

    private TextView overlay;
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private ImageView returnBt;

    // Backing data of the adapter; it is reassigned, not mutated in place, by setAdapter and by
    // the search watcher, so the adapter must always read the field rather than keep its own copy.
    private List<Customer> list = new ArrayList<Customer>();
    // Runs OverlayThread on the main thread so the overlay can be hidden after a delay.
    private Handler handler = new Handler();
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private CustomerDao customerDao = OverallsituationApplication.getDosession().getCustomerDao();

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text runs no query, so the last results stay on screen; closing search through
            // cha is what restores the full list.
            if (!EmptyUtils.checkEmpty(s)) {
                // Matches a customer whose letter equals the text, or whose nickname or AllAlpha
                // string contains it, and only among the current user's customers; the OR group is
                // ANDed with the Belong condition. Typing "li" finds nicknames or AllAlpha values
                // that contain "li".
                QueryBuilder query = customerDao.queryBuilder().whereOr(CustomerDao.Properties.Alpha.eq(s), CustomerDao.Properties.Nickname.like("%" + s + "%"), CustomerDao.Properties.AllAlpha.like("%" + s + "%")).where(CustomerDao.Properties.Belong.eq(user.getUserId())).orderAsc(CustomerDao.Properties.Alpha).orderAsc(CustomerDao.Properties.Nickname);
                list = query.list();
                // The adapter is not rebuilt here, so alphaIndexer keeps positions from the full
                // list; alphaView is hidden while search is open, so those stale positions are not
                // used.
                adapter.notifyDataSetChanged();
            }
        }
    };

    private View search_off, search_on;
    private View cha;
    private View list_bar, loading_bar;
    private TextView title_v;
    // While true, getView hides the letter headers, because search results are not grouped by
    // letter.
    private boolean searchOpend = false;

    private EditText search_t;
    User user;
    View nodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取 CordovaPreferences 对象
        cordovaPreferences = ((OverallsituationApplication) this.getApplication()).getCordovaPreferences();
        // Uncaught exceptions from any thread go to the application's handler from this point on.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);

        // Every query below filters by this user's id, so a logged-in user must exist at this
        // point.
        user = userDao.getLoginedUser();

        /** 本地有数据直接显示 */
        if (customerDao.queryBuilder().where(CustomerDao.Properties.Belong.eq(user.getUserId())).count() == 0) {
            list_bar.setVisibility(View.GONE);
            loading_bar.setVisibility(View.VISIBLE);
        } else {
            setAdapter();
        }
        // 从服务器获取最新的数据
        startQuery(1);
    }

    @Override
    public void onStop() {
        // 退出activity前移除字母提示overlay
        try {
            // removeViewImmediate throws if the overlay is not attached, for example when onResume
            // never added it; the catch only logs that case.
            windowManager.removeViewImmediate(overlay);
        } catch (Exception e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // A new overlay is added on resume when none is attached, and onStop removes it. This keeps
        // exactly one overlay attached while the activity is visible.
        super.onResume();
        // 初始化overlay
        if (overlay == null || overlay.getParent() == null) {
            initOverlay();
        }
    }

    /** 获取客户数据，每页20条分页加载 */
    private void startQuery(int page) {
        // Asks for the customers of the logged-in user, 20 per page.
        String url = BaofengConfig.getInstance(this).getURL("getfriendsbyuserid");
        RequestParams param = new RequestParams();
        param.put("id", user.getUserId());
        param.put("page", page + "");
        param.put("pageSize", "20");

        AsyncHttpUtils.get(url, param, new com.loopj.android.http.JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    int total = response.getInt("total");
                    if (total > 0) {
                        JSONArray array = response.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            String userId = obj.getString("userId");

                            // 判断该同一联系人是否存在，不存在才添加数据
                            long count = customerDao.queryBuilder().where(CustomerDao.Properties.UserId.eq(userId), CustomerDao.Properties.Belong.eq(user.getUserId())).count();
                            if (count < 1) {
                                Customer customer = new Customer();
                                customer.setAlpha(obj.getString("alpha"));
                                customer.setHeadimgurl(obj.getString("headimgurl"));
                                customer.setNickname(obj.getString("nickname"));
                                customer.setOpenImUid(obj.getString("openImUid"));
                                customer.setSex(obj.getString("sex"));
                                customer.setUserId(obj.getString("userId"));
                                customer.setBelong(user.getUserId());
                                customer.setAllAlpha(GB2Alpha.String2Alpha(customer.getNickname()));
                                list.add(customer);
                                customerDao.insert(customer);
                            }
                        }
                        // 如果有下一页，请求下一页的数据
                        if (response.getBoolean("hasNextPage")) {
                            // Pages chain one after another: each success asks for the next page,
                            // so with hasNextPage true on pages 1 and 2 and false on page 3, three
                            // requests run in order.
                            startQuery(page + 1);
                        }
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFinish() {
                // The HTTP library calls onFinish after success or failure, so the loading bar is
                // always dismissed and the list rebuilt from the database, once per page.
                list_bar.setVisibility(View.VISIBLE);
                loading_bar.setVisibility(View.GONE);
                setAdapter();
            }
        });
    }


    /** 初始化overlay */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay is its own application window that is neither touchable nor focusable, so
        // touches and key input still reach the list below it.
        WindowManager.LayoutParams para = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, para);
    }

    /** 读取数据库设置适配器 */
    private void setAdapter() {
        // Rows whose letter is "#" are read apart and appended last. A single query sorted by
        // letter would put them first, because '#' sorts before the letters; so letters A, B and #
        // come out as the A rows, then B, then #.
        list = customerDao.queryBuilder().where(CustomerDao.Properties.Alpha.notEq("#"), CustomerDao.Properties.Belong.eq(user.getUserId())).orderAsc(CustomerDao.Properties.Alpha).orderAsc(CustomerDao.Properties.Nickname).list();
        List<Customer> list2 = customerDao.queryBuilder().where(CustomerDao.Properties.Alpha.eq("#"), CustomerDao.Properties.Belong.eq(user.getUserId())).orderAsc(CustomerDao.Properties.Alpha).orderAsc(CustomerDao.Properties.Nickname).list();
        list.addAll(list2);

        // With no customers the no-data view replaces the list bar.
        if (list.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            ((TextView) nodata.findViewById(R.id.noactinfo)).setText(R.string.no_data_client);
            list_bar.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            list_bar.setVisibility(View.VISIBLE);
        }

        // alphaIndexer is filled only in the adapter constructor. Later calls, including after
        // each server page or after a search closes, clear the index and build a new adapter.
        if (adapter == null) {
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
        } else {
            // The constructor only adds entries, so the map is cleared first; otherwise letters
            // that no longer occur would keep old positions.
            alphaIndexer.clear();
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
        }
    }

    /** listView适配器 */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter() {
            inflater = LayoutInflater.from(CustomerManageActivity.this);
            // 建立字母索引
            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).getAlpha();
                String previousStr = (i - 1) >= 0 ? list.get(i - 1).getAlpha() : " ";
                if (!previousStr.equals(currentStr)) {
                    String name = list.get(i).getAlpha();
                    alphaIndexer.put(name, i);
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the ViewHolder stored in the tag saves repeated findViewById
            // calls.
            if (view == null) {
                view = inflater.inflate(R.layout.main_fragment_contacts_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 绑定数据
            Customer customer = list.get(position);
            holder.name.setText(customer.getNickname());
            holder.userid.setText(customer.getUserId());
            ImageLoader.getInstance().displayImage(customer.getHeadimgurl(), holder.face, ImageUtils.getImageLoaderOption());

            // 获取position的字母
            String nowAlpha = list.get(position).getAlpha();

            // 获取上一个position的字母
            String previousStr = (position - 1) >= 0 ? list.get(position - 1).getAlpha() : " ";
            // The letter header is shown only on the first row of each letter run and only while
            // search is closed, matching the runs indexed in the constructor.
            if (!previousStr.equals(nowAlpha) && !searchOpend) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(nowAlpha);
            } else {
                holder.alpha.setVisibility(View.GONE);
            }
            // The row's view id carries the customer's numeric userId so onClick's default branch
            // can find the customer; userId must be numeric text or parseInt throws.
            view.setId(Integer.parseInt(customer.getUserId()));
            view.setOnClickListener(CustomerManageActivity.this);
            return view;
        }
    }

    /** listView中的item对象 */
    private final class ViewHolder {
        TextView alpha;
        TextView name;
        TextView userid;
        CircleImageView face;

        public ViewHolder(View view) {
            alpha = (TextView) view.findViewById(R.id.alpha_text);
            name = (TextView) view.findViewById(R.id.nickName);
            userid = (TextView) view.findViewById(R.id.userid);
            face = (CircleImageView) view.findViewById(R.id.face);
        }
    }

    /** 隐藏字母提示控件overlay */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Posted with a delay by OnAlphaChanged to hide the letter overlay again.
            overlay.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnAlphaChanged(String letter, int index) {
        // 当滚动到特定字母时，显示该字母并滚动至该字母开始位置
        if (letter != null && letter.trim().length() > 0) {
            overlay.setText(letter);
            overlay.setVisibility(View.VISIBLE);
            // Cancelling the pending hide before posting a new one keeps the overlay visible until
            // 700 ms after the last letter touched, not the first.
            handler.removeCallbacks(overlayThread);
            handler.postDelayed(overlayThread, 700);
            // 判断联系人字母表中是否有该字母，有则跳转到该位置
            if (alphaIndexer.get(letter) != null) {
                int position = alphaIndexer.get(letter);
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_btn_off:
                search_off.setVisibility(View.GONE);
                search_on.setVisibility(View.VISIBLE);
                // Focus is requested before the soft keyboard is toggled so that typing goes into
                // the search field.
                search_t.setFocusable(true);
                search_t.setFocusableInTouchMode(true);
                search_t.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The side bar is hidden during search because alphaIndexer does not describe the
                // result list.
                alphaView.setVisibility(View.GONE);

                searchOpend = true;
                break;
            case R.id.cha:
                search_on.setVisibility(View.GONE);
                search_off.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher with empty text, which runs no query;
                // setAdapter below then reloads the full list.
                search_t.setText(null);
                alphaView.setVisibility(View.VISIBLE);
                InputMethodManager closeInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                closeInputManager.hideSoftInputFromWindow(search_t.getWindowToken(), 0);
                searchOpend = false;
                setAdapter();
                break;
            default:
                // Any other click comes from a list row, whose view id was set to the customer's
                // userId in getView.
                List<Customer> list = customerDao.queryBuilder().where(CustomerDao.Properties.UserId.eq(Integer.valueOf(id))).list();
                if (list != null && list.size() > 0) {
                    Customer customer = list.get(0);
                    Intent intent = new Intent(this, CustomerDetailsActivity.class);
                    // The detail screen receives the customer's id, nickname, sex and head image
                    // URL as extras.
                    intent.putExtra("userid", id + "");
                    intent.putExtra("name", customer.getNickname());
                    intent.putExtra("sex", customer.getSex());
                    intent.putExtra("face", customer.getHeadimgurl());
                    this.startActivity(intent);
                    // 行为采集
                    BehaviorCollectionUtil.getInstance(this).doCollectionShop("4","37", BaofengConfig.getInstance(this).getValue("userid"), id + "");
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {
        returnBt = (ImageView) this.findViewById(R.id.return_bt);
        returnBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected View initView() {
        View view = this.getLayoutInflater().inflate(R.layout.main_fragment_contacts, null);
        list = new ArrayList<Customer>();
        // The index map must exist before any ListAdapter is built, because the constructor writes
        // into it.
        alphaIndexer = new HashMap<String, Integer>();
        overlayThread = new OverlayThread();

        listView = (ListView) view.findViewById(R.id.list_view);

        alphaView = (AlphaView) view.findViewById(R.id.alphaView);
        alphaView.setOnAlphaChangedListener(this);

        nodata = view.findViewById(R.id.no_data);

        title_v = (TextView) view.findViewById(R.id.title_tv);
        title_v.setText("客户");

        search_off = view.findViewById(R.id.search_btn_off);
        search_off.setOnClickListener(this);

        search_on = view.findViewById(R.id.search_btn_on);

        cha = view.findViewById(R.id.cha);
        cha.setOnClickListener(this);

        search_t = (EditText) view.findViewById(R.id.search_text);
        search_t.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Search or Enter only hides the keyboard and consumes the event; the search
                // itself runs through the text watcher as the user types.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) CustomerManageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_t.getWindowToken(), 0);
                    res = true;
                }
                return res;
            }
        });
        search_t.addTextChangedListener(watcher);

        view.findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });

        list_bar = view.findViewById(R.id.list_bar);
        loading_bar = view.findViewById(R.id.loading_layout);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity through AppManager; held-down repeats
        // and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 按返回键退出activity
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
