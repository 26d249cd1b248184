/*
 * Shows the logged-in user's profile screen: name, masked ID number, a shortened signature, avatar
 * and verification status. onCreate binds views, loads the user from UserDao and wires the clicks,
 * and onResume refreshes the avatar and status through initData. A new avatar comes back through
 * onActivityResult, which decodes the file, shows it and uploads it as Base64. On success it saves
 * the returned face URL to the user record, config and ACache, then reloads the card web view.
 * Signature changes arrive as EventBus events that reuse setSelfData, so the register in onCreate
 * is paired with the unregister in onDestroy.
 */
package com.prirenix.it.app.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.activity.LoadingActivity;
import com.prirenix.it.app.activity.PersonalizedSignatureAct;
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
import com.prirenix.it.app.dialog.LoadingDialog;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.Base64Utils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的——个人中心
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = InfoActivity.class.getSimpleName();
    /**
     * Holds the user's info state, parsed as a boolean in initData; it decides which screen the
     * authentication row opens.
     */
    boolean checked;
    private WebView webView;
    @Bind(R.id.tv_name)
    TextView tvName;             //姓名
    @Bind(R.id.tv_idcard)
    TextView tvIdcard;           //身份证号
    @Bind(R.id.tv_sign)
    TextView tvSign;             //个性签名
    @Bind(R.id.rl_qianming)
    RelativeLayout rlQianming;   //个性签名
    /**
     * Logged-in user, read once in onCreate; the avatar upload writes its new face URL into this
     * same object before saving it through userDao.
     */
    User user;
    private UserDao userDao;
    private CordovaPreferences cordovaPreferences;

    /**
     * Shows a loading dialog, asks the server for a card URL keyed by the stored mobile number and
     * loads it into the card WebView; the dialog closes when the page finishes, on a JSON error,
     * or on request failure.
     */
    private void requestCard() {
        final LoadingDialog dialog = new LoadingDialog(InfoActivity.this, "正在加载…");
        dialog.show();
        String url = BaofengConfig.getInstance(this).getURL("card_head") + "openId=" + BaofengConfig.getInstance(this).getValue("userMobile");
        AppServerCalls.getAppServerCalls(this).get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            webView = (WebView) findViewById(R.id.card);
                            webView.loadUrl(response.getString("card"));
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    dialog.cancel();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.cancel();
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dialog.cancel();
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before any use of tvName, tvIdcard, tvSign or rlQianming further
        // down; until it runs, those fields are null.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Installs the app's crash handler as the default for every thread in the process, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // Registers this screen with AppManager; the back button below closes it through the same
        // manager.
        AppManager.getAppManager().addActivity(this);
        userDao = OverallsituationApplication.getDosession(
        ).getUserDao();
        user = userDao.getLoginedUser();
        findViewById(R.id.update_face).setOnClickListener(this);
        findViewById(R.id.authentification).setOnClickListener(this);
        //个性签名监听
        rlQianming.setOnClickListener(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText("个人信息");
        ImageView shareView = (ImageView) findViewById(R.id.memo);
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, shareView);
        // Shows the stored slogan at once; later edits arrive through onEvent.
        setSelfData(BaofengConfig.getInstance(this).getValue("slogan"));
        if (!TextUtils.isEmpty(user.getName())) {
            tvName.setText(user.getName() + "");
        } else {
            tvName.setText("暂无");

        }
        // Masks the middle of the ID number. For an 18-character value such as 123456789012345678,
        // substring(3, 14) is replaced by ten asterisks, giving 123**********5678. The length
        // check keeps the substring bounds valid.
        if (!TextUtils.isEmpty(user.getIdCard()) && user.getIdCard().length() > 6) {
            String idcard = user.getIdCard().replace(user.getIdCard().substring(3, user.getIdCard().length() - 4), "**********");
            tvIdcard.setText(idcard + "");
        } else {
            tvIdcard.setText("暂无");
        }
    }

    @Override
    protected void initData() {
        if (null != user) {
            // Boolean.parseBoolean gives true only for the text true, ignoring case; null or any
            // other text counts as unverified.
            checked = Boolean.parseBoolean(user.getInfoState());
            ImageView user_face = (ImageView) findViewById(R.id.face);
            AppServerCalls.getAppServerCalls(this).loadUserFace(user_face);
            // Only the verified case writes a status text; for an unverified user the label keeps
            // whatever the layout shows.
            if (checked) {
                TextView tv_vali_status = (TextView) findViewById(R.id.info_state);
                tv_vali_status.setText("通过认证");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initData on each resume picks up a new avatar or verification state after the
        // user returns from the screens started in onClick.
        initData();
    }

    @Override
    protected void initRecourse() {

    }

    @Override
    protected View initView() {
        View view = getLayoutInflater().inflate(R.layout.my_info, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Handles the avatar, authentication and signature rows; the back button has its own
        // listener set in onCreate.
        switch (v.getId()) {
            case R.id.update_face:
                BehaviorCollectionUtil.getInstance(this).doCollectionMY("3", "12");
                Intent intent = new Intent(this, SelectAndCutImageActivity.class);
                // Request code 3321 is matched in onActivityResult to pick up the cropped image.
                startActivityForResult(intent, 3321);
                break;
            case R.id.authentification:
                // Verified users see their checked details; everyone else goes to the
                // identification form.
                if (checked) {
                    Intent intent_authentificatio = new Intent(this, InfoCheckedActivity.class);
                    startActivity(intent_authentificatio);
                } else {
                    Intent intent_authentificatio = new Intent(this, InfoIdentificationActivity.class);
                    startActivity(intent_authentificatio);
                }
                break;
            case R.id.rl_qianming:
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4", "53", "", "");
                Intent qianming = new Intent(InfoActivity.this, PersonalizedSignatureAct.class);
                startActivity(qianming);
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Only RESULT_OK is handled, so a cancelled crop leaves the avatar unchanged.
        if (reqCode == 3321 && resCode == RESULT_OK) {
            Uri uri = data.getData();
            ImageView faceimg = (ImageView) findViewById(R.id.face);
            try {
                File img = new File(uri.toString().substring(7));
                InputStream is = new FileInputStream(img);
                final Bitmap bitmap;
                // The stream is closed in finally, so a decode failure does not leave it open.
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // bitmap is final so the upload callback can cache this same image under the URL
                // the server returns.
                final String faceBase64 = Base64Utils.bitmapToBase64(bitmap);
                LoadingActivity.show(this, "正在上传头像……");
                String url = BaofengConfig.getInstance(this).getURL("app_url_face_update");
                RequestParams params = new RequestParams();
                params.put("mobile", user.getMobile());
                params.put("data", faceBase64);
                // The post is asynchronous: the new image is shown and the file deleted right
                // after posting, before the server has answered.
                AsyncHttpUtils.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            LoadingActivity.close();
                            JSONObject json = new JSONObject(response);
                            // A false state leaves the local user record and caches untouched and
                            // shows the server's msg text.
                            if (json.getBoolean("state")) {
                                ToastManager.showShort(InfoActivity.this, "头像修改成功");
                                // The returned URL goes into the user row and into both the
                                // userface and userfacecached config keys, and the bitmap is
                                // cached with that URL as its key.
                                String faceUrl = json.getString("url");
                                user.setFace(faceUrl);
                                userDao.update(user);
                                BaofengConfig.getInstance(InfoActivity.this).put("userface", faceUrl);
                                BaofengConfig.getInstance(InfoActivity.this).put("userfacecached", faceUrl);
                                ACache.get(getApplicationContext()).put(faceUrl, bitmap);
                                //人员全名认证查卡
                                requestCard();
                                //清空缓存联系人信息
                                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).getYWIMKit(BaofengConfig.getInstance(InfoActivity.this).getValue("userid")).getContactService().clearAllContactInfoCache();
                            } else {
                                ToastManager.showShort(InfoActivity.this, json.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A parse or storage error is only logged; the loading screen is
                            // closed but no toast is shown.
                            LogManager.e(TAG, BaseUtils.getStackTrace(e));
                            LoadingActivity.close();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        LoadingActivity.close();
                        ToastManager.showShortCenter(InfoActivity.this, "网络异常，请重试");
                    }

                });
                faceimg.setImageBitmap(bitmap);
                is.close();
                img.delete();
            } catch (Exception e) {
                // Any failure while reading, decoding or posting ends here and is reported as a
                // failed avatar upload.
                LogManager.e(TAG, BaseUtils.getStackTrace(e));
                LoadingActivity.close();
                ToastManager.showShort(InfoActivity.this, "头像上传失败");
            }
        }
    }

    /**
     * 收到签名更新事件后显示签名
     */
    public void onEvent(EventBusBean eventBusBean) {
        LogManager.i(TAG, "" + eventBusBean.eventType);
        // Only CODE_SAVE_SALF is handled, and its data is the new signature string; other event
        // types are only logged.
        switch (eventBusBean.eventType) {
            case EventCode.CODE_SAVE_SALF:
                String data = (String) eventBusBean.data;
                LogManager.i(TAG, data);

                setSelfData(data);
                break;
        }
    }

    /**********************************************
     * 显示签名信息
     *
     * @param messageInfo  显示信息
     **********************************************/
    public void setSelfData(String messageInfo) {
        LogManager.i(TAG, "hi--" + messageInfo);
        if (!EmptyUtils.checkEmpty(messageInfo)) {
            messageInfo = BaseUtils.ToDBC(messageInfo);
            if (messageInfo.length() > 10) {
                tvSign.setText(messageInfo.substring(0, 10) + "...");
            } else {
                tvSign.setText(messageInfo);
            }

        } else {
            messageInfo = "未设置";
            tvSign.setText(messageInfo);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register in onCreate; a destroyed activity left
        // registered would keep receiving signature events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
