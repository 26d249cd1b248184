/*
 * Shows one information page in a plain WebView. onCreate finds the view, configures its settings,
 * attaches the page and progress clients, and only then loads the page, so settings and listeners
 * are in place before the first request. loadPage picks the URL from stored values: the bare
 * information URL when either the shop id or the user mobile is empty, otherwise that URL with
 * mobile and shop query parameters. The clients mostly log and defer to default handling, and
 * links stay inside the view.
 */
package com.prirenix.app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

public class WebViewActivity extends AppCompatActivity {

    private static final String TAG = "WebViewActivity";
    private WebView systemWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view2);
        systemWebView=(WebView)findViewById(R.id.webview);
        setUserAgent();
        // Clients are attached before loadPage runs, so the first page's start, finish and
        // progress events are reported.
        systemWebView.setWebViewClient(mWebViewClient);
        systemWebView.setWebChromeClient(mWebChromeClient);
        loadPage();
    }
    /**
     * 装载网页
     */
    public void loadPage() {
        String strUrl;
        // The emptiness check reads the config values, while the query values below come from
        // shared preferences under different keys. If either config value is empty, the page loads
        // with no query string.
        if (EmptyUtils.checkEmpty(BaofengConfig.getInstance(this).getValue("shop_uuid"))
                || EmptyUtils.checkEmpty(BaofengConfig.getInstance(this).getValue("userMobile"))) {
            strUrl = BaofengConfig.getInstance(this).getURL("information");
        }else {
            //获取商城路径
            strUrl = BaofengConfig.getInstance(this).getURL("information") +("?mobile=")+
                    SharedPreferencesOper.getString(this.getApplicationContext(),
                            "KEY_USER_MOBILE")+("&shopUuid=")+
                    SharedPreferencesOper.getString(this.getApplicationContext(),
                            "KEY_SHOP_UUID");
        }
        loadUrl(strUrl);
    }
    /**
     * 加载url地址
     */
    public void loadUrl(String url) {
        // Logs the exact URL, including any query string, before it is handed to the view.
        LogManager.i(TAG, "url:" + url);
        systemWebView.loadUrl(url);
    }
    /**
     * 更改user_agent
     */
    public void setUserAgent(){
        // The current agent is read before anything changes, so each call appends the suffix to
        // the string it finds at that moment.
        String ua = systemWebView.getSettings().getUserAgentString();
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置缓存
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUserAgentString(ua +  " baofeng/666.33");
        // Image and mixed-content settings change only when the device runs exactly API 23. Other
        // versions keep their defaults.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            settings.setBlockNetworkImage(false);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
    /**
     * webviewcliet信息接收者,记录网页加载状态的
     */
    private WebViewClient mWebViewClient = new WebViewClient(){

        /**
         * 开始加载网页触发
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "*****资讯始加载页面*****" + url);
        }

        /**
         * 网页加载完成触发
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "*****资讯加载完成页面******" + url);
        }
        /**
         * 网页加载错误处理
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
        // The request-based variant defers to the default handling, while the older code-based
        // variant above does nothing at all.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            super.onReceivedError(view, request, error);
        }
        /**
         * 处理Https请求错误(取消加载)
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error is logged, and then the default handler runs, which cancels the load.
            Log.i(TAG, "***********onReceivedSslError：https加载出错(已取消加载)：" + error.toString());
            super.onReceivedSslError(view, handler, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself, so navigation stays on this
            // screen instead of going to another app.
            return false;
        }
    };
    /**
     * WebChromeClient 消息推送者，用来记录当前网页页面加载的进度的
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        /**
         * 显示网页加载的进度值
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Logs each progress update from 0 to 100 at error level.
            LogManager.e(TAG,String.valueOf( newProgress )+ "------加载情况");
        }
    };
}
