/*
 * Settings screen for the logged-in account: it shows the masked phone number, whether push
 * permission is on and the cache size, and it opens the phone-number and password change pages.
 * ButterKnife.bind in onCreate fills the @Bind fields and must run before any of them is touched.
 * initData rereads the user from UserDao on every onResume. Logging out and clearing the cache
 * each go through a CustomDialog, and only its confirm button does the work.
 */
package com.prirenix.it.app.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.activity.ChangePhoneNum;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.base.ACache;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.reciever.UserDevices;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.CleanMessageUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.PermissionsChecker;
import com.prirenix.it.app.view.CustomDialog;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

/**
 * 帐户安全设置类，设置手机号修改和原密码判断跳转到修改密码页面
 */
@SuppressLint("InflateParams")
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = AccountSecurityActivity.class.getSimpleName();
    private CordovaPreferences cordovaPreferences;
    /**
     * Both DAOs come from the application's session when the activity object is built, before
     * onCreate runs.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private CustomerDao customerDao = OverallsituationApplication.getDosession().getCustomerDao();
    /**
     * Set by initData; logout reads its mobile to keep the last login number after the config is
     * cleared.
     */
    User user;
    @Bind(R.id.tv_tuisong_permission)
    TextView tvTuisongPermission;
    @Bind(R.id.rl_huncun)
    RelativeLayout rlHuncun;
    @Bind(R.id.tv_huncun_size)
    TextView tvHuncunSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three bound fields are null until this call, so it has to come before rlHuncun and
        // the two labels are used below.
        ButterKnife.bind(this);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Replaces the default uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.phone_bind).setOnClickListener(this);
        findViewById(R.id.pwd_identify).setOnClickListener(this);
        findViewById(R.id.exit_btn).setOnClickListener(this);
        // The cache row is reached through its bound field; the other buttons are looked up by id.
        rlHuncun.setOnClickListener(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity();
            }
        });
