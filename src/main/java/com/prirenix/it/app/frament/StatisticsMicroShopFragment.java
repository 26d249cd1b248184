/*
 * Shows a statistics chart page for the current shop inside a Cordova web view that sits in a
 * pull-to-refresh layout. onCreateView builds the Cordova engine over the layout's web view,
 * exposes a plugin to page scripts, loads the chart URL and installs clients that record the last
 * URL and drive OnLoadProgress. OnLoadProgress shows a loading panel while a page loads and, if no
 * finish arrives within a delay, loads a local fallback page carrying the last URL. onDestroy
 * cancels that pending timeout before destroying the Cordova view.
 */
package com.prirenix.it.app.frament;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.RemoteViewManager;
import com.prirenix.it.app.plugin.StatisticsMicroShopPlugin;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.prirenix.it.app.view.storm.refresh.StormRefreshWebView;

import java.util.Observer;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class StatisticsMicroShopFragment extends Fragment implements StormRefreshLayout.OnRefreshListener {
    private CordovaWebView cordovaWebView;
    private StormRefreshWebView systemWebView;
    private LinearLayout loadingLayout;
    private String TAG = "StatisticsMicroShop";
    private String reloadUrl = null;
    private StormRefreshLayout stormRefreshLayout;
    /**
     * Created in onCreateView before any load starts, since the web client callbacks call it.
     */
    private OnLoadProgress onLoadProgress = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micro_fragment_remote, null);
        systemWebView = (StormRefreshWebView) view.findViewById(R.id.remote_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        onLoadProgress = new OnLoadProgress(this);
        OverallsituationApplication app = (OverallsituationApplication)getActivity().getApplication();
        ConfigXmlParser parser = app.getParser();
        SystemWebViewEngine webViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(webViewEngine);
        // Cordova is initialised only once per view, with the plugin entries and preferences
        // parsed by the application.
        if(!cordovaWebView.isInitialized()) {
            cordovaWebView.init(new MyCordovaInterfaceImpl((getActivity())), parser.getPluginEntries(),
                    parser.getPreferences());
        }
        // Page scripts reach StatisticsMicroShopPlugin through the global name baofeng.
        systemWebView.addJavascriptInterface(new StatisticsMicroShopPlugin(this), "baofeng");
        loadPage(cordovaWebView);
        setUserAgent(systemWebView);
        systemWebView.setWebViewClient(new SystemWebViewClient(webViewEngine) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "*****加载完成页面******" + url);
                // Both start and finish record the URL, so reloadUrl holds the most recent one for
                // the timeout to pass to the fallback page.
                reloadUrl = url;
                // Each finished URL is recorded with RemoteViewManager before the timeout is
                // cancelled and the panel hidden.
                RemoteViewManager.getRemoteViewManager().addUrl(url);
                onLoadProgress.showProgressing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "*****始加载页面*****" + url);
                reloadUrl = url;
                // Starting a load shows the panel and restarts the timeout.
                onLoadProgress.showProgressing(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(TAG, "***********加载出错页面********************" + reloadUrl);
                // Any load error switches to the local fallback page, here without the reloadUrl
                // query the timeout adds; every error code reaches the default case, which hides
                // the panel.
                loadUrl("file:///android_asset/wifi/wifi.html");
                LogManager.e(TAG, "失败 url " + reloadUrl);
                LogManager.e(TAG, "失败 code " + errorCode);
                LogManager.e(TAG, "失败 description " + description);
                LogManager.e(TAG, "失败 failingUrl " + failingUrl);
                switch (errorCode) {
                    default:
                        onLoadProgress.showProgressing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone, SMS and MMS schemes are handed to the system instead of being loaded;
                // true is returned even when no app handles the intent, so the web view never
                // loads them itself.
                boolean telLink = url.startsWith("tel:") || url.startsWith("sms:") ||
                        url.startsWith("smsto:") || url.startsWith("mms:") ||
                        url.startsWith("mmsto:");
                if (telLink) {
                    // 交给系统处理电话、短信链接
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    return true;
                }
                // All other URLs follow Cordova's own handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        systemWebView.setWebChromeClient(new SystemWebChromeClient(webViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                int version = Build.VERSION.SDK_INT;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogManager.e(TAG,newProgress+"------加载情况");
            }
        });
        stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        // 设置刷新头背景色
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        // 设置下拉刷新字体颜色
        stormRefreshLayout.setTextColor(R.color.black);

        /** 设置上下拉刷新的监听 */
        stormRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    private class OnLoadProgress {
        /**
         * Base delay in milliseconds; showProgressing doubles it, so the fallback page appears
         * 20000 ms after a load starts without finishing.
         */
        private static final int RETRY_DELAY = 10000;
        private Handler handler = null;
        private Runnable runnable = null;
        private Observer retryObsrver = null;
        private StatisticsMicroShopFragment statisticsMicroShopFragment = null;

        public OnLoadProgress(StatisticsMicroShopFragment statisticsMicroShopFragment) {
            this.statisticsMicroShopFragment = statisticsMicroShopFragment;
            init();
        }

        private void init() {
            // A no-argument Handler uses the looper of the thread creating it, here the main
            // thread in onCreateView, so the timeout runs on the UI thread.
            handler = new Handler();
            runnable = new Runnable() {
                public void run() {
                    onTimeout();
                }
            };
        }

        private void onTimeout() {

            // Appends the last URL as the reloadUrl query value without encoding it.
            statisticsMicroShopFragment
                    .loadUrl("file:///android_asset/wifi/wifi.html" + "?reloadUrl=" + statisticsMicroShopFragment.reloadUrl);
        }

        public void showProgressing(boolean start) {
            if (start) {
                showLoginProgressGUI(true);
                // Removing first leaves only one pending timeout, timed from the latest start.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, StatisticsMicroShopFragment.OnLoadProgress.RETRY_DELAY * 2);
            } else {
                handler.removeCallbacks(runnable);
                showLoginProgressGUI(false);
            }
        }

        private void showLoginProgressGUI(boolean start) {
            if (start) {
                try {
                    if(statisticsMicroShopFragment != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                } catch (WindowManager.BadTokenException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                if(statisticsMicroShopFragment != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    public void loadUrl(String url) {
        // All loads, including the fallback page, go through the Cordova view.
        cordovaWebView.loadUrl(url);
    }

    public void loadPage(CordovaWebView cordovaWebView) {
        // The chart URL comes from the config key shop_urlstatistice_chart, with the stored
        // shop_uuid as the shopUuid query value; loading goes through the field, not the argument.
        String url = BaofengConfig.getInstance(getActivity()).getURL("shop_urlstatistice_chart") +
                "?shopUuid=" +
                BaseUtils.getValue(getActivity(),"shop_uuid");
        LogManager.i(TAG, "url:" + url);
        loadUrl(url);
    }
    public void setUserAgent(SystemWebView appView) {
        // The current agent is read from the field and the extended one written to the argument,
        // which onCreateView passes as the same view; a fixed token is appended and the vertical
        // scrollbar is hidden.
        String oldAgent = systemWebView.getSettings().getUserAgentString();

        String newAgent = oldAgent + " baofeng/666.33";
        appView.getSettings().setUserAgentString(newAgent);
        appView.setVerticalScrollBarEnabled(false);
        LogManager.i(TAG, appView.getSettings().getUserAgentString());
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh(StormRefreshLayout refreshLayout) {
        // Refreshes other than a pull-down are finished straight away.
        if (refreshLayout.isIspulldown()) {
            // 延时1s
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                }
            }.sendEmptyMessageDelayed(0, 1000);

        } else {
            // 刷新结束
            refreshLayout.refreshFinish();
        }
    }

    @Override
    public void onLoadMore(StormRefreshLayout refreshLayout) {
    }

    @Override
    public void onDestroy() {
        if (onLoadProgress != null) {
            // Cancelling the pending timeout first keeps it from loading the fallback page into a
            // view that is being destroyed.
            onLoadProgress.handler.removeCallbacks(onLoadProgress.runnable);
        }
        if (cordovaWebView != null) {
            // handleDestroy tears down the Cordova view and its plugins.
            cordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }
}
