/*
 * Lists the settlement statements of the current shop. initData asks the server for them under a
 * loading dialog, using the shop UUID from BaofengConfig. On resultCode "0" it turns each element
 * of the "data" array into a StatementEntity and appends it to the field list. A non-empty list
 * goes to a new StatementAdapter as is, while an empty one first receives a single placeholder
 * entity marked "no_data". The help icon in the title bar records a behavior event and opens a
 * remote page whose URL comes from the config.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.prirenix.it.app.adapter.StatementAdapter;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.StatementEntity;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementsActivity extends BaseActivity {

    private StormRefreshLayout stormRefreshLayout;
    private ListView listView;
    private StatementAdapter adapter;
    private LinearLayout loaddingLayout;
    private LoadingDialog loading;
    private List<StatementEntity> statementEntityList = new ArrayList<>();
    private String TAG = "StatementsActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for all threads with the application's
        // handler, every time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(
                ((OverallsituationApplication) getApplication()).getCordovaPreferences()));
        AppManager.getAppManager().addActivity(this);

        // The refresh layout has pull-up and pull-down turned off; the DemoListener is attached
        // regardless.
        stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(this));
        listView = (ListView) findViewById(R.id.content_view);
        loaddingLayout = (LinearLayout) findViewById(R.id.st_loading_layout);
        // initListView needs listView, so it runs after the lookup above.
        initListView();
        ImageView btn_right = (ImageView) findViewById(R.id.memo);
        // Makes the title bar's right icon visible with the help image and gives it the click
        // action below.
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_what));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 行为收集
                 */
                BehaviorCollectionUtil.getInstance(StatementsActivity.this)
                        .doCollectionShop("4", "30", "", "");
                // Behavior event codes "4" and "30" are sent before navigating; the target URL is
                // read from the config key app_url_remarks_account.
                BaseUtils.goRemote(StatementsActivity.this, BaofengConfig.getInstance(StatementsActivity.this).getURL("app_url_remarks_account"));
            }
        });
        /**
         * 设置下拉背景色和字体颜色
         */
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);

    }

    @Override
    protected void initData() {
        // Without a network connection no request is made and no message appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_getstatic");
            RequestParams params = new RequestParams();
            params.put("shopUuid", BaofengConfig.getInstance(this).getValue("shop_uuid"));
            AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(this);
            //初始化进度条
            loading = new LoadingDialog(this, "数据正在加载中...");
            loading.handCalls(appServerCalls);
            loading.show();
            appServerCalls.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    LogManager.i(TAG, content);
                    // The dialog is closed first, so it goes away whichever branch follows.
                    loading.cancel();
                    // An empty body leaves the list as it was, without a message.
                    if (!TextUtils.isEmpty(content)) {
                        try {

                            JSONObject result = new JSONObject(content);
                            String resultCode = result.getString("resultCode");
                            // Any other resultCode ends the handler silently.
                            if ("0".equals(resultCode)) {
                                // "data" must be a JSON array. JSONObject.getJSONArray throws JSONException
                                // when the key is absent or not an array, which the catch below handles.
                                JSONArray array = result.getJSONArray("data");
                                GsonBuilder builder = new GsonBuilder();
                                com.google.gson.Gson gson = builder.create();
                                if (array != null && array.length() > 0)
                                    for (int i = 0; i < array.length(); i++) {
                                        StatementEntity statementEntity = gson.fromJson(array.getString(i), StatementEntity.class);
                                        // Entries are appended to the field list in array order;
                                        // an array of two objects adds two entities.
                                        statementEntityList.add(statementEntity);
                                    }
                                // An empty result still gives the adapter one row, the placeholder
                                // built by setNoDataSource.
                                if (statementEntityList.size() == 0) {
                                    setNoDataSource(statementEntityList);
                                } else {
                                    setDataSource(statementEntityList);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body, a missing resultCode or a "data" value that is not
                            // an array ends up here and shows the same retry toast as a failed
                            // request.
                            e.printStackTrace();
                            ToastManager.showShort(StatementsActivity.this, "数据加载失败,请重试...");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    loading.cancel();
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                    ToastManager.showShort(StatementsActivity.this, "数据加载失败,请重试...");
                }
            });

        }

    }

    ;

    @Override
    protected void initRecourse() {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("结算账单");
        ImageView btn_return = (ImageView) findViewById(R.id.return_bt);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_statements, null);
    }

    public void initListView() {

        // Long presses are consumed with no action, and item clicks do nothing.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false lets the list handle every touch itself.
                return false;
            }
        });
    }


    /**
     * 填充数据
     */
    public void setDataSource(List<StatementEntity> statementEntityList) {
        // Builds a new adapter on each call over the list object it is given, which initData
        // passes as the field list.
        adapter = new StatementAdapter(this, statementEntityList);

        listView.setAdapter(adapter);
    }

    /**
     * Mutates the list it is given by appending a new StatementEntity whose mstatus is "no_data".
     * Called with an empty list, this leaves the adapter exactly one entry.
     */
    public void setNoDataSource(List<StatementEntity> statementEntityList) {
        StatementEntity statementEntity = new StatementEntity();
        statementEntity.setMstatus("no_data");
        statementEntityList.add(statementEntity);
        adapter = new StatementAdapter(this, statementEntityList);
        listView.setAdapter(adapter);
    }

}
