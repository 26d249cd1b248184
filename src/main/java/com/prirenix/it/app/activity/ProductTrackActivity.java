/*
 * Shows the visitors recorded for one product, fetched once from the shop statistics service when
 * the screen is created. onCreate wires the back icon and a refresh layout with both pull
 * directions turned off, then calls initListView. initListView builds the request from the saved
 * shop uuid and the "pid" intent extra. The JSON response fills the shared items list, which
 * begins with one blank entry and may end with a "no_data" or "failure" status marker. Each
 * setDataSource call binds a fresh ProductTrackAdapter over that list, and a loading layout stays
 * visible from the request's start until the response is handled.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenix.it.app.adapter.ProductTrackAdapter;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.RecentVisitorEntity;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品访客统计
 */
public class ProductTrackActivity extends BaseActivity {
    /**
     * Requests page pageNumber 1 with up to pageSize 100 visitors once, from onCreate; nothing here ever changes
     * pageNumber or asks for a later page.
     */
    private String TAG = ProductTrackActivity.class.getSimpleName();
    private StormRefreshLayout stormRefreshLayout;
    private ListView listView;
    private LinearLayout loaddingLayout;
    private int pageNumber = 1;
    private int pageSize = 100;

    /**
     * Shared by both setDataSource overloads and the response handlers; the adapter receives this
     * list itself, and only onFailure empties it.
     */
    private LinkedList<RecentVisitorEntity> items = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views below are looked up right after super.onCreate, so the layout from initView
        // must already be the content view by then, or findViewById returns null.
        super.onCreate(savedInstanceState);
        OverallsituationApplication appContext = (OverallsituationApplication) getApplication();
        CordovaPreferences cordovaPreferences = appContext.getCordovaPreferences();
        java.lang.Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        ImageView returnBt = (ImageView) findViewById(R.id.return_bt);
        returnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        loaddingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-up and pull-down are switched off here, and the list is filled only by the single
        // initListView call below.
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(this));
        listView = (ListView) findViewById(R.id.content_view);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        tvTitle.setText("产品访客记录");
        initListView();
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
    }

    @Override
    protected View initView() {
        View v = getLayoutInflater().inflate(R.layout.product_track, null);
        return v;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {

    }

    /**
     * 列表初始化
     */
    public void initListView() {
        String shopUuid = BaofengConfig.getInstance(this).getValue("shop_uuid");
        // The shop uuid is appended as a path segment with a trailing slash: for a configured base
        // "base" and uuid "abc" the request goes to "base/abc/".
        String url = BaofengConfig.getInstance(this).getURL("shop_statis_productVisitor") + "/" + shopUuid + "/";
        RequestParams params = new RequestParams();
        // A missing "pid" extra falls back to 0 and is still sent as productId "0"; pn and ps are
        // sent as strings, here "1" and "100".
        int productId = getIntent().getIntExtra("pid", 0);
        params.put("productId", String.valueOf(productId));
        params.put("pn", String.valueOf(pageNumber));
        params.put("ps", String.valueOf(pageSize));
        LogManager.d(TAG, "productId:" + productId);
        LogManager.d(TAG, "shopUuid:" + shopUuid);
        LogManager.d(TAG, "url:" + url);
        AppServerCalls.getAppServerCalls(this).get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "onStart::" + TAG);
                loaddingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject resultJson) {
                // The blank entry goes in before any parsing, so on success the adapter's first
                // row is always this placeholder, whatever the response holds.
                items.add(new RecentVisitorEntity());
                try {
                    // getString and getInt throw JSONException when a key is missing or not
                    // convertible; the catch only logs, so no adapter is set and only the loading
                    // layout is hidden.
                    String responseTime = resultJson.getString("time");
                    int code = resultJson.getInt("code");
                    int totle = resultJson.getInt("totle");
                    // code 0 with totle above 0 parses every element of data; code 0 with totle of
                    // 0 or less appends a "no_data" marker; any other code appends a "failure"
                    // marker.
                    if (code == 0) {
                        if (totle > 0) {
                            JSONArray dataArray = resultJson.getJSONArray("data");
                            // If data is an empty array although totle is above 0, no rows are
                            // added and the list holds only the placeholder; one element missing
                            // any of the five keys aborts the whole loop through the
                            // JSONException.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject self = dataArray.getJSONObject(i);
                                String created = self.getString("showVisitDate");
                                String nickName = self.getString("nickname");
                                String headimgurl = self.getString("headimgurl");
                                String sex = self.getString("sex");
                                int userId = self.getInt("userId");
                                RecentVisitorEntity rve = new RecentVisitorEntity();
                                rve.setUserId(userId);
                                rve.setVisitTime(created);
                                rve.setStatus("success");
                                rve.setSex(sex);
                                // A nickname that EmptyUtils reports as empty is stored as an
                                // empty string.
                                if (EmptyUtils.checkEmpty(nickName)) {
                                    nickName = "";
                                }
                                rve.setNickname(nickName);
                                rve.setHeadimgurl(headimgurl);
                                items.add(rve);
                                LogManager.d(TAG, "nickname::" + nickName);
                                LogManager.d(TAG, "headimgurl::" + headimgurl);
                            }
                        } else {
                            // 暂无数据
                            setDataSource("no_data");
                        }
                    } else {
                        // 异常情况
                        setDataSource("failure");
                    }
                    // Runs on every path that reached it, so after a marker call it replaces that
                    // adapter with a new one over the same list, e.g. [blank, no_data], or [blank,
                    // v1, v2] for two visitors.
                    setDataSource(items);
                } catch (JSONException e) {
                    LogManager.e(TAG, "JSONException" + BaseUtils.getStackTrace(e));
                } finally {
                    // Hides the loading layout whether parsing finished or threw.
                    loaddingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogManager.e(TAG, "conn:" + BaseUtils.getStackTrace(error));
                // items is emptied first, so after a failed request the list shows only the header
                // entry and the "failure" marker.
                items.clear();
                items.add(new RecentVisitorEntity());
                setDataSource("failure");
                loaddingLayout.setVisibility(View.GONE);
            }
        });
    }

    //  一个无数据的页面
    public void setDataSource(String datatStatus) {
        // Adds a status-only entry to the end of the shared items list and rebinds it, so the
        // marker becomes the last row after any entries already there.
        RecentVisitorEntity item = new RecentVisitorEntity();
        item.setStatus(datatStatus);
        items.add(item);
        ProductTrackAdapter adapter = new ProductTrackAdapter(this);
        adapter.setDatalist(items);
        listView.setAdapter(adapter);
    }

    /**
     * The parameter hides the field of the same name; the callers here pass that field, so both
     * overloads bind the same list.
     */
    public void setDataSource(LinkedList<RecentVisitorEntity> items) {
        ProductTrackAdapter adapter = new ProductTrackAdapter(this);
        adapter.setDatalist(items);
        listView.setAdapter(adapter);
    }

    //返回键关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the other screens: only the first Back down event closes the screen through
        // AppManager and is consumed, and repeats fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
