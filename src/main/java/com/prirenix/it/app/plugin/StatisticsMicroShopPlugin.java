/*
 * Gives JavaScript in the statistics micro-shop fragment's WebView two actions: opening system
 * settings (general settings above API 10, wireless settings below, with request code -1 so no
 * result returns) and reloading a URL through the fragment's loadUrl, skipped when no fragment was
 * supplied.
 */
package com.prirenix.it.app.plugin;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.prirenix.it.app.frament.StatisticsMicroShopFragment;

public class StatisticsMicroShopPlugin {

    private StatisticsMicroShopFragment shopFragment;

    public StatisticsMicroShopPlugin(StatisticsMicroShopFragment shopFragment) {
        this.shopFragment = shopFragment;
    }

    /**
     * 设置网络
     **/
    @JavascriptInterface
    public void setNetWork() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            shopFragment.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), -1);
        } else {
            shopFragment.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
        }
    }

    /**
     * 刷新页面
     **/
    @JavascriptInterface
    public void onReload(String s) {
        if (shopFragment != null) {
            shopFragment.loadUrl(s);
        }
    }
}
