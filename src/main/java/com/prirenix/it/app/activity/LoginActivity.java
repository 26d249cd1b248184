/*
 * Drives the mobile-and-password login screen. onCreate wires the views, prefills the last-used
 * number and registers for EventBus events. The submit button runs doLogin, which validates with
 * check, sends the MD5.sign value of the password and, on a true result, passes the User to
 * saveAgent. saveAgent fetches agent details: with code 0 and a shop uuid, the user is stored with
 * insertOrReplace and doMain saves session values, may open RemoteActivity for a push URL, and
 * closes the screen. With a nonzero code, doUserInfo stores the user and opens
 * InfoIdentificationActivity instead.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.TelDialog;
import com.prirenix.it.app.gson.result.UserResult;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.MD5;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

/**
 * The activity is its own click, focus and checkbox listener, so onClick, onFocusChange and
 * onCheckedChanged switch on the view id to tell the sources apart.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private String TAG = "LoginActivity";
    /**
     * Set to this in onCreate; the anonymous listeners use it as the Context for toasts and
     * dialogs.
     */
    private LoginActivity instance;
    private LinearLayout custom_help;
    private EditText mobile_edit;
    private TextView mobile_v, pwd_v;
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private CordovaPreferences cordovaPreferences;
    /**
     * Filled by ButterKnife.bind in onCreate and cleared by the binder's unbind.
     */
    @Bind(R.id.cb_selectereyes)
    AppCompatCheckBox cbSelectereyes;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;

    @Override
    @SuppressLint("InflateParams")
    protected View initView() {
        // A null parent means the root's XML layout params are not resolved against a container,
        // which is the lint warning suppressed above.
        return getLayoutInflater().inflate(R.layout.login, null);
    }

    /**
     * Called from onCreate after ButterKnife.bind, once findViewById can reach title_tv.
     */
    public void setTitle() {
        TextView textView = (TextView) findViewById(R.id.title_tv);
        textView.setText("登录");
    }

    @Override
    protected void initRecourse() {
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are read first because the crash handler installed next is built from them,
        // and it is installed before super.onCreate so failures during base setup also reach it.
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // 异常处理
        Thread.setDefaultUncaughtExceptionHandler(
                AppException.getAppExceptionHandler(cordovaPreferences));
        // Registered with AppManager, whose finishActivity is what every exit path in this class
        // calls instead of finish().
        AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        // Binding must come before the listener setup below, because cbSelectereyes is used a few
        // lines later.
        ButterKnife.bind(this);
        instance = this;
        setTitle();
        // 填入上次登录的手机号
        String latest_login_mobile = BaofengConfig.getInstance(this)
                .getValue("key_latest_login_mobile");
        // Prefills only when an earlier login stored a number; doLogin writes this key before each
        // request.
        if (!EmptyUtils.checkEmpty(latest_login_mobile)) {
            TextView mobile_tv = (TextView) findViewById(R.id.mobile);
            mobile_tv.setText(latest_login_mobile);
        }
        // mobile_v, mobile_edit and the prefill above all refer to the same R.id.mobile view.
        mobile_v = (TextView) findViewById(R.id.mobile);
        mobile_v.setOnFocusChangeListener(this);
        pwd_v = (TextView) findViewById(R.id.password);
        pwd_v.setOnFocusChangeListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.sub_btn).setOnClickListener(this);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
        View return_bt = findViewById(R.id.return_bt);
        mobile_edit = (EditText) findViewById(R.id.mobile);
        custom_help = (LinearLayout) findViewById(R.id.custom_help);
        custom_help.setOnClickListener(instance);

        //选择是否查看密码
        cbSelectereyes.setOnCheckedChangeListener(this);

        // Closes through AppManager, like the other exit paths.
        return_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        // Guarded because EventBus rejects a second registration of the same subscriber; onEvent
        // is the handler reached through it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        InputMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //延时显示输入法
    public void InputMethod() {
        // A new one-shot Timer is created on each call, and its task runs on the Timer's
        // background thread 400 ms after scheduling.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mobile_edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mobile_edit, 0);

            }
        }, 400);

    }

    /**
     * Checks, in order, empty mobile, mobile format, then empty password. It toasts only the first
     * failure and returns true only when all pass; for example, a valid number with an empty
     * password gives the password toast and false.
     */
    private boolean check() {
        boolean isChecked = false;
        CharSequence mobile = mobile_v.getText();
        CharSequence password = pwd_v.getText();

        Context context = instance;
        if (EmptyUtils.checkEmpty(mobile)) {
            ToastManager.showShort(context, "请输入手机号");
        } else {
            if (!EmptyUtils.isMobileNO(mobile)) {
                ToastManager.showShort(context, "手机号格式错误");
            } else {
                if (EmptyUtils.checkEmpty(password)) {
                    ToastManager.showShort(context, "请输入密码");
                } else {
                    isChecked = true;
                }
            }
        }

        return isChecked;
    }

    /**
     * 点击登录，调用接口
     */
    private void doLogin() {
        // Nothing is sent when check fails; its toast is the only feedback.
        if (check()) {
            final String url = BaofengConfig.getInstance(this).getURL("app_url_user_login");
            TextView mobile_tv = (TextView) findViewById(R.id.mobile);
            CharSequence mobile = mobile_tv.getText();
            // The number is saved before the response arrives, so even a failed login prefills it
            // next time.
            BaofengConfig.getInstance(this).put("key_latest_login_mobile", mobile.toString());
            // md5_pwd is final because the callback stores it on the User; the "" prefix turns the
            // CharSequence into a String.
            final String md5_pwd = MD5.sign("" + ((TextView) findViewById(R.id.password)).getText());
            LinkedHashMap postParam = new LinkedHashMap();
            postParam.put("mobile", "" + mobile);
            postParam.put("password", md5_pwd);
            postParam.put("flag", "true");
            // Results come back through the listener: ResponseCallBalck receives the body and
            // ResponseErorr receives failures.
            RequestManager.a().a(LoginActivity.this, url, postParam, true, new RxjavaResponseListener() {


                @Override
                public void ResponseCallBalck(String result) {
                    // The body is parsed with fastjson, re-serialised, and parsed again with Gson
                    // into UserResult.
                    com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(result);
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    UserResult userResult = gson.fromJson(jsonObj.toJSONString(), UserResult.class);
                    if (userResult.getResult()) {
                        final User user = userResult.getData();
                        // userId is the numeric id as text; doUserInfo and doMain later persist it
                        // under "userid".
                        user.setUserId("" + user.getId());
                        // The stored password is the MD5.sign value that was sent, not the typed
                        // text.
                        user.setPassword(md5_pwd);
                        user.setIsLogin("true");
                        // 登陆成功后再跳转
                        String remote_back_url = getIntent().getStringExtra("remote_back_url");
                        if (!EmptyUtils.checkEmpty(remote_back_url)) {
                            LogManager.i(TAG, remote_back_url);
                            boolean hasQuery = false;
                            if (remote_back_url.contains("?") && (remote_back_url.startsWith("http://") ||
                                    remote_back_url.startsWith("https://"))) {
                                hasQuery = true;
                            }
                            String backUrl;
                            if (hasQuery) {
                                backUrl = remote_back_url + "&mobile=" + user.getMobile();
                            } else {
                                backUrl = remote_back_url + "?mobile=" + user.getMobile();
                            }
                            // onEvent in this class handles only CODE_FINISH_LOGINACTIVITY, so
                            // this activity does not act on the event it posts here.
                            EventBus.getDefault().post(
                                    new EventBusBean(EventCode.CODE_REMOTE_LOIGN_SUCCESS, backUrl));
                        }
                        // Runs whether or not a back URL was posted; it is the only route from a
                        // successful login to doMain or doUserInfo.
                        saveAgent(user);
                    } else {
                        // On a false result the server's message is shown, and the screen stays
                        // open for another attempt.
                        ToastManager.showShort(getApplicationContext(), userResult.getMessage());
                    }
                }

                @Override
                public void ResponseErorr(@NonNull Throwable ex) {
                    // Network or server failures only toast; nothing is stored and the screen
                    // stays open.
                    ToastManager.displayToast(LoginActivity.this, "服务器异常，请稍后重试");
                }

                @Override
                public void BreakRequest() {
                }

                @Override
                public void ResponseComplete() {

                }
            });
        }
    }

    //保存经纪人信息
    private void saveAgent(final User user) {
        // The user id is appended directly to the configured URL, so the URL must end where the id
        // belongs, e.g. ".../agent/" plus 42.
        String urlRequest = BaofengConfig.getInstance(this).getURL("shop_url_agent_get");
        urlRequest += user.getId();
        RequestManager.a().b(LoginActivity.this, urlRequest, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A missing code defaults to 400, so a body without one takes the else branch
                    // like any other nonzero code.
                    int code = jsonObj.optInt("code", 400);
                    if (code == 0) {
                        //有该经纪人
                        JSONObject data = jsonObj.getJSONObject("data");
                        user.setName(data.optString("name", ""));
                        user.setGender(data.optString("gender", ""));
                        user.setCredential(data.optString("credential", ""));
                        user.setCredentialStatus(data.optString("credentialStatus", ""));
                        user.setPractisingCertificate(data.optString("practisingCertificate", ""));
                        user.setPractisingCertificateStatus(data.optString("practisingCertificateStatus", ""));
                        user.setIndate(data.optString("indate", ""));
                        user.setPractisingCategory(data.optString("practisingCategory", ""));
                        user.setPractisingAreas(data.optString("practisingAreas", ""));
                        user.setCompany(data.optString("companyName", ""));
                        user.setCompanyFullName(data.optString("abbreviation", ""));
                        user.setBranchCompanyName(data.optString("branchCompanyName", ""));
                        user.setLastUpdateTime(data.optString("lastUpdateTime", ""));
                        user.setInfoState("true");
                        user.setUserId(String.valueOf(user.getId()));
                        String shopuuid = data.optString("shopUuid", "");
                        // Without a shop uuid the user is not stored and doMain is not reached;
                        // the only results are a toast and a log line.
                        if (EmptyUtils.checkEmpty(shopuuid)) {
                            ToastManager.displayToast(instance, instance.getResources().getString(R.string.no_network_tip));
                            LogManager.d(TAG, "requestShopUUID   uuid is null ");
                        } else {
                            LogManager.d(TAG, "isLogin:" + user.getIsLogin());
                            // insertOrReplace lets a returning user overwrite their earlier row; a
                            // null row id is treated as a failed write.
                            Long longs = userDao.insertOrReplace(user);
                            LogManager.d(TAG, "isLogin longs:" + longs);
                            if (longs != null) {
                                // shop_uuid must be saved before doMain, which reads it back from
                                // BaofengConfig rather than from this local.
                                BaofengConfig.getInstance(instance).put("shop_uuid", shopuuid);
                                doMain(user);

                            } else {
                                ToastManager.displayToast(instance, instance.getResources().getString(R.string.no_network_tip));
                                LogManager.d(TAG, "isLogin ... insert error");
                            }

                        }

                    } else {
                        // Any nonzero code shows errorMsg, or the default text, and then sends the
                        // user through doUserInfo to identification instead of the main flow.
                        String msg = jsonObj.optString("errorMsg", "账号信息异常，请重新认证或联系客服！");
                        ToastManager.displayToast(instance, msg);
                        doUserInfo(user);
                    }
                } catch (Exception e) {
                    // JSON errors, including those from the JSONObject constructor, are only
                    // logged, and the activity stays open.
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override public void ResponseErorr(@NonNull Throwable ex) {
                // A failed agent lookup toasts and closes the screen without storing the user.
                ToastManager.showShort(getApplicationContext(), instance.getResources().getString(R.string.no_network_tip));
                AppManager.getAppManager().finishActivity();
            }


            @Override public void BreakRequest() {

            }

            @Override public void ResponseComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // return_bt is not listed because it has its own anonymous listener; ids without a case
        // are ignored.
        switch (v.getId()) {
            case R.id.sub_btn:
                doLogin();
                break;
            case R.id.custom_help://电话客服
                TelDialog telDialog = new TelDialog(instance);
                telDialog.show();
                break;
            case R.id.register:// 注册
                Intent zhuce = new Intent(this, RegisterActivity.class);
                startActivity(zhuce);
                break;
            case R.id.forgot_pwd:// 忘记密码
                Intent forgerPassword = new Intent(this, ForgotPwdOneActivity.class);
                startActivity(forgerPassword);
                break;
            default:
                break;
        }

    }


    /**
     * Stores the user with a plain insert. Only on a non-null row id does it save the session
     * keys, register the device, call LoginYW, open InfoIdentificationActivity with the user id
     * and close this screen; on null it only toasts and stays open.
     */
    public void doUserInfo(User user) {
        Long longs = userDao.insert(user);
        if (longs != null) {
            String deviceid = BaofengConfig.getInstance(this).getValue("deviceid");
            UserDevices.getInstance(getApplicationContext()).addUserDevice(user.getUserId(), deviceid, "ANDROID");
            BaofengConfig.getInstance(this).put("userid", user.getUserId());
            BaofengConfig.getInstance(this).put("company_id", user.getCompanyId());
            BaofengConfig.getInstance(this)
                    .put("userMobile", user.getMobile());
            BaofengConfig.getInstance(this).put("key_latest_login_mobile", user.getMobile());

            // Falls back to the practising certificate when the credential is empty or the text
            // "null"; for example, credential "null" with certificate "C1" stores "C1".
            String credential = user.getCredential();
            if (StringUtils.isEmpty(credential) || "null".equals(credential)) {
                credential = user.getPractisingCertificate();
            }

            BaofengConfig.getInstance(this)
                    .put("user_credential", credential);
            OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
            Intent intent = new Intent();
            intent.setClass(this, InfoIdentificationActivity.class);
            intent.putExtra("userid", user.getUserId());
            startActivity(intent);
            AppManager.getAppManager().finishActivity();
        } else {
            ToastManager.showLong(instance, instance.getResources().getString(R.string.no_network_tip));
            LogManager.d(TAG, "doUserInfo ... insert error");
        }
    }

    /**
     * The BaofengConfig puts come before the reads further down that depend on them: userMobile
     * and shop_uuid are read back from there rather than from user.
     */
    public void doMain(User user) {
        LogManager.d(TAG, "domain...");
        BaofengConfig.getInstance(this).put("userid", user.getUserId());
        BaofengConfig.getInstance(this).put("username", user.getName());
        BaofengConfig.getInstance(this).put("userface", user.getFace());
        BaofengConfig.getInstance(this)
                .put("userMobile", user.getMobile());
        BaofengConfig.getInstance(this).put("company_id", user.getCompanyId());

        BaofengConfig.getInstance(this).put("usersex",
                user.getGender());
        BaofengConfig.getInstance(this).put("userCompanyFullName",
                user.getCompanyFullName());
        BaofengConfig.getInstance(this).put("status_idcard", user.getIdCard());

        // Same credential fallback as in doUserInfo.
        String credential = user.getCredential();
        if (StringUtils.isEmpty(credential) || "null".equals(credential)) {
            credential = user.getPractisingCertificate();
        }

        BaofengConfig.getInstance(this).put("user_credential", credential);

        String deviceid = BaofengConfig.getInstance(this).getValue("deviceid");

        UserDevices.getInstance(getApplicationContext()).addUserDevice(user.getUserId(), deviceid, "ANDROID");

        // Created up front but used only in the push branch below.
        Intent intent = new Intent();
        // CacheData runs only when a shop uuid is stored; saveAgent always stores a non-empty one
        // before calling doMain.
        if (!EmptyUtils.checkEmpty(BaofengConfig.getInstance(this).getValue("shop_uuid"))) {
            AppServerCalls.getAppServerCalls(this).CacheData(BaofengConfig.getInstance(this).getValue("shop_uuid"));
        }
        SharedPreferencesOper.setString(this, "KEY_SHOP_UUID",
                BaofengConfig.getInstance(this).getValue("shop_uuid"));
        SharedPreferencesOper.setString(this, "KEY_USER_MOBILE",
                BaofengConfig.getInstance(this).getValue("userMobile"));
        // Posted before this screen closes; onEvent here does not handle RELOAD_DATA.
        EventBus.getDefault().post(
                new EventBusBean(EventCode.RELOAD_DATA, "", ""));

        String s = getIntent().getStringExtra("from");
        // The "" prefix turns a null extra into "null", so equals cannot fail on null. The branch
        // needs both the PushReceiver marker and a URL accepted by isAppUrl.
        if (("" + s).equals("PushReceiver") && BaofengConfig.getInstance(this).isAppUrl(getIntent().getStringExtra("url"))) {
            //进入推送状态
            String chk_url = "" + this.getIntent().getStringExtra("url");
            //加上手机号和默认登陆商铺id
            String mobile = BaofengConfig.getInstance(this).getValue("userMobile");
            String shopUuid = BaofengConfig.getInstance(this).getValue("shop_uuid");
            boolean hasQuery = false;
            // Unlike the back URL in doLogin, any '?' counts as a query here regardless of scheme;
            // e.g. "a/b?x=1" becomes "a/b?x=1&mobile=M&shopUuid=S".
            if (chk_url.contains("?")) {
                hasQuery = true;
            }
            if (hasQuery) {
                chk_url += "&mobile=" + mobile + "&shopUuid=" + shopUuid;
            } else {
                chk_url += "?mobile=" + mobile + "&shopUuid=" + shopUuid;
            }
            intent.setClass(this, RemoteActivity.class);
            intent.putExtra("from", "PushReceiver");
            intent.putExtra("url", chk_url);
            this.startActivity(intent);
        }
        // Reached in both cases; without a push URL the screen simply closes.
        AppManager.getAppManager().finishActivity();
    }


    /**
     * EventBus delivers events here while the activity is registered; only
     * CODE_FINISH_LOGINACTIVITY closes the screen, and other codes fall through unhandled.
     */
    public void onEvent(EventBusBean event) {
        switch (event.eventType) {//判断消息类型
            case EventCode.CODE_FINISH_LOGINACTIVITY:// 关闭登录页
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the conditional register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            //选择密码显示与不显示
            case R.id.cb_selectereyes:

                if (isChecked) {
                    // Changing the input type keeps the text but shows it in plain characters;
                    // unchecking returns to masked password input.
                    pwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                break;
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on either field only hides ivIcon; nothing shows it again when focus is lost.
        switch (v.getId()) {
            case R.id.mobile:
                if (hasFocus) {//有焦点
                    ivIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.password:
                if (hasFocus) {//有焦点
                    ivIcon.setVisibility(View.GONE);
                }
                break;
        }
    }
}
