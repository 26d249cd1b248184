/*
 * Shows the share screen, where one button opens a QR-code share screen and the other opens a
 * share dialog with a fixed title, text, icon and link. The link starts as the
 * app_share_url_default preference and is replaced by the url field of a POST reply from the
 * server once that reply arrives, so a tap before the reply shares the default. Activity results
 * are forwarded to the Tencent SDK so that results of a share started from the dialog reach the
 * dialog's listener.
 */
package com.prirenix.it.app.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.ShareDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tauth.Tencent;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONObject;

/**
 * 分享APP
 *
 */
@SuppressLint("InflateParams")
public class ShareAPPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 配置类
     */
    private CordovaPreferences cordovaPreferences;
    /**
     * Link used by the share dialog; it stays null until onCreate reads the preference, and
     * remains null if the preference is absent and no server reply supplies a url.
     */
    private String share_url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are fetched first because both the crash handler and the default share link
        // read from them.
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // 捕获未处理异常
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // activity管理
        AppManager.getAppManager().addActivity(this);

        findViewById(R.id.QRcode_share).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        share_url = cordovaPreferences.getString("app_share_url_default", null);
        String share_get_share_url = BaofengConfig.getInstance(this).getURL("app_url_share_get_share_url");
        // Posts with no parameters and returns at once, so share_url is overwritten later and only
        // on a successful reply whose JSON holds a url string; any parse failure leaves the
        // earlier value in place.
        AppServerCalls.getAppServerCalls(this).post(share_get_share_url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    share_url = response.getString("url");
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRecourse() {
        ((TextView) findViewById(R.id.title_tv)).setText("分享APP");
        ImageView memo = ((ImageView) findViewById(R.id.memo));
        BaofengConfig.getInstance(this).initPopupMenu(memo);
    }

    @Override
    protected View initView() {
        View root = getLayoutInflater().inflate(R.layout.my_share_app, null);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button first logs a behavior event with its own code pair, then acts.
            case R.id.QRcode_share:
                //分享二维码
                BehaviorCollectionUtil.getInstance(this).doCollectionMY("3", "20");
                startActivity(new Intent(this, QRCodeShareAPPActivity.class));
                break;
            case R.id.share:
                BehaviorCollectionUtil.getInstance(this).doCollectionMY("3", "21");
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setTitle("为您推荐保蜂APP");
                shareDialog.setContent("帮您识别谁更会买你的保险");
                // share_url is read at tap time, so whatever value the server reply has set by
                // then is what gets shared.
                shareDialog.setUrl(share_url);
                shareDialog.setIcon("https://mmbiz.qlogo.cn/mmbiz/nOqag9ia9BOEibhbSk29icxcHUI4Rq1Z3vOjRystbRbicibcauVjvlfONqWpmLpPow9fbxfzWBAXXvV1J5DcMk44nrQ/0?wx_fmt=png");
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the Tencent SDK along with the static listener held by ShareDialog,
        // which is how the outcome of a share launched from that dialog is delivered.
        Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialog.listener);
    }
}
