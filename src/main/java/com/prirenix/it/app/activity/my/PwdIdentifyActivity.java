/*
 * Screen for changing the logged-in user's password. On submit it checks the old password locally
 * against the hash stored on the user and requires at least six characters for the new one. It
 * then sends the new hash, with the user's mobile, to the server. Only when the server reports no
 * error is the new hash written to the local User record and the screen closed. A check box
 * switches the new-password field between masked and plain text. cbSelectereyes is filled by
 * ButterKnife in onCreate, and newPwd_v is found in initRecourse; both the submit and toggle
 * handlers use it.
 */
package com.prirenix.it.app.activity.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.MD5;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

public class PwdIdentifyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "PwdIdentifyActivity";
    private CordovaPreferences cordovaPreferences;
    User user;
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private TextView newPwd_v;
    /**
     * Filled by ButterKnife.bind through the generated binder, which assigns the field directly,
     * so it must not be private.
     */
    @Bind(R.id.cb_selectereyes)
    AppCompatCheckBox cbSelectereyes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listener setup below, which calls a method on cbSelectereyes.
        ButterKnife.bind(this);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.sub_btn).setOnClickListener(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        cbSelectereyes.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // Loaded once. The submit handler compares against and updates this object's password and
        // mobile.
        user = userDao.getLoginedUser();
    }

    @Override
    protected void initRecourse() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // Looked up here rather than in onCreate; both onClick and onCheckedChanged read it.
        newPwd_v = (TextView) findViewById(R.id.newPwd);
        title_tv.setText("修改密码");
        ImageView share_btn = (ImageView) findViewById(R.id.memo);
        BaofengConfig.getInstance(PwdIdentifyActivity.this).initPopupMenu(new int[]{R.drawable.menu_share}, share_btn);
    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.my_account_security_pwd_identify, null);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.sub_btn:// 确定
                CharSequence oldPwd_cs = ((TextView) findViewById(R.id.oldPwd)).getText();

                CharSequence newPwd_cs = newPwd_v.getText();
                // Copied into final strings so the response listener can read the new password
                // after onClick returns.
                final String oldPwd_str = oldPwd_cs + "";

                final String newpwd_str = newPwd_cs + "";
                if (EmptyUtils.checkEmpty(oldPwd_str)) {
                    ToastManager.showShort(this, "请输入原密码");
                    return;
                } else if (!MD5.sign(oldPwd_str).equals(user.getPassword())) {
                    ToastManager.showShort(this, "原密码错误");
                    return;
                } else if (EmptyUtils.checkEmpty(newpwd_str)) {
                    ToastManager.showShort(this, "请输入新密码");
                    return;
                } else if (newpwd_str.length() < 6) {
                    ToastManager.showShort(this, "新密码格式错误，请将新密码位数设置为6-20位");
                    return;
                }
                String url = BaofengConfig.getInstance(this).getURL("register_center_reset_pwd");
                HashMap<String, String> params = new HashMap<>();
                // The server identifies the account by the user's mobile alone.
                params.put("mobile", user.getMobile());
                params.put("password", MD5.sign(newpwd_str));

                RequestManager.a().a(this, url, params, true, new RxjavaResponseListener() {
                    @Override
                    public void ResponseCallBalck(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.isNull("error") || EmptyUtils.checkEmpty(json.getString("error"))) {
                                // The new password is hashed again here. The local record changes
                                // only after the server accepts it.
                                user.setPassword(MD5.sign(newpwd_str));
                                userDao.update(user);
                                ToastManager.showShort(PwdIdentifyActivity.this, "操作成功");
                                AppManager.getAppManager().finishActivity();
                            } else {
                                ToastManager.showShort(PwdIdentifyActivity.this, json.getString("error"));
                            }
                        } catch (Exception e) {
                            // An unparseable response is only logged; no toast is shown and the
                            // screen stays open.
                            LogManager.e(TAG, BaseUtils.getStackTrace(e));
                        }
                    }

                    @Override
                    public void ResponseErorr(@NonNull Throwable e) {
                        ToastManager.showShort(PwdIdentifyActivity.this, "网络异常，请重新尝试");
                    }

                    @Override
                    public void ResponseComplete() {

                    }

                    @Override
                    public void BreakRequest() {

                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_selectereyes:
                // Checked shows the new password as plain text, and unchecked masks it again. Only
                // the new-password field is affected.
                if (isChecked) {
                    newPwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwd_v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            default:
                break;
        }
    }
}
