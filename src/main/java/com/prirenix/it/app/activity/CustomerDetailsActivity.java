/*
 * Shows one customer's activity timeline as a paged list and lets the user open a chat with that
 * customer. initRecourse binds the title and list views, then initData reads the launch Intent,
 * wires the refresh listener and buttons, and starts the first request in initListView with the
 * current time as endTime. Each pull-up load waits 1000 ms and calls updateListView, which asks
 * for the next pageSize records ending at lastCreateTime. Both response paths append to the shared
 * items list through onSuccessHandler, or fall back to the no-data and failure handlers, which add
 * status rows or close the load-more footer.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prirenix.it.app.adapter.CustomerDetailsAdapter;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.CustomerDetailEntity;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户轨迹
 */
public class CustomerDetailsActivity extends BaseActivity {
    private CordovaPreferences cordovaPreferences;
    String TAG = "CustomerDetailsActivity";
    private static final int COUNT = 6;
    private StormRefreshLayout stormRefreshLayout;
    private StormRefreshListView listView;
    /**
     * Backing list handed to every CustomerDetailsAdapter built here; record rows and
     * "no_data"/"failure" status rows are all appended to it.
     */
    LinkedList<CustomerDetailEntity> items = new LinkedList<>();
    private CustomerDetailsAdapter adapter;
    private int pageNumber = 0;
    /**
     * Sent as "ps" on every request, so each page asks for up to 20 records.
     */
    private int pageSize = 20;
    private Intent launchIntent;
    private String lastCreateTime;
    /**
     * Hold the "MM-dd" and "yyyy" strings of the last record seen; they are fields, so the
     * comparison in onSuccessHandler carries across pages.
     */
    private String tempTime = ":";
    private String tempYear = ":";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs AppException as the default handler for uncaught exceptions on every thread,
        // and registers this screen with AppManager, whose size onKeyDown later checks.
        super.onCreate(savedInstanceState);
        OverallsituationApplication application = (OverallsituationApplication) getApplication();
        cordovaPreferences = application.getCordovaPreferences();
        AppException appException = AppException.getAppExceptionHandler(cordovaPreferences);
        Thread.setDefaultUncaughtExceptionHandler(appException);
        AppManager.getAppManager().addActivity(CustomerDetailsActivity.this);
        TextView contactButton = (TextView) findViewById(R.id.tv_right);
        contactButton.setText("联系客户");
        contactButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
        contactButton.setVisibility(View.VISIBLE);
        contactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads launchIntent, which is assigned in initData, so a tap only works once
                // initData has run.
                Intent intent = new Intent(CustomerDetailsActivity.this, ChattingActivity.class);
                intent.putExtra("userid", launchIntent.getStringExtra("userid"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Pull-up loading is on and pull-down refresh is off, so onRefresh normally takes the else
        // branch and finishes at once.
        stormRefreshLayout.setIspullup(true);
        stormRefreshLayout.setIspulldown(false);
        // Must be assigned before initListView, which reads the "userid" extra from it.
        launchIntent = getIntent();
        initListView();
        listView.setUpflag(false);


        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setBottomBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.color_e5e5e5);
        stormRefreshLayout.setOnRefreshListener(new StormRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final StormRefreshLayout pullToRefreshLayout) {
                if (stormRefreshLayout.isIspulldown()) {
                    // 下拉刷新操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.refreshFinish();
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pullToRefreshLayout.refreshFinish();
                }
            }


            @Override
            public void onLoadMore(StormRefreshLayout refreshLayout) {
                if (refreshLayout.isIspullup()) {
                    // 加载操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            updateListView();
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // With pull-up off, the footer is closed right away without a request.
                    refreshLayout.loadmoreFinish();
                }
            }
        });

        // Second entry point to the same chat screen, passing the same "userid" extra.
        findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerDetailsActivity.this, ChattingActivity.class);
                intent.putExtra("userid", launchIntent.getStringExtra("userid"));
                startActivity(intent);
            }
        });
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(TAG, "return");
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void initRecourse() {
        TextView tv = (TextView) findViewById(R.id.title_tv);
        // Assigns the views that initData uses, so this must run before initData.
        stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
        listView = (StormRefreshListView) findViewById(R.id.content_view);
        tv.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_customer_details_layout, null);
    }

    public void updateListView() {
        // Refreshes the adapter before the request; adapter is first assigned in the initListView
        // callback.
        adapter.notifyDataSetChanged();
        // Same endpoint as initListView: the configured timeline URL, then "/" and the stored
        // shop_uuid.
        String url = BaofengConfig.getInstance(this).getURL("shop_url_user_behavior_timelien") + "/" + BaseUtils.getValue(this, "shop_uuid");
        RequestParams params = new RequestParams();
        // pageNumber is incremented but never sent. Paging relies only on endTime, the createTime of the
        // last record already shown.
        pageNumber++;
        params.put("userId", launchIntent.getStringExtra("userid"));
        params.put("ps", String.valueOf(pageSize));
        // lastCreateTime is set only by onSuccessHandler. If the first load returned no records, this sends
        // a null endTime.
        params.put("endTime", lastCreateTime);
        AppServerCalls.getAppServerCalls(CustomerDetailsActivity.this).get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogManager.i(TAG, " staring ...");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) { // 状态正常,
                        // Covers both an empty "data" string and an empty array; either ends
                        // loading with a no-more-data message and adds no status row.
                        if (!EmptyUtils.checkEmpty(response.getString("data"))) { // 非空
                            JSONArray retArray = response.getJSONArray("data");
                            int length = retArray.length();
                            if (length < 1) {
                                onStopLoadHandler("没有更多数据加载", false);
                            } else {
                                onSuccessHandler(retArray, length);
                            }
                        } else {
                            onStopLoadHandler("没有更多数据加载", false);
                        }
                    } else {
                        // A non-zero code shows a retry message in the footer and leaves items
                        // unchanged.
                        onStopLoadHandler("加载失败,稍后重试", false);
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    // Adds a "failure" row to the end of the list and swaps in a new adapter; rows
                    // appended before the exception stay in place.
                    onFailureHandler();
                }
                addHead();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogManager.e(TAG, BaseUtils.getStackTrace(e));
                // A transport failure only closes the footer; no status row is added.
                onStopLoadHandler("加载失败,稍后重试", false);
            }


        });
    }

    public void onStopLoadHandler(String message, boolean flag) {
        // Closes the load-more footer with the given message for 3000 ms and passes flag to
        // setUpflag; every call in this class passes false.
        StormRefreshEntity entity = new StormRefreshEntity();
        entity.setLoadmoreSuccess(message);
        entity.setLoadmoreTime(3000);
        stormRefreshLayout.loadmoreFinish(entity);
        listView.setUpflag(flag);
    }

    /**
     * 网络加载失败
     */
    public void onFailureHandler() {
        // Used after a first load and after a later page alike; the row is appended after any
        // records already in items.
        CustomerDetailEntity entity = new CustomerDetailEntity();
        entity.setStatus("failure");
        items.add(entity);
        addHead();
        adapter = new CustomerDetailsAdapter(CustomerDetailsActivity.this, items);
        listView.setAdapter(adapter);
        listView.setUpflag(false);
    }

    public void onNodataHandler(StormRefreshEntity entity) {
        // Only fills in the given entity with a 2000 ms no-more-data message and clears the up
        // flag; the caller still has to pass the entity to loadmoreFinish.
        entity.setLoadmoreTime(2000);
        entity.setLoadmoreSuccess("没有更多数据加载!");
        listView.setUpflag(false);
    }

    /**
     * 无数据处理
     *
     */
    public void onNodataHandler() {
        LogManager.i(TAG, "onNodataHandler");
        // Called only from the first-load callback; the "no_data" row becomes visible when that
        // callback builds the adapter right after.
        listView.setUpflag(false);
        CustomerDetailEntity entity = new CustomerDetailEntity();
        entity.setStatus("no_data");
        items.add(entity);
    }

    /**
     * 加载成功处理
     *
     * @throws JSONException
     */
    public void onSuccessHandler(JSONArray retArray, int length) throws JSONException {
        // Records are appended in response order. After the loop, lastCreateTime holds the last record's
        // createTime, which becomes the endTime of the next request.
        for (int i = 0; i < length; i++) {
            // A missing "logMessage" or "createTime" throws JSONException out to the caller's
            // catch, leaving the earlier rows of this page in items.
            JSONObject jsonObject = retArray.getJSONObject(i);
            String text = jsonObject.getString("logMessage");
            CustomerDetailEntity entity = new CustomerDetailEntity();
            // An empty message is shown as "..." so the row is never blank.
            if (EmptyUtils.checkEmpty(text)) {
                entity.setText("...");
            } else {
                entity.setText(text);
            }

            // The same createTime is formatted twice through BaseUtils.toDateString, once as
            // month-day and once as year, for the day and year comparisons below.
            String monthDayTime = BaseUtils.toDateString("MM-dd", jsonObject.getString("createTime"));
            String yearName = BaseUtils.toDateString("yyyy", jsonObject.getString("createTime"));
            LogManager.i(TAG, jsonObject.getString("createTime"));
            LogManager.d(TAG, monthDayTime);
            LogManager.e(TAG, yearName);

            entity.setCreateTime(jsonObject.getString("createTime"));
            // tempYear is updated only when the day changes, while tempTime is updated on every
            // record.
            if (!tempTime.equals(monthDayTime)) {
                if (tempYear.equals(yearName) || i != 0) {
                }
                tempYear = yearName;
            }
            tempTime = monthDayTime;
            lastCreateTime = jsonObject.getString("createTime");
            entity.setStatus("success");
            lastCreateTime = jsonObject.getString("createTime");
            // Alternates the row type by index within the page. With pageSize = 20, every page ends on
            // index 19 (false), so the next page starts on true and the pattern carries on across
            // pages.
            if (i % 2 == 0) {
                entity.setType(true);
            } else {
                entity.setType(false);
            }
            items.add(entity);
        }
        // A page with records closes the footer with a completion message for 1000 ms and sets the
        // up flag to true.
        StormRefreshEntity entityLoad = new StormRefreshEntity();
        entityLoad.setLoadmoreSuccess("加载完成");
        entityLoad.setLoadmoreTime(1000);
        stormRefreshLayout.loadmoreFinish(entityLoad);
        listView.setUpflag(true);
    }

    /**
     * 添加ListVieww头部
     */
    public void addHead() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the refresh layout's drawing cache after the base teardown.
        stormRefreshLayout.destroyDrawingCache();
    }

    /**
     * 初始化轨迹列表
     */
    private void initListView() {

        // Uses the device's default locale and time zone, so the first endTime is local wall-clock
        // time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String endTime = formatter.format(curDate);
        String url = BaofengConfig.getInstance(this).getURL("shop_url_user_behavior_timelien") + "/"
                + BaseUtils.getValue(this, "shop_uuid");

        HashMap<String, String> requsetParams = new HashMap<>();
        // Same keys as updateListView, but endTime here is the current time, not lastCreateTime.
        requsetParams.put("userId", launchIntent.getStringExtra("userid"));
        requsetParams.put("ps", String.valueOf(pageSize));
        requsetParams.put("endTime", endTime);
        LogManager.d(TAG, "userId" + launchIntent.getStringExtra("userid"));
        LogManager.d(TAG, "url" + url);
        LogManager.d(TAG, "endTime" + endTime);
        RequestManager.a().b(CustomerDetailsActivity.this, url, requsetParams, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A non-zero code goes straight to the failure row; code 0 with no data gives
                    // the "no_data" row.
                    int code = response.getInt("code"); // 看是否访问成功
                    LogManager.i(TAG, " code ..." + code);
                    if (code == 0) { // 状态正常
                        if (!EmptyUtils.checkEmpty(response.getString("data"))) { // 非空
                            JSONArray retArray = response.getJSONArray("data");
                            int length = retArray.length();
                            if (length < 1) {
                                onNodataHandler();
                            } else {
                                onSuccessHandler(retArray, length);
                            }
                        } else {
                            onNodataHandler();
                        }
                    } else {
                        onFailureHandler();
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    onFailureHandler();
                }
                // Runs after every outcome, including the JSONException path, so the adapter made
                // in onFailureHandler is replaced at once by one over the same items.
                addHead();
                adapter = new CustomerDetailsAdapter(CustomerDetailsActivity.this, items);
                listView.setAdapter(adapter);
            }// 返回结果监听

            @Override
            public void ResponseErorr(@NonNull Throwable error) {
                LogManager.e(TAG, BaseUtils.getStackTrace(error));
                // Clears items first, so after a transport error the list holds only the failure
                // row.
                items.clear();
                onFailureHandler();

            }// 错误监听

            @Override
            public void ResponseComplete() {

            }// 完成请求监听

            @Override
            public void BreakRequest() {

            }// 取消请求
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press, since a held key repeats with a count
        // above 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // 这里重写返回键
            int size = AppManager.getAppManager().size();

            // When AppManager reports a size of 1, MainActivity is started before this screen
            // finishes, so the user lands on it rather than leaving the app.
            if (size == 1) {
                Intent intent = new Intent(CustomerDetailsActivity.this, MainActivity.class);
                startActivity(intent);
            }
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
