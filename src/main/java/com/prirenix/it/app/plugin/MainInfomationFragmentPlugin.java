/*
 * Exposes a fragment's page actions to JavaScript running in its WebView: opening system settings,
 * reloading a URL, starting the login screen, opening a URL in RemoteActivity, and returning the
 * device id and app version name. Every method works through the single MainInfomationFragment
 * passed to the constructor, mostly via its host activity, so the methods that call getActivity()
 * need the fragment to be attached when JavaScript calls them.
 */
package com.prirenix.it.app.plugin;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.frament.MainInfomationFragment;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.DeviceUtil;

public class MainInfomationFragmentPlugin {

    private MainInfomationFragment infomationFragment;
    private String TAG = "MainInfomationFragmentPlugin";

    public MainInfomationFragmentPlugin(MainInfomationFragment infomationFragment) {
        this.infomationFragment = infomationFragment;
    }


    /**
     * 设置网络
     **/
    @JavascriptInterface
    public void setNetWork() {
        // API levels above 10 open the general settings screen and older ones the wireless
        // settings; request code -1 means no result comes back to the fragment.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            infomationFragment.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), -1);
        } else {
            infomationFragment.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
        }
    }

    /**
     * 刷新页面
     **/
    @JavascriptInterface
    public void onReload(String s) {
        if (infomationFragment != null) {
            infomationFragment.loadUrl(s);
        }
    }

    /**
     * 页面转向登陆页面
     **/
    @JavascriptInterface
    public void goLogin(String backUrl) {
        // backUrl is only logged here, and the login activity is started without it.
        LogManager.i(TAG, backUrl);
        Intent intent = new Intent(infomationFragment.getActivity(), LoginActivity.class);
        infomationFragment.getActivity().startActivity(intent);
    }

    /**
     * 打开详情页面
     **/
    @JavascriptInterface
    public void openDetail(String url) {
        Intent intent = new Intent(infomationFragment.getActivity(), RemoteActivity.class);
        intent.putExtra("url", url);
        infomationFragment.getActivity().startActivity(intent);
    }

    /**
     * 获取设备号DeviceId
     */
    @JavascriptInterface
    public String getDeviceId() {
        return DeviceUtil.getDeviceId(infomationFragment.getActivity());
    }


    @JavascriptInterface
    public String getVersionName() {
        return AppUtils.getVersionName(infomationFragment.getActivity());
    }

}
