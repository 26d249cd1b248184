/*
 * Drives phone-number registration: the user enters a mobile number, asks for an SMS code, then
 * submits the code with a password. onClick routes taps to sendCode, registerUser, the rule close
 * button, a phone-help dialog or an asset page in RemoteActivity. sendCode posts the number and,
 * on success, starts a 60-second countdown on the get-code button; it shares time, isWaiting and
 * timer with endCountDown and onDestroy. registerUser checks the input, posts the registration,
 * parses a UserResult and inserts the returned User through userDao. It then hands off to
 * doUserInfo, which records the session and opens InfoIdentificationActivity.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.dialog.TelDialog;
import com.prirenix.it.app.gson.result.UserResult;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.MD5;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

/**
 * 获取验证码及注册保存信息类
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag for the stack traces and messages written through LogManager.
     */
    protected static final String TAG = "RegisterActivity";
    @Bind(R.id.cb_selectereyes)
    CheckBox cbSelectereyes;

    /**
     * Text fields for the mobile number, SMS code and password; sendCode and registerUser read
     * them, and the checkbox switches pwd_v's input type.
     */
    TextView mobile_v,checkCode_v,pwd_v;
    Button get_code;
    /**
     * Only the main-thread runnable in countDown decrements this; endCountDown and the tick that
     * reaches 0 reset it to 60.
     */
    int time = 60; //重新获取验证码的倒计时秒数
    /**
     * True from the moment a code request is sent until the countdown ends or the request fails,
     * so extra taps on get_code are ignored.
     */
    boolean isWaiting = false;
    /**
     * Created while the activity is constructed on the main thread, so countDown's Timer thread
     * posts its button updates here; onDestroy clears any pending posts.
     */
    Handler count_down = new Handler();

    View rule_bar,close_bt,show_rule;
    WebView rule;
    /**
     * Timer for the current countdown; countDown replaces it each time, and endCountDown and
     * onDestroy cancel it.
     */
    Timer timer;

    private LinearLayout custom_help;
    private CordovaPreferences cordovaPreferences;

    private LoadingDialog dialog;

    /**
     * Resolved once when the activity object is constructed; it is used only to insert the
     * registered user.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();


    public void setTitle() {
        ((TextView) findViewById(R.id.title_tv)).setText("创建账号");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bind and the findViewById lookups run after super.onCreate and before any listener is
        // attached; cbSelectereyes stays null until ButterKnife.bind fills it.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        cordovaPreferences=((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Replaces the process-wide default handler for uncaught exceptions on every thread, each
        // time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        get_code = (Button) findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        ((Button)findViewById(R.id.sub_btn)).setOnClickListener(this);
        mobile_v = (TextView) findViewById(R.id.mobile);
        checkCode_v = (TextView) findViewById(R.id.check_code);
        pwd_v = (TextView) findViewById(R.id.password);

        View return_bt = findViewById(R.id.return_bt);
        setTitle();
        return_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        rule_bar = findViewById(R.id.rule_bar);
        close_bt = findViewById(R.id.close_bt);
        close_bt.setOnClickListener(this);
        show_rule = findViewById(R.id.show_rule);
        show_rule.setOnClickListener(this);
        rule = (WebView) findViewById(R.id.rule);
        cbSelectereyes.setOnCheckedChangeListener(this);
        custom_help = (LinearLayout)findViewById(R.id.custom_help);
        custom_help.setOnClickListener(this);

        // Opens the keyboard on the mobile field after a short delay.
        InputMethod();


    }

    /**
     * Schedules a one-shot task 400 ms later that asks the InputMethodManager to show the soft
     * keyboard for mobile_v. The task then cancels its own local Timer so that timer's thread
     * ends; this Timer is separate from the countdown field timer.
     */
    public void InputMethod() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mobile_v
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mobile_v, 0);
                timer.cancel();
            }

        }, 400);
    }


    private void sendCode()
    {
        // The guards run in order: active wait, empty number, bad format, no network; each failure
        // shows a toast and sends nothing.
        if (isWaiting) {
            return;
        }
        CharSequence mobile = mobile_v.getText();
        if (EmptyUtils.checkEmpty(mobile)) {
            ToastManager.showShort(this, "请输入手机号");
            return;
        }
        if (!EmptyUtils.isMobileNO(mobile)) {
            ToastManager.showShort(this, "手机号格式错误");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastManager.showShort(this, getResources().getString(R.string.no_network_tip));
            return;
        }
        String url = BaofengConfig.getInstance(this).getURL("app_url_check_mobile_get_code");
        Map map = new HashMap<>();
        map.put("mobile", ""+mobile);
        map.put("tag", "false");
        // Set before the request goes out, not after it succeeds, so a second tap while the
        // request is in flight is dropped by the first check.
        isWaiting = true;
        new Gson().toJson(map);
        // Success means a non-null true "state" in the JSON reply; otherwise the server's "msg" is
        // shown. Parse errors, request errors and a broken request all call endCountDown, so the
        // button becomes usable again.
        RequestManager.a().a(this, url, map, true,new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if(!result.isNull("state") && result.getBoolean("state")){
                        countDown();
                        ToastManager.showShort(RegisterActivity.this, "短信验证码发送成功");
                    } else{
                        // Here endCountDown mainly clears the isWaiting flag set above, since
                        // countDown has not run for this request.
                        endCountDown();
                        ToastManager.showShort(RegisterActivity.this, result.getString("msg"));
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    ToastManager.showShort(RegisterActivity.this, "短信验证码发送失败");
                    endCountDown();
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(RegisterActivity.this, "短信验证码发送失败");
                endCountDown();
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {
                endCountDown();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {

    }

    @SuppressLint("InflateParams")
    @Override
    protected View initView() {
        // The layout is inflated with a null parent, which the SuppressLint annotation covers.
        return getLayoutInflater().inflate(R.layout.register, null);

    }

    @Override
    public void onClick(View v) {
        // The return button has its own listener in onCreate and is not routed here.
        switch (v.getId()) {
            case R.id.sub_btn:
                registerUser();
                break;
            case R.id.close_bt:
                rule_bar.setVisibility(View.GONE);
                break;
            case R.id.get_code:
                sendCode();
                break;
            case R.id.custom_help:
                new TelDialog(this).show();
                break;
            case R.id.show_rule:
                Intent it = new Intent(this, RemoteActivity.class);
                // Opens the bundled rule.html asset by passing its file URL to RemoteActivity
                // under the "url" extra.
                it.putExtra("url", "file:///android_asset/rule.html");
                startActivity(it);
                break;
            default:
                break;

        }
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // The checks run in order: number present, number format, code present, code format,
        // password present, password length; the first failure shows its toast and nothing is
        // sent.
        CharSequence mobile = mobile_v.getText();
        if (EmptyUtils.checkEmpty(mobile)) {
            ToastManager.showShort(RegisterActivity.this, "请输入手机号");
            return;
        }
        if (!EmptyUtils.isMobileNO(mobile)) {
            ToastManager.showShort(RegisterActivity.this, "手机号格式错误");
            return;
        }
        if (EmptyUtils.checkEmpty(checkCode_v.getText())) {
            ToastManager.showShort(RegisterActivity.this, "请输入验证码");
            return;
        }
        // The SMS code must be exactly four digits: "0387" passes, while "387" and "03870" fail.
        Pattern codePattern = Pattern.compile("^\\d{4}$");
        Matcher codeMatcher = codePattern.matcher(checkCode_v.getText());
        if (!codeMatcher.matches()) {
            ToastManager.showShort(RegisterActivity.this, "短信验证码格式错误");
            return;
        }
        final String newpwd_str = pwd_v.getText() + "";
        if (EmptyUtils.checkEmpty(newpwd_str)) {
            ToastManager.showShort(RegisterActivity.this, "请输入密码");
            return;
        }
        // Only the minimum length is checked: a 5-character password is rejected, and 6 or more
        // passes.
        if (newpwd_str.length() < 6) {
            ToastManager.showShort(RegisterActivity.this,
                    "密码格式错误，请将密码位数设置为6-20位");
            return;
        }
        String url = BaofengConfig.getInstance(RegisterActivity.this).getURL("app_url_user_register");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile",mobile_v.getText().toString());
        // The password is passed through MD5.sign before sending; the same call on the same input
        // is applied again when the user is stored locally.
        map.put("password",MD5.sign(newpwd_str));
        map.put("code",checkCode_v.getText().toString());

        RequestManager.a().a(this,url,map,true,new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String response) {

                // A null result, from a parse exception or an empty body, shows the no-network tip
                // and stops.
                UserResult userResult = null;
                try {
                    userResult = new Gson().fromJson(response, UserResult.class);
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
                if (userResult == null) {
                    ToastManager.showShort(RegisterActivity.this,  getResources().getString(R.string.no_network_tip));
                    return;
                }
                if (userResult.getResult()) {
                    User user = userResult.getData();
                    // userId is the numeric id as a string, e.g. id 1024 becomes "1024";
                    // doUserInfo keys the IM, device and config entries by it.
                    user.setUserId(user.getId() + "");
                    user.setIsLogin("true");
                    user.setPassword(MD5.sign(newpwd_str));
                    // A null row id counts as a failed insert; only a non-null id continues to
                    // doUserInfo.
                    Long rowId = userDao.insert(user);
                    if (rowId != null) {
                        doUserInfo(user);
                    } else {
                        ToastManager.showShort(RegisterActivity.this,  getResources().getString(R.string.no_network_tip));
                        LogManager.d(TAG, " insert user error");
                    }
                } else {
                    ToastManager.showShort(RegisterActivity.this,userResult.getMessage());
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(RegisterActivity.this,  getResources().getString(R.string.no_network_tip));
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {

            }
        });

    }

    public void doUserInfo(User user)
    {
        // Runs IM registration and then login, registers the device under the stored "deviceid",
        // writes the user id and mobile to config, and only then starts InfoIdentificationActivity
        // and closes activities.
        OpenIMManager.getInstance(OverallsituationApplication.getInstance()).registerIM(user.getUserId());
        OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
        String uniqueId = BaofengConfig.getInstance(RegisterActivity.this).getValue("deviceid");
        UserDevices.getInstance(getApplicationContext()).addUserDevice(user.getUserId(), uniqueId, "ANDROID");
        BaofengConfig.getInstance(RegisterActivity.this).put("userid", user.getUserId());
        BaofengConfig.getInstance(RegisterActivity.this).put("userMobile", user.getMobile());
        BaofengConfig.getInstance(RegisterActivity.this).put("key_latest_login_mobile", user.getMobile());

        Intent it = new Intent();
        it.setClass(RegisterActivity.this, InfoIdentificationActivity.class);
        it.putExtra("userid", user.getUserId());
        startActivity(it);
        // When AppManager tracks three or more activities, this calls finishActivity(2); otherwise
        // it calls the no-argument finishActivity().
        if (AppManager.getAppManager().size() >= 3) {
            AppManager.getAppManager().finishActivity(2);
        } else {
            AppManager.getAppManager().finishActivity();
        }
        ToastManager.showShort(RegisterActivity.this, "注册成功");

    }

    /**
     * 开始倒计时
     */
    private void countDown() {

        // Also set by sendCode, so it stays true across the handoff from request to countdown.
        isWaiting = true;
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so each tick posts the button
                // update to count_down to touch the view on the main thread.
                count_down.post(new Runnable() {

                    @Override
                    public void run() {
                        get_code.setText(time+"s");
                        if(time <= 0){
                            timer.cancel();
                            time = 60;
                            isWaiting = false;
                            get_code.setText("重新获取验证码");
                            return;
                        }
                        time--;
                    }
                });

            }
        };
        // The first tick runs at once, then one every 1000 ms. The ticks show "60s", "59s" … "1s",
        // then "0s"; on that 61st tick time<=0 cancels the timer, resets time to 60, clears
        // isWaiting and restores the button text, so "0s" is replaced at once.
        timer.schedule(tt, 0, 1000);
    }
    /**
     * Stops any running countdown and restores the button text, time and isWaiting to their
     * starting values; it also works when no timer was ever created.
     */
    private void endCountDown(){
        if(timer != null){
            timer.cancel();
        }
        get_code.setText("重新获取验证码");
        time = 60;
        isWaiting = false;
    }
    @Override
    protected void onDestroy() {
        // Cancelling the Timer and dropping pending posts keeps any tick from touching get_code
        // after the activity is destroyed.
        if(timer != null){
            timer.cancel();
        }
        count_down.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the eye checkbox is handled; any other button id leaves the input type unchanged.
        switch (buttonView.getId()){

            case R.id.cb_selectereyes:
                if (isChecked) {//选择状态 显示明文--设置为可见的密码
                    pwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {//默认状态显示密码--设置文本 要一起写才能起作用 InputType.TYPE_CLASS_TEXT   |   InputType.TYPE_TEXT_VARIATION_PASSWORD
                    pwd_v.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }
    }
}
