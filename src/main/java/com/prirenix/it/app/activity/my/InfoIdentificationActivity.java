/*
 * Real-name verification screen: it collects a Chinese name, an ID card number and an optional
 * invitation code, checks them locally, then sends them to the agent validation endpoint. The
 * fields are prefilled from an ID card passed in the intent (with the logged-in user's name) or,
 * when none is given, from an ACache entry keyed by userid that a failed attempt leaves behind. On
 * success the server's data is copied into the logged-in User, saved through UserDao and mirrored
 * into BaofengConfig keys, then InfoCheckedActivity opens and this screen closes. Back and the
 * return button both go through a confirmation dialog.
 */
package com.prirenix.it.app.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.base.ACache;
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
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.ChineseUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.CustomDialog;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Suppressed because initView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class InfoIdentificationActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = InfoIdentificationActivity.class.getSimpleName();

    /**
     * Comes from the intent extra, or from BaofengConfig when the extra is empty. It is also the
     * ACache key for a failed attempt's name and ID card.
     */
    private String userid;
    private TextView trueName_v;
    private TextView invition_code_v;
    private TextView idCard_v;

    private CordovaPreferences cordovaPreferences;
    private LinearLayout custom_help;
    /**
     * Holds the intent's IDCard extra once onCreate runs. A non-empty value locks the ID field and
     * skips the cached prefill.
     */
    private String idCard;
    /**
     * The logged-in user, loaded in initData. onCreate and validateAgent read it without a null
     * check.
     */
    User user;
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) this.getApplication()).getCordovaPreferences();
        // 未捕获的异常（程序崩溃）处理器设置
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // Registering here lets doBack's size check count this screen, and lets finishActivity
        // close it.
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.check_btn).setOnClickListener(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        setTitle();
        invition_code_v=(TextView) findViewById(R.id.invition_code);
        // The hint shows the optional part in colour. The field's text is sent as inviteCode even
        // when it is empty.
        invition_code_v.setHint(Html.fromHtml("请输入邀请码（<font color=#34b3e8>选填</font>）"));
        trueName_v=(TextView) findViewById(R.id.trueName);
        idCard_v=(TextView) findViewById(R.id.idCard);
        // Reads user and userid below, so initData and initRecourse must already have run. This
        // assignment replaces any idCard set in initRecourse, with null when the extra is absent.
        idCard = getIntent().getStringExtra("IDCard");
        try {
            JSONObject userObj = ACache.get(this).getAsJSONObject(userid);
            // The cached prefill is used only when no ID card arrived and the cache entry has both
            // keys. Each field is filled only if its cached value is non-empty.
            if ((StringUtils.isEmpty(idCard)) && userObj != null && userObj.has("status_name") && userObj.has("status_idcard")) {
                String name = userObj.getString("status_name");
                String cachedIdCard = userObj.getString("status_idcard");
                if (!EmptyUtils.checkEmpty(name)) {
                    LogManager.d(TAG, "init:" + userid);
                    LogManager.d(TAG, "init:" + userObj.getString("status_name"));
                    trueName_v.setText(userObj.getString("status_name"));
                }

                if (!EmptyUtils.checkEmpty(cachedIdCard)) {
                    LogManager.d(TAG, "init:" + userObj.getString("status_idcard"));
                    idCard_v.setText(userObj.getString("status_idcard"));
                    // Removing the key listener stops keyboard input, so a restored ID card cannot
                    // be edited.
                    idCard_v.setKeyListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An ID card from the intent or the config (the cached entry is skipped then) comes with
        // the logged-in user's name.
        if (!StringUtils.isEmpty(idCard)) {
            trueName_v.setText(user.getName());
            idCard_v.setText(idCard);
            idCard_v.setKeyListener(null);
        }

        custom_help = (LinearLayout) findViewById(R.id.custom_help);
        custom_help.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        user = userDao.getLoginedUser();
    }

    @Override
    protected void initRecourse() {
        // The config ID card is read only on the fallback path, together with the config userid.
        userid = getIntent().getStringExtra("userid");
        if (EmptyUtils.checkEmpty(userid)) {
            userid = BaofengConfig.getInstance(this).getValue("userid");
            idCard = BaofengConfig.getInstance(this).getValue("status_idcard");
        }
    }

    public void setTitle() {
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("实名认证");
    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.my_info_check, null);
        return view;
    }

    public void doBack() {
        final CustomDialog dialog = new CustomDialog(this, R.style.main_dialog, R.layout.customdialog_2);
        dialog.show();
        dialog.setData("请确认是否退出实名认证？");
        dialog.setCancelBtn("取消");
        dialog.setConfirmBtn("退出");
        dialog.setOnDialogSelected(new CustomDialog.OnDialogSelected() {
            @Override
            public void onDialogClick(final CustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.confirm_btn:
                        dialog.dismiss();

                        // A size of 1 means this is the only tracked screen, so LoginActivity is
                        // started to leave something open after it closes.
                        if (AppManager.getAppManager().size() == 1) {
                            Intent intent = new Intent(InfoIdentificationActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                        // Without an IDCard extra, leaving also deletes every stored user and logs
                        // this userid out of OpenIM. When an ID card was passed in, the user stays
                        // logged in.
                        if (getIntent().getStringExtra("IDCard") == null) {
                            userDao.deleteAll();
                            OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LogoutYW(userid);
                        }
                        AppManager.getAppManager().finishActivity();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_help:
                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).goCustomerServiceUI(userid);
                break;
            case R.id.check_btn:
                // The name is checked first, and must be non-empty and Chinese; after that the ID
                // card must be present, then pass checkIdCard. Only the first failing check shows
                // its toast.
                if (!EmptyUtils.checkEmpty(trueName_v.getText()) && ChineseUtil.isChinese(trueName_v.getText().toString())) {
                    if(EmptyUtils.checkEmpty(idCard_v.getText())){
                        ToastManager.showShort(this,"请输入您的身份证号");
                        break;
                    }
                    if(!EmptyUtils.checkIdCard(""+idCard_v.getText())){
                        ToastManager.showShort(this,"您输入的身份证号不正确");
                        break;
                    }
                    validateAgent(""+trueName_v.getText(),""+idCard_v.getText());
                } else {
                    ToastManager.showShort(this, "请输入您的真实姓名");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 代理人认证
     */
    private void validateAgent(final String trueName, final String idCard) {
        // The literal text cardId is appended to the configured base URL.
        String url= BaofengConfig.getInstance(this).getURL("shop_url_agent_validate")+"cardId";
        HashMap<String,String> map=new HashMap<>();
        map.put("userCenterId",user.getUserId());
        map.put("cardId",idCard);
        map.put("userName",trueName);
        map.put("inviteCode", String.valueOf(invition_code_v.getText()));

        AppServerCalls.getAppServerCalls(this);
        RequestManager.a().b(this, url,map,true, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    // Only code 0 counts as success; any other code takes the failure branch.
                    if(json.getInt("code")==0){
                        // org.json getString throws when a key is missing. One absent field in
                        // data skips the user update, the cached values and the finish; a
                        // fallback toast is shown instead.
                        JSONObject  object=json.getJSONObject("data");
                        String uuid=object.getString("shopUuid");
                        user.setName(object.getString("name"));
                        user.setGender(object.getString("gender"));
                        user.setCredential(object.getString("credential"));
                        user.setCredentialStatus(object.getString("credentialStatus"));
                        user.setPractisingCertificate(object.getString("practisingCertificate"));
                        user.setPractisingCertificateStatus(object.getString("practisingCertificateStatus"));
                        user.setIndate(object.getString("indate"));
                        user.setPractisingCategory(object.getString("practisingCategory"));
                        user.setPractisingAreas(object.getString("practisingAreas"));
                        user.setCompany(object.getString("companyName"));
                        user.setCompanyFullName(object.getString("abbreviation"));
                        user.setBranchCompanyName(object.getString("branchCompanyName"));
                        user.setLastUpdateTime(object.getString("lastUpdateTime"));
                        user.setCompanyId(object.getString("companyId"));
                        // infoState is set to the text true, and the ID card comes from the form
                        // rather than from the response.
                        user.setInfoState("true");
                        user.setIdCard(idCard);
                        userDao.update(user);

                        //更新成功后缓存用户信息
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("userid", user.getUserId());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("username", user.getName());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("userface", user.getFace());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("userMobile", user.getMobile());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("company_id", user.getCompanyId());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("usersex", user.getGender());
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("userCompanyFullName",user.getCompanyFullName());
                        // shop_uuid is written here and read back below to decide whether
                        // CacheData runs.
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("shop_uuid",uuid);
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("status_idcard",idCard);

                        String userCredential="";
                        userCredential = user.getCredential();
                        //认证时没传资格证号时获取认证的执业证号
                        if (StringUtils.isEmpty(userCredential)||"null".equals(userCredential))
                            userCredential = user.getPractisingCertificate();
                        BaofengConfig.getInstance(InfoIdentificationActivity.this).put("user_credential", userCredential);

                        Intent intent = new Intent(InfoIdentificationActivity.this, InfoCheckedActivity.class);
                        intent.putExtra(InfoCheckedActivity.FROM, InfoCheckedActivity.VALIDATE);

                        ToastManager.showShort(InfoIdentificationActivity.this, "认证成功");
                        // When the server returned an empty shopUuid, CacheData is skipped.
                        if (!EmptyUtils.checkEmpty(BaofengConfig.getInstance(InfoIdentificationActivity.this).getValue("shop_uuid"))) {
                            AppServerCalls.getAppServerCalls(InfoIdentificationActivity.this).CacheData(BaofengConfig.getInstance(InfoIdentificationActivity.this).getValue("shop_uuid"));
                        }

                        // The reload event is posted before the next screen opens and this one
                        // closes.
                        EventBus.getDefault().post(new EventBusBean(EventCode.RELOAD_DATA, "", ""));
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity();
                    }else{
                        // optString yields an empty string for a missing key, so the fallback
                        // message is shown.
                        String errorMsg=json.optString("errorMsg");
                        errorMsg=EmptyUtils.checkEmpty(errorMsg)?"认证中断，请联系客服":errorMsg;
                        //认证失败时缓存姓名和身份证号，下次进入时回填
                        JSONObject statusjson=new JSONObject();
                        statusjson.put("status_name",trueName);
                        statusjson.put("status_idcard",idCard);
                        LogManager.d(TAG,"认证失败:"+userid);
                        LogManager.d(TAG,"认证失败:"+trueName);
                        LogManager.d(TAG,"认证失败:"+idCard);
                        // The next visit with the same userid and no IDCard extra restores these
                        // two values in onCreate.
                        ACache.get(InfoIdentificationActivity.this).put(userid,statusjson);
                        ToastManager.showShort(InfoIdentificationActivity.this,errorMsg);
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    ToastManager.showShort(InfoIdentificationActivity.this, "认证中断，请联系客服");
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable err) {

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
     * 创建店铺
     * @param user
     */
    private void createStore(User user) {
        // Builds a shop whose shopUuid is uuid followed by the user id, with empty background and
        // slogan and status 0. It posts it as JSON with a default handler, and errors are only
        // logged.
        try {
            JSONObject shop = new JSONObject();
            shop.put("shopUuid", "uuid" + user.getUserId());
            shop.put("userId", user.getUserId());
            shop.put("background", "");
            shop.put("slogan", "");
            shop.put("status", 0);

            StringEntity entity = new StringEntity(shop.toString());
            AsyncHttpClient protocolRequest = new AsyncHttpClient();
            protocolRequest.post(this, BaofengConfig.getInstance(this).getURL("shop_url_shop_create"), entity, "application/json",
                    new JsonHttpResponseHandler());

        } catch (Exception e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听Android返回物理按钮
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doBack();
                // Returning true consumes the key, so the system's own back handling does not run.
                return true;
        }
        // Back opens the exit confirmation instead of closing the screen directly. Other keys
        // keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
