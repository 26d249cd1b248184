/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the number with the code. The get-code button goes through sendCode. A reply with a
 * true state starts countDown, which blocks new requests for about a minute; a failure goes
 * through endCountDown, which frees the button. Submit checks the inputs locally, then chains
 * validateUserByMobile and validatemobileCodeByNameAndMobileAndCode. Only when both pass does it
 * open ForgotPwdTwoActivity with the number and finish this screen. The timer, time and isWaiting
 * are shared by these methods and reset together.
 */
package com.prirenix.it.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

/**
 * 类描述： 忘记密码一
 */
@SuppressLint("InflateParams")
public class ForgotPwdOneActivity extends BaseActivity implements OnClickListener {
    protected static final String TAG = ForgotPwdOneActivity.class.getSimpleName();

    /**
     * Phone number field; every request reads its text afresh, so an edit made after a code is
     * sent changes what the later steps send.
     */
    TextView mobile_v;
    TextView checkCode_v;
    /**
     * Drives the resend countdown; countDown creates a new one each time, and endCountDown or
     * onDestroy cancels it.
     */
    Timer timer;
    /**
     * Seconds left before another code may be requested; it starts at 60 and goes back to 60
     * whenever the countdown ends.
     */
    int time = 60;
    /**
     * True from the moment a code request goes out until the countdown ends or the request fails;
     * while it is set, sendCode does nothing.
     */
    boolean isWaiting = false;
    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * where the button may be changed.
     */
    Handler count_down = new Handler();
    private LinearLayout custom_help;
    private CordovaPreferences cordovaPreferences;

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.forgot_pwd_one, null);
    }

    public void setTitle() {
        ((TextView) findViewById(R.id.title_tv)).setText("忘记密码");
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initRecourse() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default uncaught exception handler with one built from the
        // application's Cordova preferences.
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // Registers with AppManager, whose finishActivity is what the back button and a passed
        // code check use to close this screen.
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.get_code).setOnClickListener(this);
        findViewById(R.id.sub_btn).setOnClickListener(this);

        mobile_v = (TextView) findViewById(R.id.mobile);
        checkCode_v = (TextView) findViewById(R.id.check_code);

        findViewById(R.id.return_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        this.setTitle();
        custom_help = (LinearLayout) findViewById(R.id.custom_help);
        custom_help.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InputMethodManager inputMethodManager = (InputMethodManager) mobile_v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mobile_v, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requests the keyboard for the phone field after 400 ms; the request runs on the Timer's own
     * thread.
     */
    public void InputMethod() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mobile_v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mobile_v, 0);
            }
        }, 400);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_btn:
                CharSequence mobile = mobile_v.getText();
                // Each check shows its own toast and returns, so only one message appears and no
                // request is made until all checks pass.
                if (EmptyUtils.checkEmpty(mobile)) {
                    ToastManager.showShort(this, "请输入手机号");
                    return;
                }
                if (!EmptyUtils.isMobileNO(mobile)) {
                    ToastManager.showShort(this, "手机号格式错误");
                    return;
                }
                if (EmptyUtils.checkEmpty(checkCode_v.getText())) {
                    ToastManager.showShort(this, "请输入短信验证码");
                    return;
                }
                if (checkCode_v.getText().toString().length() < 4) {
                    ToastManager.showShort(this, "短信验证码格式错误");
                    return;
                }
                // Together with the check above, only a code of exactly four characters passes:
                // fewer gives the format message, more gives this one.
                if (checkCode_v.getText().length() != 4) {
                    ToastManager.showShort(this, "短信验证码输入错误");
                    return;
                }
                // Only local checks have passed at this point; whether the number is registered
                // and the code is right is left to the server calls that follow.
                validateUserByMobile();
                break;
            case R.id.get_code:
                sendCode();
                break;
            case R.id.custom_help://联系客服
                new TelDialog(this).show();
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        if (!isWaiting) {
            CharSequence mobile = mobile_v.getText();
            if (EmptyUtils.checkEmpty(mobile)) {
                ToastManager.showShort(this, "请输入手机号");
            } else if (!EmptyUtils.isMobileNO(mobile)) {
                ToastManager.showShort(this, "手机号格式错误");
            } else {
                // Without a network the method returns before isWaiting is set, so the button
                // stays usable.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastManager.showShort(this, this.getResources().getString(R.string.no_network_tip));
                    return;
                }
                String url = BaofengConfig.getInstance(this).getURL("app_url_check_mobile_get_code");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile + "");
                params.put("tag", "true");
                // Set before any reply arrives, so a second tap during the request is dropped;
                // every callback below either starts the countdown or clears this flag.
                isWaiting = true;

                RequestManager.a().a(this, url, params, true,
                        new RxjavaResponseListener() {
                            @Override
                            public void ResponseCallBalck(String content) {
                                try {
                                    JSONObject json = new JSONObject(content);
                                    // A missing or false state counts as failure and shows the
                                    // server's msg. A reply that is not JSON, or that lacks msg,
                                    // falls to the catch, which logs it and frees the button.
                                    if (!json.isNull("state") && json.getBoolean("state")) {
                                        countDown();
                                        ToastManager.showShort(ForgotPwdOneActivity.this, "短信验证码发送成功");
                                    } else {
                                        endCountDown();
                                        ToastManager.showShort(ForgotPwdOneActivity.this, json.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                                    endCountDown();
                                }
                            }

                            @Override
                            public void ResponseErorr(@NonNull Throwable e) {
                                ToastManager.showShort(ForgotPwdOneActivity.this, "验证码发送失败");
                                endCountDown();
                            }

                            @Override
                            public void ResponseComplete() {

                            }

                            @Override
                            public void BreakRequest() {

                            }
                        }
                );
            }

        }
    }

    /**
     * Asks the server whether the number belongs to an account, and only if it does goes on to
     * check the SMS code. A non-empty error field takes precedence over isExists. A missing or
     * false isExists tells the user to register. A reply that cannot be parsed is only logged.
     */
    private void validateUserByMobile() {
        String url = BaofengConfig.getInstance(this).getURL("register_center_validate_user_by_mobile");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile_v.getText().toString());
        RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (!json.isNull("error") && !EmptyUtils.checkEmpty(json.getString("error"))) {
                        ToastManager.showShort(ForgotPwdOneActivity.this, json.getString("error"));
                    } else {
                        if (!json.isNull("isExists") && json.getBoolean("isExists")) {
                            validatemobileCodeByNameAndMobileAndCode();
                        } else {
                            ToastManager.showShort(ForgotPwdOneActivity.this, "该手机号不存在，请注册");
                        }
                    }

                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(ForgotPwdOneActivity.this, getResources().getString(R.string.no_network_tip));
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
     * Sends the number as both userName and mobile, together with the entered code. A result of
     * success, in either letter case, opens the second step with the number as the mobile extra
     * and closes this screen.
     */
    private void validatemobileCodeByNameAndMobileAndCode() {
        String url = BaofengConfig.getInstance(this).getURL("register_center_validate_mobile_code");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", mobile_v.getText().toString());
        params.put("mobile", mobile_v.getText().toString());
        params.put("mobileCode", checkCode_v.getText().toString());
        RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String result = json.getString("result");
                    LogManager.d(TAG, result);
                    if ("success".equals(result) || "SUCCESS".equals(result)) {
                        Intent intent = new Intent(ForgotPwdOneActivity.this, ForgotPwdTwoActivity.class);
                        intent.putExtra("mobile", mobile_v.getText().toString());
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity();
                    } else {
                        // Any other result needs an integer code field; if it is missing, the
                        // catch shows the generic network message. Code 0 means a wrong code and
                        // -2 an expired one. Otherwise a result containing error: loses its first
                        // six characters, so error:busy becomes busy.
                        int code = json.getInt("code");
                        String show_msg = "网络异常，请重新尝试";
                        if (code == 0) {
                            show_msg = "短信验证码输入错误";
                        } else if (code == -2) {
                            show_msg = "短信验证码已过期，请重新获取";

                        } else if (result.indexOf("error:") > -1) {
                            show_msg = result.substring(6);
                        }
                        ToastManager.showShort(ForgotPwdOneActivity.this, show_msg);
                    }

                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    ToastManager.showShort(ForgotPwdOneActivity.this, "网络异常，请重新尝试");
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showShort(ForgotPwdOneActivity.this, getResources().getString(R.string.no_network_tip));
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
     * The task runs every 1000 ms starting now, on the timer thread, and posts each label change
     * to count_down. With time at 60, the first tick shows 60 and leaves 59. The sixty-first tick
     * finds 0, then cancels the timer, restores time and the label, and clears isWaiting.
     */
    private void countDown() {
        isWaiting = true;
        final Button get_code = (Button) findViewById(R.id.get_code);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                count_down.post(new Runnable() {
                    public void run() {
                        get_code.setText("重新获取(" + time + ")");
                        if (time <= 0) {
                            timer.cancel();
                            time = 60;
                            isWaiting = false;
                            get_code.setText("获取短信验证码");
                            return;
                        }
                        time--;
                    }
                });

            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Stops any running countdown at once and returns the button, the counter and isWaiting to
     * their idle values, so after a failed request the user can ask again straight away.
     */
    private void endCountDown() {
        Button get_code = (Button) findViewById(R.id.get_code);
        if (timer != null) {
            timer.cancel();
        }

        get_code.setText("获取验证码");
        time = 60;
        isWaiting = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and drops queued label updates, so none of them touches the views
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        count_down.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
