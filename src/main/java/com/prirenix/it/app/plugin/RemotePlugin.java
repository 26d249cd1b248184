/*
 * Bridges JavaScript in RemoteActivity's WebView to app actions: login, sharing, device and
 * version queries, opening settings, customer service chat, reloading and closing the page. Each
 * bridge method first asks remoteActivity.isAppPage() and does nothing, or returns null, when it
 * reports false, so only pages the activity accepts can use the bridge. Sharing either opens a
 * ShareDialog directly or stores the page's share data in shared preferences and posts an EventBus
 * event that tells subscribers whether to show or hide a share button.
 */
package com.prirenix.it.app.plugin;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.DeviceUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.ShareDialog;

import de.greenrobot.event.EventBus;

/**
 * 说明：JS交互
 */
public final class RemotePlugin {

    public String activityPackage = "com.prirenix.it.app.activity";
    private RemoteActivity remoteActivity;
    private String TAG = "RemotePlugin";

    public RemotePlugin(RemoteActivity remoteActivity) {
        this.remoteActivity = remoteActivity;
    }

    /**
     * 页面转向登陆页面
     **/
    @JavascriptInterface
    public void goLogin(String backUrl) {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        LogManager.i(TAG, backUrl);
        Intent intent = new Intent(remoteActivity, LoginActivity.class);
        // The return address travels to LoginActivity as the remote_back_url extra.
        intent.putExtra("remote_back_url", backUrl);
        remoteActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void shareApp(String title, final String imgUrl, final String data, final String url) {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        Log.v(TAG, "===js分享交互成功！");
        // The title doubles as a mode switch: the literal "shareApp" shows the invite dialog and
        // ignores the other three arguments, while any other title is treated as share data for
        // the current page.
        if ("shareApp".equals(title)) {
            BaofengConfig baofengConfig = BaofengConfig.getInstance(remoteActivity);
            String url_share_invite_share = baofengConfig.getURL("app_url_share_invite_register");
            BehaviorCollectionUtil.getInstance(remoteActivity).doCollectionMY("3", "21");
            //弹出分享弹窗
            ShareDialog shareDialog = new ShareDialog(remoteActivity);
            shareDialog.setTitle("保险人都来开店赚钱了！");
            shareDialog.setContent("我正在使用保蜂APP展业，开店不花钱，高推广费、高性价比产品！签单快，提现快，强烈推荐您加入！");
            // The invite link is the configured invite URL followed by ?introducedId= and the
            // current user id from the app configuration.
            shareDialog.setUrl(url_share_invite_share + "?introducedId=" + baofengConfig.getValue("userid"));
            shareDialog.setIcon("https://mmbiz.qlogo.cn/mmbiz/nOqag9ia9BOEibhbSk29icxcHUI4Rq1Z3vOjRystbRbicibcauVjvlfONqWpmLpPow9fbxfzWBAXXvV1J5DcMk44nrQ/0?wx_fmt=png");
            shareDialog.show();
        } else {
            if (remoteActivity != null) {
                // Prefixing with "" turns a null argument into the text "null" rather than passing
                // null to the preferences store.
                SharedPreferencesOper.setString(remoteActivity.getApplication(), "Share_data", "" + data);
                SharedPreferencesOper.setString(remoteActivity.getApplication(), "Share_imgUrl", "" + imgUrl);
                SharedPreferencesOper.setString(remoteActivity.getApplication(), "Share_link", "" + url);
                SharedPreferencesOper.setString(remoteActivity.getApplication(), "Share_title", "" + title);
                // The link is read back from preferences, so the event reflects what was stored:
                // an empty link posts CLOSE_SHAREBUTTON and anything else posts SHOE_SHAREBUTTON.
                if (EmptyUtils.checkEmpty(SharedPreferencesOper.getString(remoteActivity.getApplicationContext(), "Share_link"))) {
                    EventBus.getDefault().post(new EventBusBean(EventCode.CLOSE_SHAREBUTTON, ""));
                } else {
                    EventBus.getDefault().post(new EventBusBean(EventCode.SHOE_SHAREBUTTON, ""));
                }
            }
        }
    }

    /**
     * 获取设备号DeviceId
     */
    @JavascriptInterface
    public String getDeviceId() {
        if (!remoteActivity.isAppPage()) {
            return null;
        }
        final String deviceId = DeviceUtil.getDeviceId(remoteActivity);
        LogManager.i(TAG, deviceId);
        return deviceId;
    }

    /**
     * 获取APP版本号
     */
    @JavascriptInterface
    public String getVersionName() {
        if (!remoteActivity.isAppPage()) {
            return null;
        }
        return AppUtils.getVersionName(remoteActivity);
    }


    @JavascriptInterface
    public void setNetWork() {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        // Same API-level split as the fragment plugins: above API 10 the general settings screen,
        // otherwise wireless settings, with request code -1 so no result is returned.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            remoteActivity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), -1);
        } else {
            remoteActivity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
        }
    }

    /**
     * 跳转到云旺客户咨询页
     **/
    @JavascriptInterface
    public void goCustomerUI() {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        if (remoteActivity != null) {
            // The customer service screen is opened for the user id held in the app configuration.
            final OpenIMManager openIMManager = OpenIMManager.getInstance(OverallsituationApplication.getInstance());
            BaofengConfig baofengConfig = BaofengConfig.getInstance(remoteActivity);
            openIMManager.goCustomerServiceUI(baofengConfig.getValue("userid"));
        }
    }

    /**
     * 刷新页面
     **/
    @JavascriptInterface
    public void onReload(String url) {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        remoteActivity.loadUrl(url);
    }

    @JavascriptInterface
    public void CloseWebView() {
        if (!remoteActivity.isAppPage()) {
            return;
        }
        // Ends the hosting activity rather than navigating the WebView back.
        remoteActivity.finish();
    }

}
