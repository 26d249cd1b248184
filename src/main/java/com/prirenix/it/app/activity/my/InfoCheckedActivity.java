/*
 * Shows the logged-in user's verification details. It picks an ID-only layout or a full credential
 * layout depending on whether the user_credential config value is set. The from extra switches
 * between two modes. VALIDATE hides the back button and share menu and titles the page as a
 * success; any other value sets the last-update time and hides the home button instead. In
 * VALIDATE mode the hardware back key goes home; otherwise both the key and the back button run
 * doBack.
 */
package com.prirenix.it.app.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.ShareEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

public class InfoCheckedActivity extends BaseActivity {
    /**
     * Intent extra key and value for the post-verification mode; reValidate passes the same pair
     * on to InfoIdentificationActivity.
     */
    public static final String FROM = "from";
    public static final String VALIDATE = "validate";
    /**
     * Simple class name; doBack matches it against the current activity's class name.
     */
    private static final String TAG = InfoCheckedActivity.class.getSimpleName();
    private CordovaPreferences cordovaPreferences;
    User user;
    /**
     * Set when the instance is created, so the DAO session must already exist when this activity
     * is constructed.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();

    @Override
    protected void initData() {
        // The user is reloaded from the DAO here, so reValidate sends the latest stored ID number.
        user = userDao.getLoginedUser();
        setTitle(R.id.name, user.getName());
        TextView company_full = (TextView) findViewById(R.id.company_full);
        TextView credential = (TextView) findViewById(R.id.credential);
        TextView tv_credentialStatus = (TextView) findViewById(R.id.credentialStatus);
        TextView tv_practisingCertificate = (TextView) findViewById(R.id.practisingCertificate);
        TextView tv_practisingCertificateStatus = (TextView) findViewById(R.id.practisingCertificateStatus);
        TextView tv_practisingCategory = (TextView) findViewById(R.id.practisingCategory);
        TextView tv_practisingAreas = (TextView) findViewById(R.id.practisingAreas);
        TextView tv_company = (TextView) findViewById(R.id.company);
        TextView tv_branchCompanyName = (TextView) findViewById(R.id.branchCompanyName);
        TextView tv_indate = (TextView) findViewById(R.id.indate);
        //上次更新时间
        TextView tv_lastupdatetime = (TextView) findViewById(R.id.info_from);
        //设置初始数据
        String authstr = BaofengConfig.getInstance(this).getValue("user_credential");
        // A missing value, or the literal text null, for user_credential means only identity
        // verification exists. The credential rows are hidden, and the credential field shows the
        // user's last update time as a date instead.
        if (StringUtils.isEmpty(authstr) || "null".equals(authstr)) {
            findViewById(R.id.credentialStatus_lay).setVisibility(View.GONE);
            findViewById(R.id.practisingCertificate_lay).setVisibility(View.GONE);
            findViewById(R.id.practisingCertificateStatus_lay).setVisibility(View.GONE);
            findViewById(R.id.indate_lay).setVisibility(View.GONE);
            findViewById(R.id.practisingCategory_lay).setVisibility(View.GONE);
            findViewById(R.id.practisingAreas_lay).setVisibility(View.GONE);
            findViewById(R.id.company_lay).setVisibility(View.GONE);
            findViewById(R.id.branchCompanyName_lay).setVisibility(View.GONE);
            findViewById(R.id.bottomLine).setVisibility(View.GONE);
            findViewById(R.id.bottomlineleft).setVisibility(View.GONE);                                                                      //左边虚线
            findViewById(R.id.update_time).setVisibility(View.GONE);
            findViewById(R.id.update_time_str).setVisibility(View.GONE);
            findViewById(R.id.reValidate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.credential_str)).setText("认  证  时 间  ：");
            // The first two hyphens become 年 and 月 and 日 is appended, so a Y-M-D string reads
            // Y年M月D日; with fewer hyphens, the missing markers are left out.
            credential.setText(user.getLastUpdateTime().replaceFirst("-", "年").replaceFirst("-", "月") + "日");
            tv_lastupdatetime.setText("");
            ((TextView) findViewById(R.id.zgrz)).setText("实名认证");
            ((ImageView) findViewById(R.id.authIcon)).setImageResource(R.drawable.idcardicon);
        } else {
            company_full.setText(user.getCompanyFullName());
            credential.setText(user.getCredential());
            // A status counts as valid only for the exact string true; a credential that is empty
            // or not valid hides both its number row and its status row.
            tv_credentialStatus.setText("true".equals(user.getCredentialStatus()) ? "有效" : "失效");
            if (EmptyUtils.checkEmpty(user.getCredential()) || !"true".equals(user.getCredentialStatus())) {
                findViewById(R.id.credentialStatus_lay).setVisibility(View.GONE);
                findViewById(R.id.credential_lay).setVisibility(View.GONE);
            }
            tv_practisingCertificate.setText(user.getPractisingCertificate());
            tv_practisingCertificateStatus.setText("true".equals(user.getPractisingCertificateStatus()) ? "有效" : "失效");
            if (EmptyUtils.checkEmpty(user.getPractisingCertificate()) || !"true".equals(user.getPractisingCertificateStatus())) {
                findViewById(R.id.practisingCertificate_lay).setVisibility(View.GONE);
                findViewById(R.id.practisingCertificateStatus_lay).setVisibility(View.GONE);
            }
            String indate = user.getIndate();
            // A non-empty indate shows only its first ten characters; an empty one shows 未知.
            tv_indate.setText(EmptyUtils.checkEmpty(indate) ? "未知" : indate.substring(0, 10));
            tv_practisingCategory.setText(user.getPractisingCategory());
            tv_practisingAreas.setText(user.getPractisingAreas());
            tv_company.setText(user.getCompany());
            tv_branchCompanyName.setText(user.getBranchCompanyName());
            findViewById(R.id.reValidate).setVisibility(View.VISIBLE);
            tv_lastupdatetime.setText("");
            findViewById(R.id.update_time).setVisibility(View.GONE);                                                                          //隐藏上次更新时间
            findViewById(R.id.update_time_str).setVisibility(View.GONE);
        }

        TextView gender = ((TextView) findViewById(R.id.gender));
        gender.setText(user.getGender());
        // The gender is set first and then hidden when empty, so no blank label is left.
        if (EmptyUtils.checkEmpty(user.getGender())) {
            gender.setVisibility(View.GONE);
        }
        //如果是过来验证的，则隐藏掉相关布局。
        if (VALIDATE.equals(getIntent().getStringExtra(FROM))) {
            ((TextView) findViewById(R.id.info_from)).setText("");
            ((TextView) findViewById(R.id.update_time_str)).setText("");
            // With the back button gone, the home button and the back key (see onKeyDown) are the
            // ways out of this mode.
            findViewById(R.id.return_bt).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.update_time)).setText(user.getLastUpdateTime());
            // Outside VALIDATE mode the home button is hidden and the back button stays.
            findViewById(R.id.goHome).setVisibility(View.GONE);
        }

        ImageView user_face = (ImageView) findViewById(R.id.face);
        AppServerCalls.getAppServerCalls(this).loadUserFace(user_face);

    }

    @Override
    protected void initRecourse() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Installs the app's crash handler as the default for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBack();
            }
        });
        findViewById(R.id.goHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });

        final View reValidate = findViewById(R.id.reValidate);
        reValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reValidate();
            }
        });
        setTitle(R.id.title_tv, "个人信息认证");
        // The share link is the configured micro_store_url plus the user-detail page and this
        // shop's uuid; the title, icon and content come from the stored username and cached face.
        String microStoreUrl = cordovaPreferences.getString("micro_store_url", null);
        String shareUrl = microStoreUrl + "static/userdetail.html?shopUuid="
                + BaseUtils.getValue(this, "shop_uuid");

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitile(BaofengConfig.getInstance(this).getValue("username") + "的认证资料");
        shareEntity.setIcon(BaofengConfig.getInstance(this).getValue("userfacecached"));
        shareEntity.setContent("该业务员信息已通过监管机构认证");
        shareEntity.setUrl(shareUrl);
        // VALIDATE mode retitles the page and hides the share menu and the re-verify button, so
        // the share entity built above goes unused.
        if (VALIDATE.equals(getIntent().getStringExtra(FROM))) {
            setTitle(R.id.title_tv, "认证成功");
            findViewById(R.id.memo).setVisibility(View.GONE);
            reValidate.setVisibility(View.GONE);
        } else {
            ImageView memo = (ImageView) findViewById(R.id.memo);
            BaofengConfig.getInstance(this).initPopupMenu(null, memo, shareEntity);
        }
    }

    private void setTitle(int id, String str) {
        TextView title = (TextView) findViewById(id);
        title.setText(str);
    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.my_info_checked1, null);
        return view;

    }


    /**
     * 返回主页
     */

    public void goHome() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 重新验证
     */

    public void reValidate() {
        // Opens identification in VALIDATE mode and, when a user is loaded, passes the ID number
        // under IDCard.
        Intent identification = new Intent(this, InfoIdentificationActivity.class);
        identification.putExtra(FROM, VALIDATE);
        if (null != user) {
            identification.putExtra("IDCard", user.getIdCard());
        }
        startActivity(identification);
    }

    /**
     * 返回上一页，若只剩本页则回到主页
     */
    public void doBack() {
        // When AppManager tracks only one activity and the current one is this screen,
        // MainActivity is started before finishing, so the user lands on the main screen instead
        // of leaving the app.
        int activityCount = AppManager.getAppManager().size();
        String className = AppManager.getAppManager().currentActivity().getComponentName().getClassName();
        // endsWith(TAG) matches the fully qualified class name by its simple-name suffix.
        if (1 == activityCount && className.endsWith(TAG)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. VALIDATE mode starts MainActivity without finishing this
        // screen, while other modes run doBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VALIDATE.equals(getIntent().getStringExtra(FROM))) {
                goHome();
            } else {
                doBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
