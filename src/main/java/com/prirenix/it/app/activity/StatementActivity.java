/*
 * Shows the details of one settlement statement, chosen by the "statementID" intent extra.
 * initData requests the statement from the server under a loading dialog. On a response with
 * resultCode "0", it fills the amount, tax, after-tax amount, period and status views found in
 * initRecourse, then turns the "data" array into IncomeLog items for the list adapter. The
 * activity is registered with the default EventBus while it lives, and an event with code
 * CODE_RABATE_MANAGE repeats the whole load.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.prirenix.it.app.adapter.StatementDataAdapter;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.StatementStatus;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.IncomeLog;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementActivity extends BaseActivity {
    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_statement_layout, null);
    }

    private String TAG = "StatementActivity";
    private TextView st_period, st_status,
            st_balance, amount, title, taxFeeAmount;
    private StormRefreshLayout stormRefreshLayout;
    private ListView listView;
    private TextView tv_status_bg;
    private StatementDataAdapter adapter;
    private LinearLayout loaddingLayout;
    private LoadingDialog loading;
    private List<IncomeLog> incomeLogtityList = new ArrayList<>();
    private LinearLayout ll_listview;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the app's handler as the default for uncaught exceptions on every thread, using
        // the application's Cordova preferences.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(((OverallsituationApplication) getApplication()).getCordovaPreferences()));
        AppManager.getAppManager().addActivity(this);
        // Registers only once; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        url = BaofengConfig.getInstance(this).getURL("shop_url_statement_detail");
        ImageView btn_right = (ImageView) findViewById(R.id.memo);

        stormRefreshLayout = (StormRefreshLayout) findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(this));
        listView = (ListView) findViewById(R.id.content_view);
        listView.setFocusable(false);
        loaddingLayout = (LinearLayout) findViewById(R.id.st_loading_layout);
        ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
        initListView();
        /**
         * 设置下拉背景色和字体颜色
         */
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.aliwx_black);
    }

    public void initListView() {

        // Long presses are consumed by returning true and do nothing; plain item clicks are also
        // ignored.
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

                // Returning false leaves every touch, including scrolling, to the list's own
                // handling.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Without a network connection nothing is requested and no message is shown, so the views
        // keep whatever they showed before.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_getDetails");
            RequestParams params = new RequestParams();
            // getStringExtra yields null when the launching intent has no "statementID" extra.
            params.put("statementID", getIntent().getStringExtra("statementID"));
            AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(this);
            //初始化进度条
            loading = new LoadingDialog(this, "数据正在加载中...");
            loading.handCalls(appServerCalls);
            loading.show();
            appServerCalls.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    LogManager.d(TAG, content);
                    // The dialog is closed before parsing, so it also disappears when the body is
                    // empty or malformed.
                    loading.cancel();
                    // An empty body ends the handler with no views changed and no message.
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject result = new JSONObject(content);
                            LogManager.v("jiesuanresult:", result + "");
                            // getString and getInt throw JSONException for a missing key, and the
                            // catch below only prints the stack trace. A response missing a later
                            // key can therefore leave some views filled and others not.
                            String resultCode = result.getString("resultCode");
                            // Any resultCode other than "0" is ignored without a message.
                            if ("0".equals(resultCode)) {
                                String amountString = result.getString("amount");
                                String taxFeeAmountString = result.getString("taxFeeAmount");
                                String afterTaxFeeAmountString = result.getString("afterTaxFeeAmount");
                                // Each amount is written only when EmptyUtils.checkEmpty returns
                                // false for it; otherwise the view keeps its previous text.
                                if (!EmptyUtils.checkEmpty(amountString))
                                    st_balance.setText("" + StringUtils.moneyFormat(amountString));
                                if (!EmptyUtils.checkEmpty(taxFeeAmountString))
                                    taxFeeAmount.setText("" + StringUtils.moneyFormat2(taxFeeAmountString));
                                if (!EmptyUtils.checkEmpty(afterTaxFeeAmountString))
                                    amount.setText("" + StringUtils.moneyFormat(afterTaxFeeAmountString));
                                String statementMont = result.getString("statementMoth");
                                if (!EmptyUtils.checkEmpty(statementMont))
                                    st_period.setText(statementMont.replace("-", "/"));
                                String statementDay = result.getString("statementDay");
                                int statementStatus = result.getInt("status");
                                // statementDay only decides whether the title is set; its value
                                // itself is never shown.
                                if (!EmptyUtils.checkEmpty(statementDay))
                                    title.setText("结算详情");
                                // StatementStatus.getName maps the numeric status to the label
                                // shown.
                                st_status.setText(StatementStatus.getName(statementStatus));
                                // Status 1 gets the "on" background and the theme color. Every
                                // other status, including codes StatementStatus may not know, gets
                                // the "off" background and color_ff4e4e.
                                if (statementStatus == 1) {
                                    tv_status_bg.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_tv_jiesuan_item_on));
                                    st_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
                                } else {
                                    tv_status_bg.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_tv_jiesuan_item_off));
                                    st_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_ff4e4e));
                                }

                                // "data" is used only when it is a JSON array; null or other values give no entries.
                                Object data = result.get("data");
                                JSONArray array = data instanceof JSONArray ? (JSONArray) data : null;
                                GsonBuilder builder = new GsonBuilder();
                                com.google.gson.Gson gson = builder.create();
                                // Cleared before refilling, so a reload triggered by onEvent
                                // replaces the entries instead of adding to them.
                                incomeLogtityList.clear();
                                if (array != null && array.length() > 0)
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element is read back as a JSON string and handed to
                                        // Gson; an array of three objects gives three IncomeLog
                                        // items in the same order.
                                        IncomeLog incomeLog = gson.fromJson(array.getString(i), IncomeLog.class);
                                        incomeLogtityList.add(incomeLog);
                                    }
                                //填充数据
                                setDataSource(incomeLogtityList);
                            }
                        } catch (JSONException e) {
                            // Parsing errors are only printed; no toast is shown, unlike a failed
                            // request.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    loading.cancel();
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                    ToastManager.showShort(StatementActivity.this, "数据加载失败,请重试...");
                }
            });
        }
    }

    ;

    @Override
    protected void initRecourse() {
        // Finds the views that the success callback in initData writes to; they must be assigned
        // before any response arrives.
        ImageView btn_return = (ImageView) findViewById(R.id.return_bt);
        st_period = (TextView) findViewById(R.id.st_period);
        amount = (TextView) findViewById(R.id.st_amount);
        st_balance = (TextView) findViewById(R.id.st_balance);
        taxFeeAmount = (TextView) findViewById(R.id.st_tax_fee);
        title = (TextView) findViewById(R.id.title_tv);
        tv_status_bg = (TextView) findViewById(R.id.tv_status_bg);
        st_status = (TextView) findViewById(R.id.st_status);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * EventBus delivers posted EventBusBean objects here by method name. CODE_RABATE_MANAGE starts
     * a fresh load with a new dialog, and any other code is ignored.
     */
    public void onEvent(EventBusBean eventBean) {
        switch (eventBean.eventType) {
            case EventCode.CODE_RABATE_MANAGE:
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 填充数据
     */
    public void setDataSource(List<IncomeLog> incomeLogtityList) {
        // Builds a new adapter on every call over the given list.
        adapter = new StatementDataAdapter(this, incomeLogtityList);
        // With a null or empty list the list container is hidden; with one or more items it is
        // shown.
        if (incomeLogtityList == null || incomeLogtityList.size() == 0) {
            ll_listview.setVisibility(View.GONE);
        } else {
            ll_listview.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
    }

    //手机上点击返回按键执行的动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the activity through AppManager; repeated events
        // from holding the key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
