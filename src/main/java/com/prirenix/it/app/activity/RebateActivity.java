/*
 * Shows the shop's withdrawable balance, total after-tax income and total withdrawn. Taps go to
 * the statements, withdrawal-detail, withdrawal-management and help pages. onCreate installs the
 * crash handler, registers with AppManager and subscribes this activity to the default EventBus.
 * initRecourse binds the views and listeners, and initData loads the three amounts into them when
 * a network is available. onEvent runs initData again for the two rebate event codes so other
 * screens can refresh these figures, and onDestroy ends the subscription.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 提现账户余额
     */
    private TextView rebateMoney, rebateMoneyTotal, completedMoney;
    private String TAG = RebateActivity.class.getSimpleName();
    /**
     * Set in onCreate; initData works with its own local url of the same name instead.
     */
    private String url;
    private TextView rebateDetailLink;
    private Button leftBtn, rightBtn;
    private LoadingDialog loading;
    private LinearLayout ll_statements, ll_tixina, ll_income, ll_banlence;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OverallsituationApplication appContext = (OverallsituationApplication) getApplication();
        CordovaPreferences cordovaPreferences = appContext.getCordovaPreferences();
        java.lang.Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        // Registered here and passed to unregister() in onDestroy; onEvent reloads the amounts when
        // eventType 21 arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        url = BaofengConfig.getInstance(this).getURL("shop_url_statement_list");
    }

    @Override
    protected View initView() {
        View v = getLayoutInflater().inflate(R.layout.activity_rebate_layout, null);
        return v;
    }

    @Override
    protected void initData() {

        // Without a network the method returns without a request or a message, leaving whatever
        // the amount views already show.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = BaofengConfig.getInstance(this).getURL("shop_url_rebate_getstatic");
            HashMap<String, String> param = new HashMap<String, String>();
            String shopUuid = BaofengConfig.getInstance(this).getValue("shop_uuid");
            // The shop uuid read from BaofengConfig is the only parameter sent.
            param.put("shopUuid", shopUuid);
            RequestManager.a().b(this, url, param, true, new RxjavaResponseListener() {
                @Override
                public void ResponseCallBalck(String result) {
                    LogManager.i(TAG, result);

                    // An empty result, or a resultCode other than "0", is dropped without a
                    // message; only a JSON error or a request error shows the retry toast.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // resultCode is read as a string; org.json's getString turns a numeric
                            // 0 into "0", so the check below matches either form.
                            String resultCode = resultJson.getString("resultCode");
                            if ("0".equals(resultCode)) {//正常返回
                                String balance = resultJson.getString("balance");
                                String totalAfterTaxFeeAmount = resultJson.getString("totalAfterTaxFeeAmount");
                                String totalWithdrawAmount = resultJson.getString("totalWithdrawAmount");
                                // Each amount is written only when non-empty, so an empty value
                                // keeps the view's previous text, from the layout or an earlier
                                // load.
                                if (!EmptyUtils.checkEmpty(balance)) {
                                    rebateMoney.setText("" + balance);
                                }
                                if (!EmptyUtils.checkEmpty(totalAfterTaxFeeAmount)) {
                                    rebateMoneyTotal.setText("" + totalAfterTaxFeeAmount);
                                }
                                if (!EmptyUtils.checkEmpty(totalWithdrawAmount)) {
                                    completedMoney.setText("" + totalWithdrawAmount);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastManager.showShort(RebateActivity.this, "数据加载失败,请重试...");
                        }

                    }
                }

                @Override
                public void BreakRequest() {
                }

                @Override
                public void ResponseErorr(@NonNull Throwable thr) {
                    // Request errors are logged and shown with the same toast used for malformed
                    // JSON.
                    LogManager.i(TAG, BaseUtils.getStackTrace(thr));
                    ToastManager.showShort(RebateActivity.this, "数据加载失败,请重试...");
                }

                @Override
                public void ResponseComplete() {
                }
            });
        }
    }

    @Override
    protected void initRecourse() {
        ImageView returnBt = (ImageView) findViewById(R.id.return_bt);
        ll_statements = (LinearLayout) findViewById(R.id.ll_statements);
        ll_tixina = (LinearLayout) findViewById(R.id.ll_tixina);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_banlence = (LinearLayout) findViewById(R.id.ll_banlence);
        // These three rows go through this activity's onClick switch, while ll_statements below
        // gets its own listener that opens the same screen as ll_income.
        ll_income.setOnClickListener(this);
        ll_tixina.setOnClickListener(this);
        ll_banlence.setOnClickListener(this);
        rebateDetailLink = (TextView) findViewById(R.id.st_status);
        rebateMoney = (TextView) findViewById(R.id.rebate_money);
        rebateMoneyTotal = (TextView) findViewById(R.id.rebate_money_total);
        completedMoney = (TextView) findViewById(R.id.rebate_money_completed);
        leftBtn = (Button) findViewById(R.id.left_bottom_btn);
        rightBtn = (Button) findViewById(R.id.right_bottom_btn);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        tvTitle.setText("提现管理");
        returnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the behavior event ("4","31") before opening the withdrawal-detail
                // screen; the ll_tixina row in onClick does exactly the same.
                BehaviorCollectionUtil.getInstance(RebateActivity.this).doCollectionShop("4", "31", "", "");
                Intent intent = new Intent();
                intent.setClass(RebateActivity.this, RebateDetailsActivity.class);
                startActivity(intent);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent();
                // Passes the balance text as currently displayed, a CharSequence, so before
                // initData succeeds it carries whatever the layout shows.
                intent.putExtra("rebateMoney", rebateMoney.getText());
            intent.setClass(RebateActivity.this,RebateManageActivity.class);
            startActivity(intent);
            }
        });
        rebateDetailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the behavior event ("4","30") and opens the help page whose URL
                // BaofengConfig holds under app_url_remarks_account.
                BehaviorCollectionUtil.getInstance(RebateActivity.this).doCollectionShop("4", "30", "", "");
                String url = BaofengConfig.getInstance(RebateActivity.this).getURL("app_url_remarks_account");
                BaseUtils.goRemote(RebateActivity.this, url);
            }
        });
        ll_statements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RebateActivity.this, StatementsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A bound card (21) or a withdrawal made (22) reloads the amounts; other types are ignored.
     */
    public void onEvent(EventBusBean bus) {
        // greenrobot EventBus delivers onEvent on the posting thread, so initData runs on
        // whichever thread posted the event; the new response overwrites the amount views.
        switch (bus.eventType) {
            case EventCode.CODE_RABATE_MANAGE:
            case EventCode.CODE_RABATE_MANAGE_PUSH:
                initData();
                break;
        }
    }

    //返回键关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Ends the subscription made in onCreate; this happens after super.onDestroy, so events
        // can still arrive until this line.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
       // A single Intent is built before the switch; an id not listed leaves it unused and starts
       // nothing.
       Intent intent = new Intent();
        switch (view.getId()){
            case R.id.ll_income:
                intent.setClass(RebateActivity.this, StatementsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tixina:
                BehaviorCollectionUtil.getInstance(RebateActivity.this).doCollectionShop("4", "31", "", "");
                intent.setClass(RebateActivity.this, RebateDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_banlence:
                // Same extra and target as rightBtn: the "rebateMoney" key carries the balance
                // text as displayed.
                intent.putExtra("rebateMoney",rebateMoney.getText());
                intent.setClass(RebateActivity.this,RebateManageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
