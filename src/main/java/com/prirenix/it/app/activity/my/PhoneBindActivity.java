/*
 * Screen for changing the logged-in user's bound mobile number through a chain of server calls.
 * The get-code button checks the number and asks the server for an SMS code, and on success it
 * starts a 60-second countdown on that button. The submit button checks the number and the code,
 * then validateUserByMobile confirms the number is free. Its success calls
 * validatemobileCodeByNameAndMobileAndCode, whose success calls resetUserMobile, which saves the
 * new number locally and closes the screen. The fields time, isWaiting and timer are shared by
 * sendCode, countDown, endCountDown and onDestroy, and keep a second code request from starting
 * while one is running.
 */
package com.prirenix.it.app.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.dialog.TelDialog;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = PhoneBindActivity.class.getSimpleName();
    private CordovaPreferences cordovaPreferences;
    TextView mobile_v;
    TextView checkCode_v;
    User user;
    Timer timer;
    /**
     * Fetched while the activity is being constructed, so the application's session must already
     * exist at that point.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();

    /**
     * Seconds left on the countdown. countDown lowers it once per tick from 60 to 0, and both
     * countDown and endCountDown put it back to 60 so the next countdown starts full.
     */
    int time = 60;
    /**
     * True from the moment a code request is sent until the countdown ends or the request fails.
     * sendCode does nothing while it is set, which blocks repeated requests.
     */
    boolean isWaiting = false;
    /**
     * Created without a Looper argument while the activity is built, so it is bound to that
     * thread's looper. Runnables posted from the Timer thread therefore run there and may touch
     * the button.
     */
    Handler count_down = new Handler();
    private TextView tv_call;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Installs the app's handler as the default for uncaught exceptions on every thread that
        // has no handler of its own, built from the application's Cordova preferences.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // Registers with AppManager. The back button and a successful reset both leave through
        // AppManager.finishActivity().
        AppManager.getAppManager().addActivity(this);

        // Both buttons go to onClick below, which switches on the view id.
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.sub_btn).setOnClickListener(this);
        mobile_v = (TextView) findViewById(R.id.mobile);
        checkCode_v = (TextView) findViewById(R.id.check_code);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void initData() {
        // Loaded once. sendCode, onClick and resetUserMobile all read fields of user directly, so
        // they assume a logged-in user exists.
        user = userDao.getLoginedUser();
    }

    @Override
    protected void initRecourse() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("更换手机号");
        ImageView share_btn = (ImageView) findViewById(R.id.memo);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        // Attaches a popup menu built from a single share icon to the memo image view.
        BaofengConfig.getInstance(PhoneBindActivity.this).initPopupMenu(new int[]{R.drawable.menu_share}, share_btn);
    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.my_account_security_phone_bind, null);
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Taps are ignored while a request is pending or a countdown is running.
        if (!isWaiting) {
            CharSequence mobile = mobile_v.getText();

            if (EmptyUtils.checkEmpty(mobile)) {
                ToastManager.showShort(this, "请输入手机号");
                return;
            } else if (!EmptyUtils.isMobileNO(mobile)) {
                ToastManager.showShort(this, "手机号格式错误");
                return;
            } else if (!EmptyUtils.checkEmpty(user.getMobile()) && user.getMobile().equals(mobile.toString())) {
                ToastManager.showShort(this, "该手机号已被注册");
                return;
            }
            // Checked before isWaiting is set, so a missing network leaves the button usable.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastManager.showShort(this, getResources().getString(R.string.no_network_tip));
                return;
            }
            String url = BaofengConfig.getInstance(this).getURL("app_url_check_mobile_get_code");
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile + "");
            params.put("tag", "false");
            // Set before the request goes out, so a second tap while it is pending does nothing.
            // Every failure path below calls endCountDown, which clears it again.
            isWaiting = true;
            RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {
                @Override
                public void ResponseCallBalck(String response) {
                    try {
                        JSONObject json = new JSONObject(response);

                        // A missing or false "state" counts as failure, and the server's "msg" is
                        // shown. If "msg" is also absent, getString throws and the catch shows the
                        // generic failure toast instead.
                        if (!json.isNull("state") && json.getBoolean("state")) {
                            countDown();
                            ToastManager.showShort(PhoneBindActivity.this, "短信验证码发送成功");
                        } else {
                            endCountDown();
                            ToastManager.showShort(PhoneBindActivity.this, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        endCountDown();
                        ToastManager.showShort(PhoneBindActivity.this, "短信验证码发送失败");
                        LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    }
                }

                @Override
                public void ResponseErorr(@NonNull Throwable e) {
                    // A transport error resets the button the same way a rejected response does.
                    ToastManager.showShort(PhoneBindActivity.this, "短信验证码发送失败");
                    endCountDown();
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

    /**
     * 校验用户手机号是否已存入
     */
    private void validateUserByMobile() {
        // First server step of submit. It runs only after onClick's local checks pass, and it asks
        // whether the typed number already belongs to an account.
        String url = BaofengConfig.getInstance(this).getURL("register_center_validate_user_by_mobile");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile_v.getText().toString());
        RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // An absent or empty "error" means the lookup worked. Otherwise the error text
                    // is shown and the chain stops here.
                    if (json.isNull("error") || EmptyUtils.checkEmpty(json.getString("error"))) {
                        // A missing "isExists" is treated like true. Only an explicit false lets
                        // the chain go on to code validation.
                        if (json.isNull("isExists") || json.getBoolean("isExists") == true) {
                            ToastManager.showShort(PhoneBindActivity.this, "该手机号已被注册");
                        } else {
                            validatemobileCodeByNameAndMobileAndCode();
                        }
                    } else {
                        ToastManager.showShort(PhoneBindActivity.this, json.getString("error"));
                    }
                } catch (Exception e) {
                    ToastManager.showShort(PhoneBindActivity.this, "网络异常，请重新尝试");
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(PhoneBindActivity.this, "网络异常，请重新尝试");
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    /**
     * 校验手机验证码是否正确
     */
    private void validatemobileCodeByNameAndMobileAndCode() {
        String url = BaofengConfig.getInstance(this).getURL("register_center_validate_mobile_code");
        HashMap<String, String> params = new HashMap<>();
        // The new mobile number is sent both as userName and as mobile.
        params.put("userName", mobile_v.getText().toString());
        params.put("mobile", mobile_v.getText().toString());
        params.put("mobileCode", checkCode_v.getText().toString());
        RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // If "result" is absent, getString throws and the catch shows the generic
                    // network toast.
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        resetUserMobile();
                    } else {
                        // Code 0 means a wrong SMS code and -2 means an expired one. For any other
                        // code, a result containing "error:" is shown from index 6 onward, so
                        // "error:blocked" shows "blocked". Otherwise the generic message is kept.
                        // A missing "code" throws into the catch.
                        int code = json.getInt("code");
                        String msg = "网络异常，请重新尝试";
                        if (code == 0) {
                            msg = "短信验证码输入错误";
                        } else if (code == -2) {
                            msg = "短信验证码已过期，请重新获取";
                        } else if (result.indexOf("error:") > -1) {
                            msg = result.substring(6);
                        }
                        ToastManager.showShort(PhoneBindActivity.this, msg);
                    }
                } catch (Exception e) {
                    ToastManager.showShort(PhoneBindActivity.this, "网络异常，请重新尝试");
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(PhoneBindActivity.this, "网络异常，请重新尝试");
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    /**
     * 修改手机号
     */
    private void resetUserMobile() {
        // Final step, reached only after the SMS code has been accepted.
        String url = BaofengConfig.getInstance(this).getURL("register_center_reset_mobile");
        HashMap<String, String> params = new HashMap<>();
        params.put("newMobile", mobile_v.getText().toString());
        if (EmptyUtils.checkEmpty(user.getMobile())) {// 如果用户手机号为空，则只能通过用户名、用户公司ID来确定用户
            params.put("userName", user.getName());
            params.put("companyId", user.getCompanyId());
        } else {
            params.put("oldMobile", user.getMobile());
        }

        RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.isNull("error") || EmptyUtils.checkEmpty(json.getString("error"))) {
                        // Local state changes only after the server accepts the reset. The number
                        // is read from the field again when the response arrives, then written to
                        // the User row and to both config keys before the screen closes.
                        user.setMobile(mobile_v.getText().toString());
                        userDao.update(user);
                        BaofengConfig.getInstance(PhoneBindActivity.this).put("key_latest_login_mobile", user.getMobile());// 记录用户最新登录手机号
                        BaofengConfig.getInstance(PhoneBindActivity.this).put("userMobile", user.getMobile());
                        AppManager.getAppManager().finishActivity();
                    } else {
                        ToastManager.showShort(PhoneBindActivity.this, json.getString("error"));
                    }
                } catch (Exception e) {
                    // Covers unparseable responses; the transport-error path below shows the same
                    // text.
                    ToastManager.showShort(PhoneBindActivity.this, "账号验证失败");
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(PhoneBindActivity.this, "账号验证失败");
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    /**
     * 发送验证码倒计时!
     */
    private void countDown() {
        isWaiting = true;
        final Button get_code = (Button) findViewById(R.id.get_code);
        // A new Timer is made for each countdown; endCountDown and onDestroy cancel whichever one
        // is current.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the button update is posted to
                // count_down instead of being done here.
                count_down.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick shows "60s" and leaves time at 59. The tick that shows
                        // "0s" cancels the timer, puts time back to 60, clears isWaiting and shows
                        // the retry label. The button therefore counts 60s down to 0s over about
                        // 61 ticks.
                        get_code.setText(time + "s");
                        if (time <= 0) {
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
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);

    }

    /**
     * 发送验证码失败时，结束倒计时!
     */
    private void endCountDown() {
        final Button get_code = (Button) findViewById(R.id.get_code);
        // timer is still null if no code request has ever succeeded, for example when the very
        // first request fails.
        if (timer != null) {
            timer.cancel();
        }
        get_code.setText("获取验证码");
        time = 60;
        isWaiting = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops any runnables already posted, so no tick updates the button
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        count_down.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.get_code:
                sendCode();
                break;
            case R.id.sub_btn:// 确定
                // Repeats sendCode's phone checks, because the user may have edited the number
                // after receiving the code.
                CharSequence mobile = mobile_v.getText();
                if (EmptyUtils.checkEmpty(mobile)) {
                    ToastManager.showShort(this, "请输入手机号");
                    return;
                } else if (!EmptyUtils.isMobileNO(mobile)) {
                    ToastManager.showShort(this, "手机号格式错误");
                    return;
                } else if (!EmptyUtils.checkEmpty(user.getMobile()) && user.getMobile().equals(mobile.toString())) {
                    ToastManager.showShort(this, "该手机号已被注册");
                    return;
                }

                if (EmptyUtils.checkEmpty(checkCode_v.getText())) {
                    ToastManager.showShort(this, "请输入短信验证码");
                    return;
                } else if (checkCode_v.getText().length() < 4) {
                    ToastManager.showShort(this, "短信验证码格式错误 ");
                    return;
                }

                // Starts the three-step server chain. Nothing is saved locally unless all three
                // responses succeed.
                validateUserByMobile();

                break;
            case R.id.tv_call:
                // Opens a TelDialog from the tv_call view that initRecourse wired to this
                // listener.
                new TelDialog(this).show();
                break;
        }
    }
}