//        初始化配置是否允许推送了
        if (PermissionsChecker.checkPermission(getApplication(), "UPDATE_APP_OPS_STATS ")) {
            tvTuisongPermission.setText("已开启");
        } else {
            tvTuisongPermission.setText("已关闭");
        }

        // getTotalCacheSize can throw; the label then keeps its layout text and only the stack
        // trace is printed.
        try {
            tvHuncunSize.setText(CleanMessageUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initData() {
        // The user read here is the object that logout later uses for the saved mobile.
        user = userDao.getLoginedUser();
        TextView tvMobile = (TextView) findViewById(R.id.mobile);
        // When checkEmpty reports the mobile as empty, the label is left as laid out.
        if (!EmptyUtils.checkEmpty(user.getMobile())) {
            // Keeps the first 3 and last 4 characters: "13812345678" gives substring(3, 7) =
            // "1234" and shows "138****5678". A non-empty value shorter than 7 characters makes
            // substring throw. Only the part between index 3 and the last 4 characters is masked.
            String mobile = user.getMobile().substring(0, 3) + "****"
                    + user.getMobile().substring(user.getMobile().length() - 4);
            tvMobile.setText(mobile);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initData on every return to the front, including the first one after onCreate, so
        // the number is reread from UserDao each time.
        initData();
    }

    @Override
    protected void initRecourse() {
        ((TextView) findViewById(R.id.title_tv)).setText("设置");
        ImageView memo = (ImageView) findViewById(R.id.memo);
        int[] menuNormal = {R.drawable.menu_share};
        // Sets up the top-right popup menu with a single share icon.
        BaofengConfig.getInstance(this).initPopupMenu(menuNormal, memo);
    }

    @Override
    protected View initView() {

        return getLayoutInflater().inflate(R.layout.my_account_security, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_bind: // 跳转到修改手机号页面
                startActivity(new Intent(AccountSecurityActivity.this, ChangePhoneNum.class));
                break;
            case R.id.pwd_identify: //原密码修改
                startActivity(new Intent(AccountSecurityActivity.this, PwdIdentifyActivity.class));
                break;
            case R.id.exit_btn:    //清除数据并登出账户
                CustomDialog customDialog = new CustomDialog(AccountSecurityActivity.this, R.style.main_dialog, R.layout.customdialog_2);
                customDialog.show();
                customDialog.setData("亲，退出登录微店客户将无法与您联系咯！");
                customDialog.setCancelBtn("取消");
                customDialog.setConfirmBtn("退出");
                customDialog.setOnDialogSelected(new CustomDialog.OnDialogSelected() {

                    @Override
                    public void onDialogClick(CustomDialog dialog, View view) {
                        // Logout runs only on confirm; cancel just dismisses the dialog.
                        switch (view.getId()) {
                            case R.id.cancel_btn:
                                dialog.dismiss();
                                break;
                            case R.id.confirm_btn:
                                dialog.dismiss();
                                BehaviorCollectionUtil.getInstance(AccountSecurityActivity.this).doCollectionMY("3", "14");
                                //保存用户DeviceId
                                BaofengConfig config = BaofengConfig.getInstance(AccountSecurityActivity.this);
                                // Both ids are read before clear() below wipes the config; they
                                // are needed to unregister the device and log out of IM.
                                String deviceId = config.getValue("deviceid");
                                String userId = config.getValue("userid");
                                UserDevices userDevices = UserDevices.getInstance(AccountSecurityActivity.this);
                                // Removes this device from the user's registrations before the IM
                                // logout and the local wipe.
                                userDevices.delUserDevice(userId, deviceId);

                                OpenIMManager imManager = OpenIMManager.getInstance(OverallsituationApplication.getInstance());
                                imManager.LogoutYW(userId);

                                // Wipes all stored config. The puts that follow write back a
                                // chosen few: the last login mobile, isFirst as false, both read
                                // flags and deviceid.
                                BaofengConfig.getInstance(AccountSecurityActivity.this).clear();
                                //					配置保存最后登录手机号码
                                BaofengConfig.getInstance(AccountSecurityActivity.this).put("key_latest_login_mobile", user.getMobile());
                                BaofengConfig.getInstance(AccountSecurityActivity.this).put("isFirst", "false");
                                //					把消息已读标记 存进去
                                BaofengConfig.getInstance(AccountSecurityActivity.this).put("YWMessageIsRead", "true");
                                //					把消息已读标记 存进去
                                BaofengConfig.getInstance(AccountSecurityActivity.this).put("MessageIsRead", "true");
                                //					把ACache缓存标记  存进去
                                ACache.get(AccountSecurityActivity.this).put("app_cache_second", "second");
                                // Example: a stored deviceid "abc" is written back after clear();
                                // an empty one is not written, leaving it as clear() left it.
                                if (!EmptyUtils.checkEmpty(deviceId)) {
                                    BaofengConfig.getInstance(AccountSecurityActivity.this).put("deviceid", deviceId);
                                }

                                // Deletes every local user and customer row; the mobile was saved
                                // above from the in-memory user, so its order before this wipe
                                // does not matter.
                                userDao.deleteAll();
                                customerDao.deleteAll();
                                // Blanks, rather than removes, the shop UUID and mobile kept
                                // through SharedPreferencesOper.
                                SharedPreferencesOper.setString(AccountSecurityActivity.this, "KEY_SHOP_UUID", "");
                                SharedPreferencesOper.setString(AccountSecurityActivity.this, "KEY_USER_MOBILE", "");

                                // Starts MainActivity, then finishes this screen through
                                // AppManager.
                                Intent intent = new Intent(AccountSecurityActivity.this, MainActivity.class);
                                startActivity(intent);
                                AppManager.getAppManager().finishActivity();
                                break;
                        }
                    }
                });
                break;
            case R.id.rl_huncun:
                CustomDialog customDialog1 = new CustomDialog(AccountSecurityActivity.this, R.style.main_dialog, R.layout.customdialog_2);
                customDialog1.show();
                customDialog1.setData("请确认是否清除缓存?");
                customDialog1.setCancelBtn("取消");
                customDialog1.setConfirmBtn("清除");
                customDialog1.setOnDialogSelected(new CustomDialog.OnDialogSelected() {

                    @Override
                    public void onDialogClick(CustomDialog dialog, View view) {
                        switch (view.getId()) {
                            case R.id.cancel_btn:
                                dialog.dismiss();
                                break;
                            case R.id.confirm_btn:
                                dialog.dismiss();
                                // Clears the cache, then rereads the size so the label shows what
                                // remains; a failed read leaves the old size showing.
                                CleanMessageUtil.clearAllCache(getApplicationContext());
                                try {
                                    tvHuncunSize.setText(CleanMessageUtil.getTotalCacheSize(getApplicationContext()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                break;
        }
    }
}
