/*
 * Runs the second step of password recovery: the user types a new password for the phone number
 * passed in the mobile extra. On submit the password is checked locally, put through MD5.sign and
 * sent together with the number. A reply with no error shows a success toast and closes the screen
 * through AppManager. A check box switches the field between masked and visible text.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dialog.TelDialog;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.MD5;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

/**
 * 类描述： 忘记密码二
 */
@SuppressLint("InflateParams")
public class ForgotPwdTwoActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    protected static final String TAG = "ForgotPwdTwoActivity";
    EditText pwd_v;
    CheckBox pwd_on;
    /**
     * Phone number received in the first step's mobile extra; it is sent unchanged with the reset
     * request.
     */
    String mobile;
    private LinearLayout custom_help;
    private CordovaPreferences cordovaPreferences;
    /**
     * Points to this same object; set in onCreate and used by the response callbacks to read
     * resources.
     */
    private ForgotPwdTwoActivity instance;

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.forgot_pwd_two, null);
    }

    @Override
    protected void initRecourse() {

    }

    @Override
    protected void initData() {
    }

    public void setTitle() {
        ((TextView) findViewById(R.id.title_tv)).setText("忘记密码");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        instance = this;
        // Installs the default uncaught exception handler built from the Cordova preferences, as
        // the first step does.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.return_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        this.setTitle();
        pwd_v = (EditText) findViewById(R.id.password);
        pwd_on = (CheckBox) findViewById(R.id.toggle_pwd_on);
        pwd_on.setOnCheckedChangeListener(this);

        // Clicks on the password field reach onClick but match no case there, so they do nothing.
        pwd_v.setOnClickListener(this);
        mobile = getIntent().getStringExtra("mobile");
        findViewById(R.id.sub_btn).setOnClickListener(this);
        custom_help = (LinearLayout) findViewById(R.id.custom_help);
        custom_help.setOnClickListener(this);
    }

    /**
     * Requests the keyboard for the password field 400 ms later, from the Timer's own thread.
     */
    public void InputMethod() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) pwd_v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(pwd_v, 0);
            }
        }, 400);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_btn:
                // Appending an empty string turns the field's text into a String for the checks
                // below.
                String pwd = pwd_v.getText() + "";
                if (EmptyUtils.checkEmpty(pwd)) {
                    ToastManager.showShort(this, "请输入新密码");
                    return;
                }
                // Anything under six characters is rejected before a request is made; a
                // five-character password stops here.
                if (pwd.length() < 6) {
                    ToastManager.showShort(this, "密码格式错误,请将密码位数设置为6-20位");
                    return;
                }
                String url = BaofengConfig.getInstance(this).getURL("register_center_reset_pwd");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                // The typed password goes through MD5.sign before it is put into the parameters.
                params.put("password", MD5.sign(pwd));
                RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {
                    @Override
                    public void ResponseCallBalck(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // A non-empty error field is shown as it stands, and a missing or
                            // empty one counts as success. A reply that is not JSON is logged and
                            // reported with the no-network message.
                            if (!json.isNull("error") && !EmptyUtils.checkEmpty(json.getString("error"))) {
                                ToastManager.showShort(ForgotPwdTwoActivity.this, json.getString("error"));
                            } else {
                                ToastManager.showShort(ForgotPwdTwoActivity.this, "操作成功");
                                AppManager.getAppManager().finishActivity();
                            }

                        } catch (Exception e) {
                            LogManager.e("ForgotPwdTwoActivity", BaseUtils.getStackTrace(e));
                            ToastManager.showShort(ForgotPwdTwoActivity.this, instance.getResources().getString(R.string.no_network_tip));
                        }
                    }

                    @Override
                    public void ResponseErorr(@NonNull Throwable e) {
                        ToastManager.showShort(ForgotPwdTwoActivity.this, instance.getResources().getString(R.string.no_network_tip));
                    }

                    @Override
                    public void ResponseComplete() {
                    }

                    @Override
                    public void BreakRequest() {
                    }
                });
                break;
            case R.id.custom_help://联系客服
                new TelDialog(this).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.toggle_pwd_on:
                // Checked shows the password as plain text and unchecked masks it; both keep the
                // text class, so the field still takes ordinary typing.
                if (isChecked)
                    pwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    pwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
    }
}
