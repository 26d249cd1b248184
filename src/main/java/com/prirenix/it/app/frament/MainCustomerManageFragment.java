/*
 * Shows the logged-in user's customers in a letter-grouped list read from the local CustomerDao
 * table and refreshed from the server. onCreateView wires the views, shows stored rows through
 * setAdapter, then calls startQuery(1). The response callback chains pages, collects them in
 * serverData, rewrites the table on an io thread and calls setAdapter on the main thread.
 * setAdapter rebuilds listdata and alphaIndexer; OnAlphaChanged uses alphaIndexer to jump to a
 * letter while a window overlay shows that letter. A search bar swaps the index for a text filter,
 * and row clicks open CustomerDetailsActivity.
 */
package com.prirenix.it.app.frament;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirenix.it.app.activity.CustomerDetailsActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LazyFragment;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.GB2Alpha;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.AlphaView;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;


import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾客管理
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class MainCustomerManageFragment extends LazyFragment implements AlphaView.OnAlphaChangedListener, MultiItemTypeAdapter.OnItemClickListener {

    private static final String TAG = "MainCustomerManageFragment";
    // Filled by the generated binder when onCreateView calls ButterKnife.bind; setAdapter and the
    // error handler swap its drawable for the empty or failure state.
    @Bind(R.id.imageView1)
    ImageView imageView1;
    // Message line of the no-data panel: setAdapter writes the empty-list text, and the error
    // handler writes the network, timeout or server message.
    @Bind(R.id.wifi_connect_error)
    TextView wifiConnectError;
    // Wired in onCreateView to clear the list, show the loading view, redraw from the table and
    // restart paging from page 1.
    @Bind(R.id.resetBtn)
    Button resetBtn;//重试按钮


    private View view;
    private XRecyclerView listView;//列表
    // Letter bubble added to the activity window by initOverlay instead of to the layout, so it is
    // attached in onResume and removed in onStop.
    private TextView overlay;
    private CommonAdapter<Customer> adapter;//列表适配器
    // Backing list shared by the adapter, the search watcher, setAdapter and the response
    // callback; each of them changes it in place, so the adapter must keep this same instance.
    private List<Customer> listdata;
    // Holds only the first index of each letter and is rebuilt by setAdapter; for alphas A, A, B
    // it is {A=0, B=2}.
    private HashMap<String, Integer> alphaIndexer;//用来保存字母和位置
    // One click handler shared by the two search buttons and every list row, dispatching on view
    // id.
    private FragmentListener fragmentListener = new FragmentListener();
    // Main-thread handler that runs overlayThread to hide the letter bubble.
    private Handler handler = new Handler();
    // A single Runnable instance, so removeCallbacks in OnAlphaChanged can cancel the pending hide
    // before posting a new one.
    private OverlayThread overlayThread;
    private WindowManager windowManager;
    private AlphaView alphaView;
    private View nodata;
    private View search_on;
    private View search_off;
    private View cha;
    private UserDao userDao;
    private CustomerDao customerDao;
    private View loading_bar;
    private View list_bar;
    private EditText search_t;
    private LinearLayoutManager mLayoutManager;
    // Set by pull-to-refresh so that setAdapter or the error handler know they must end the
    // refresh header.
    private boolean isRefresh = false;
    // Collects customers across the pages of one fetch; it is cleared when page 1 returns data and
    // written to the database only after the last page.
    private List<Customer> serverData = new ArrayList<>();

    // Logged-in user read in onCreateView; its id scopes every query and the server request, so it
    // must be set before setAdapter or startQuery run.
    User user;

    /**
     * 过滤查找
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Only afterTextChanged acts: non-empty text replaces listdata with the current user's
        // rows whose Alpha equals the text or whose Nickname or AllAlpha contains it, sorted by
        // Alpha, then Nickname.
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text leaves the list as it is; closing the search with the cross button calls
            // setAdapter to restore the full list.
            if (!EmptyUtils.checkEmpty(s)) {
                // 按首字母、昵称或全拼匹配关键字
                List<Customer> matches = customerDao.queryBuilder().whereOr(CustomerDao.Properties.Alpha.eq(s), CustomerDao.Properties.Nickname.like("%" + s + "%"), CustomerDao.Properties.AllAlpha.like("%" + s + "%")).where(CustomerDao.Properties.Belong.eq(user.getUserId())).orderAsc(CustomerDao.Properties.Alpha).orderAsc(CustomerDao.Properties.Nickname).list();
                listdata.clear();
                listdata.addAll(matches);
                adapter.notifyDataSetChanged();
            }
        }
    };
    // True while the search bar is open; convert reads it to hide every letter header while
    // filtering.
    private boolean searchOpend = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears imageView1, wifiConnectError and resetBtn through the generated binder's unbind.
        ButterKnife.unbind(this);
    }


    // Left empty because row taps reach FragmentListener through the listener that convert sets on
    // ll_item, keyed by the userId tag.
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogManager.d(TAG, "onCreateView");
        view = inflater.inflate(R.layout.main_fragment_contacts_2, null);
        // Binding must come before any use of imageView1, wifiConnectError or resetBtn; resetBtn
        // gets its listener a few lines below.
        ButterKnife.bind(this, view);
        userDao = OverallsituationApplication.getDosession().getUserDao();
        customerDao = OverallsituationApplication.getDosession().getCustomerDao();
        listdata = new ArrayList<>();
        alphaIndexer = new HashMap<>();
        overlayThread = new OverlayThread();
        listView = (XRecyclerView) view.findViewById(R.id.list_view);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Only pull-to-refresh is used, because startQuery fetches all pages by itself.
        listView.setLoadingMoreEnabled(false);
        alphaView = (AlphaView) view.findViewById(R.id.alphaView);
        alphaView.setOnAlphaChangedListener(this);
        nodata = view.findViewById(R.id.no_data);
        search_off = view.findViewById(R.id.search_btn_off);
        search_off.setOnClickListener(fragmentListener);
        search_on = view.findViewById(R.id.search_btn_on);
        cha = view.findViewById(R.id.cha);
        cha.setOnClickListener(fragmentListener);
        search_t = (EditText) view.findViewById(R.id.search_text);
        search_t.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats the keyboard search action or Enter as done and only hides the keyboard,
                // because filtering already happens as the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search_t.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAdapter redraws from the local table first; startQuery then shows the loading
                // view again only if that table was empty.
                listdata.clear();
                list_bar.setVisibility(View.GONE);
                loading_bar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                setAdapter();
                startQuery(1);
            }
        });
        search_t.addTextChangedListener(watcher);

        // list_bar and loading_bar are looked up here, before the first setAdapter and startQuery
        // calls that toggle them.
        list_bar = view.findViewById(R.id.list_bar);
        loading_bar = view.findViewById(R.id.loading_layout);
        user = userDao.getLoginedUser();
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // This flag is cleared wherever refreshComplete is called: in setAdapter and in the
                // error handler.
                isRefresh = true;
                startQuery(1);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The adapter is built over listdata itself, so clear or addAll on that list followed by
        // notifyDataSetChanged is how the rows update.
        adapter = new CommonAdapter<Customer>(getActivity(), R.layout.main_fragment_contacts_list_item, listdata) {
            @Override
            protected void convert(ViewHolder holder, Customer customer, int position) {
                // position counts the refresh header, so the data index is one lower, matching the
                // plus one used when scrolling in OnAlphaChanged; for position 2, p is 1 and the
                // previous row is listdata.get(0).
                int p = position - 1;
                holder.setText(R.id.nickName, customer.getNickname());
                holder.setText(R.id.userid, customer.getUserId());
                holder.setOnClickListener(R.id.ll_item, fragmentListener);
                // The numeric userId becomes the row's tag, which the default branch of
                // FragmentListener casts back to Integer.
                holder.setTag(R.id.ll_item, Integer.parseInt(customer.getUserId()));
                String letter = listdata.get(p).getAlpha();
                // A blank string for the first row does not match a letter, so row 0 shows its
                // header when not searching.
                String last = p - 1 >= 0 ? listdata.get(p - 1).getAlpha() : " ";
                // 与上一项首字母不同时显示字母分组标题，搜索时不显示
                if (last.equals(letter) || searchOpend) {
                    holder.setVisible(R.id.alpha_text, false);
                } else {
                    holder.setText(R.id.alpha_text, letter);
                    holder.setVisible(R.id.alpha_text, true);
                }
                ImageLoader.getInstance().displayImage(customer.getHeadimgurl(), (ImageView) holder.getView(R.id.face), ImageUtils.getImageLoaderOptionWithLoading(R.drawable.default_image_head));
            }
        };
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Stored rows are shown at once; the server fetch then starts from page 1 and replaces
        // them when it is done.
        setAdapter();
        startQuery(1);
        return view;
    }

    @Override
    public void onStop() {
        try {
            // This pairs with onResume, which adds the overlay again when it is not attached; a
            // failed removal is only logged.
            windowManager.removeViewImmediate(overlay);// 当fragment不可见时从窗口中移除
        } catch (Exception e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the overlay on the first resume and again after onStop has removed it, since
        // removal leaves getParent() null.
        if (overlay == null || overlay.getParent() == null) {
            initOverlay();
        }
    }

    @Override
    public void OnAlphaChanged(String s, int index) {
        // Blank letters from the index are ignored.
        if (s != null && s.trim().length() > 0) {
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(overlayThread);
            // Each change restarts the 700 ms hide timer, so the bubble stays up while the finger
            // moves and disappears 700 ms after the last letter.
            handler.postDelayed(overlayThread, 700);
            if (alphaIndexer.get(s) != null) {// 判断字母表中是否有该字母
                int position = alphaIndexer.get(s);
                // One is added for the refresh header at position 0; with {A=0, B=2}, choosing B
                // scrolls position 3 to the top.
                mLayoutManager.scrollToPositionWithOffset(position + 1, 0);
            }
        }
    }

    /**
     * 主线程更新UI
     */
    public void setAdapter() {
        // Rebuilds listdata on the main thread from the current user's rows, leaving out rows
        // whose Alpha is "#" and ordering by Alpha, then Nickname; the retry button, the search
        // cross and each successful or unparsable response end here.
        listdata.clear();
        List<Customer> list = customerDao.queryBuilder().where(CustomerDao.Properties.Alpha.notEq("#"), CustomerDao.Properties.Belong.eq(user.getUserId())).orderAsc(CustomerDao.Properties.Alpha).orderAsc(CustomerDao.Properties.Nickname).list();
        listdata.addAll(list);
        // 用来保存字母和位置
        alphaIndexer.clear();
        // Records the index where each new Alpha begins; this groups letters correctly only
        // because the query sorts by Alpha.
        for (int index = 0; index < listdata.size(); index++) {
            String currentAlpha = listdata.get(index).getAlpha();
            String previousAlpha = (index - 1) >= 0 ? listdata.get(index - 1).getAlpha() : " ";
            if (!previousAlpha.equals(currentAlpha)) {
                String name = listdata.get(index).getAlpha();
                alphaIndexer.put(name, index);
            }
        }
        LogManager.e(TAG, "setAdapter====================" + user.getUserId());
        // Ends a pending pull-to-refresh before the visibility switch below.
        if (isRefresh) {
            isRefresh = false;
            listView.refreshComplete();
        }
        // An empty result shows the no-data panel, with the empty-customer image and text, in
        // place of the list.
        if (listdata.size() == 0) {
            list_bar.setVisibility(View.GONE);
            loading_bar.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
            imageView1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_data_custom));
            wifiConnectError.setText(R.string.no_data_client);
        } else {
            nodata.setVisibility(View.GONE);
            list_bar.setVisibility(View.VISIBLE);
            loading_bar.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    // Posted to the main-thread handler; it only hides the letter bubble.
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    /**
     * 点击
     */
    public class FragmentListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rows have no fixed id here, so any view that does not match the two search ids falls
            // to the default branch and must carry an Integer tag.
            switch (v.getId()) {
                case R.id.search_btn_off:// 搜索按钮开
                    search_off.setVisibility(View.GONE);
                    search_on.setVisibility(View.VISIBLE);
                    // Focusable is set again before focus is requested, and then the keyboard is
                    // toggled open for typing.
                    search_t.setFocusable(true);
                    search_t.setFocusableInTouchMode(true);
                    search_t.requestFocus();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The letter index is hidden while searching, since alphaIndexer positions
                    // refer to the full list, not the filtered one.
                    alphaView.setVisibility(View.GONE);
                    searchOpend = true;
                    break;
                case R.id.cha:// 搜索叉叉
                    search_on.setVisibility(View.GONE);
                    search_off.setVisibility(View.VISIBLE);
                    // Clearing the text fires the watcher with empty input, which changes nothing;
                    // setAdapter below restores the full list.
                    search_t.setText(null);
                    alphaView.setVisibility(View.VISIBLE);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search_t.getWindowToken(), 0);
                    searchOpend = false;
                    setAdapter();
                    break;

                default://点击列表 用户id
                    int userid = (Integer) v.getTag();
                    // The lookup filters on UserId only; an empty result leaves the click without
                    // effect.
                    List<Customer> customers = customerDao.queryBuilder().where(CustomerDao.Properties.UserId.eq(Integer.valueOf(userid))).list();
                    if (!customers.isEmpty()) {
                        // The first local row with this userId supplies the details.
                        Customer customer = customers.get(0);
                        Intent intent = new Intent(getContext(), CustomerDetailsActivity.class);
                        // The id goes back out as a String, next to the name, sex and face taken
                        // from the stored row.
                        intent.putExtra("userid", String.valueOf(userid));
                        intent.putExtra("name", customer.getNickname());
                        intent.putExtra("sex", customer.getSex());
                        intent.putExtra("face", customer.getHeadimgurl());
                        startActivity(intent);

                        // After the details screen starts, a behaviour record is sent with the
                        // fixed codes "4" and "37", the stored userid setting and the clicked
                        // customer id.
                        BehaviorCollectionUtil.getInstance(getContext()).doCollectionShop("4", "37",
                                BaofengConfig.getInstance(getContext()).getValue("userid"),
                                String.valueOf(userid));

                    }
                    break;
            }
        }
    }


    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {

        // Inflated with no parent because it goes straight into the window manager; it stays
        // invisible until a letter is chosen.
        overlay = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // TYPE_APPLICATION places it in the activity's window, and the not-focusable and
        // not-touchable flags let touches and keys pass to the fragment beneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Kept in a field so onStop removes the same view from the same window manager.
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * 请求列表
     *
     * @param currentPage
     */
    public void startQuery(int currentPage) {
        // The loading view replaces the list only when nothing is shown yet; a refresh or a later
        // page keeps the current rows visible.
        if (listdata.size() == 0) {
            if (list_bar.getVisibility() == View.VISIBLE) {
                list_bar.setVisibility(View.GONE);
            }
            if (loading_bar.getVisibility() == View.GONE) {
                loading_bar.setVisibility(View.VISIBLE);
            }
            if (nodata.getVisibility() == View.VISIBLE) {
                nodata.setVisibility(View.GONE);
            }
        }
        String url = BaofengConfig.getInstance(getContext()).getURL("getfriendsbyuserid");
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("id", user.getUserId());
        stringHashMap.put("page", "" + currentPage);
        // Each request asks for up to 1000 rows for the logged-in user at the given page.
        stringHashMap.put("pageSize", "1000");
        LogManager.d(TAG, "url:" + url);
        LogManager.d(TAG, "userid" + user.getUserId());
        RequestManager.a().b(getActivity(), url, stringHashMap, false, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int total = jsonObject.getInt("total");
                    // A total of zero or less skips parsing and redraws from the local table,
                    // which is left untouched.
                    if (total > 0) {
                        // Only page 1 resets the accumulator, so later pages append to it.
                        if (currentPage == 1) {
                            serverData.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("data");
                        Customer customer;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject customerJsonObject = array.getJSONObject(i);
                            customer = new Customer();
                            customer.setAlpha(customerJsonObject.getString("alpha"));
                            customer.setHeadimgurl(customerJsonObject.getString("headimgurl"));
                            customer.setNickname(customerJsonObject.getString("nickname"));
                            customer.setOpenImUid(customerJsonObject.getString("openImUid"));
                            customer.setSex(customerJsonObject.getString("sex"));
                            customer.setUserId(customerJsonObject.getString("userId"));
                            // Belong is set locally to the current user's id; the response is not
                            // read for it.
                            customer.setBelong(user.getUserId());
                            customer.setAllAlpha(GB2Alpha.String2Alpha(customer.getNickname()));
                            // Rows are also appended to listdata without notifying the adapter;
                            // setAdapter replaces them with the stored rows when the fetch
                            // completes.
                            listdata.add(customer);
                            serverData.add(customer);
                        }
                        // Pages are chained: each callback requests the next page, and only the
                        // last page writes to the database.
                        boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
                        if (hasNextPage) {
                            startQuery(currentPage + 1);
                        } else {

                            // A copy is taken so the io-thread writer walks a list that the next
                            // fetch's serverData.clear() cannot empty.
                            final List<Customer> pageData = new ArrayList<>(serverData);
                            Observable.create(new ObservableOnSubscribe<List<Customer>>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<List<Customer>> e) throws Exception {
                                    // The whole table is emptied, then refilled from the fetched
                                    // pages.
                                    customerDao.deleteAll();
                                    for (Customer customer : pageData) {
                                        String userId = customer.getUserId();
                                        // The count check keeps one row per userId and owner even
                                        // when the server pages hold the same customer twice.
                                        long selectCustomerCount = customerDao.queryBuilder().where(CustomerDao.Properties.UserId.eq(userId), CustomerDao.Properties.Belong.eq(user.getUserId())).count();
                                        if (selectCustomerCount < 1) {
                                            customerDao.insert(customer);
                                        }
                                    }
                                    // onComplete is the only signal sent; nothing passes through
                                    // onNext.
                                    e.onComplete();
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Customer>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull List<Customer> value) {

                                }

                                @Override
                                public void onError(@NonNull Throwable e) {

                                }

                                @Override
                                public void onComplete() {
                                    //保存到本地数据库  保存完成，然后刷新列表，检查界面的ui；
                                    setAdapter();

                                }
                            });

                        }
                    } else {
                        setAdapter();
                    }

                } catch (Exception e) {
                    // A parse error is logged, and the list is rebuilt from the local table so the
                    // loading view and refresh header are cleared.
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    setAdapter();
                }
            }

            @Override
            public void ResponseErorr(@android.support.annotation.NonNull Throwable e) {
                // A failed request stops the refresh header and the loading view, then picks the
                // panel by matching the exception message.
                if (isRefresh) {
                    isRefresh = false;
                    listView.refreshComplete();
                }
                if (loading_bar.getVisibility() == View.VISIBLE)
                    loading_bar.setVisibility(View.GONE);
                // A null message becomes empty, which falls through to the generic server-error
                // branch.
                String message = e.getMessage() == null ? "" : e.getMessage();
                // A failed host lookup is shown as no network and a message containing timeout as
                // a server timeout; anything else is shown as a server error, and every branch
                // hides the list and shows the panel.
                if (message.contains("No address associated with hostname")) {
                    nodata.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_net_work));
                    wifiConnectError.setText("当前网络不可用，请检查您的网络设置");//加载失败后显示日志
                    if (list_bar.getVisibility() == View.VISIBLE) {
                        list_bar.setVisibility(View.GONE);
                    }
                } else if (message.contains("timeout")) {
                    nodata.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.loading_error));//加载失败图片
                    wifiConnectError.setText("连接服务器超时，请稍后重试");//加载失败后显示日志
                    if (list_bar.getVisibility() == View.VISIBLE) {
                        list_bar.setVisibility(View.GONE);
                    }
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    imageView1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.loading_error));//加载失败图片
                    wifiConnectError.setText("服务器异常，请稍后重试");//加载失败后显示日志
                    if (list_bar.getVisibility() == View.VISIBLE) {
                        list_bar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void ResponseComplete() {
            }

            @Override
            public void BreakRequest() {
            }

        });
    }


}
