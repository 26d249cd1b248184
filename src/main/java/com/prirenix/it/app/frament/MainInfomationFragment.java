/*
 * Shows an information web page in a WebView and tracks each load with a timeout and a shared
 * error panel. onCreateView wires the views, test buttons, WebView settings, both clients and a
 * JavaScript bridge, then loadPage builds the page URL from stored shop and user values. The
 * WebViewClient and WebChromeClient callbacks report what happened by sending numbered messages to
 * mHandler, which shows or hides the progress bar and error panel and cancels the pending timeout
 * runnable. Telephony links and links to other hosts are opened outside the fragment, while
 * same-host links stay in the WebView. reloadUrl remembers the last page started or finished so
 * the retry button can load it again.
 */
package com.prirenix.it.app.frament;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.library.AgentWebSettings;
import com.prirenix.app.webview.AgentWebViewActivity;
import com.prirenix.app.webview.DefaultAgentWebSettings;
import com.prirenix.app.webview.WebViewActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.RemoteViewManager;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.plugin.MainInfomationFragmentPlugin;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.NetworkUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

import de.greenrobot.event.EventBus;

public class MainInfomationFragment extends Fragment implements StormRefreshLayout.OnRefreshListener {
    private String TAG = "MainInfomationFragment";
    private ProgressBar mProgressBar;
    private LinearLayout loadingLayout;
    private WebView systemWebView;
    private Button resetBtn;
    private Button test_web;
    private Button test_web2;
    private Button test_web3;
    private View no_network;
    private TextView wifi_connect_error;
    /**
     * Set in onPageStarted and onPageFinished, so it is null until the first page starts loading.
     */
    private String reloadUrl = null;
    /**
     * Created in initTimeoutHandle and set to null in onDestroy; every status code from the web
     * callbacks is routed through it.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Delay in milliseconds before the timeout runnable fires, so 25000 gives a page 25 seconds to
     * reach full progress or finish.
     */
    private int timeout = 25000;
    private int mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micro_fragment_remote, container, false);
        systemWebView = (WebView) view.findViewById(R.id.remote_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        no_network = view.findViewById(R.id.no_network);
        wifi_connect_error = (TextView) view.findViewById(R.id.wifi_connect_error);
        resetBtn = (Button) view.findViewById(R.id.resetBtn);
        test_web = (Button) view.findViewById(R.id.test_web);
        test_web2 = (Button) view.findViewById(R.id.test_web2);
        test_web3 = (Button) view.findViewById(R.id.test_web3);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading_progres);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.GONE);
                // Retries the page that was last started or finished, which may be the one that
                // failed.
                loadUrl(reloadUrl);
            }
        });
        test_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.GONE);
                loadUrl("https://info.example/?mobile=10000000000&shopUuid=demo0001");
            }
        });
        test_web2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent);
            }
        });
        test_web3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgentWebViewActivity.class);
                startActivity(intent);
            }
        });
        // Must run before loadPage, because the client callbacks started by that load use mHandler
        // and runnable.
        initTimeoutHandle();
        setUserAgent(systemWebView);
        systemWebView.setWebViewClient(mWebViewClient);
        systemWebView.setWebChromeClient(mWebChromeClient);
        // Exposes the plugin object to page JavaScript as a global under the given name; this
        // depends on JavaScript being enabled in setUserAgent just above.
        systemWebView.addJavascriptInterface(new MainInfomationFragmentPlugin(this), "baofeng");
        loadPage();
        return view;
    }

    public void loadUrl(String url) {
        LogManager.i(TAG, "url:" + url);
        systemWebView.loadUrl(url);
    }

    /**
     * 超时handle
     */
    private void initTimeoutHandle() {
        // The handler is built without an explicit Looper, so it uses the looper of the thread
        // running onCreateView. Each case updates the UI for one load outcome.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102:
                        LogManager.v(TAG, "=============TimeOut=====================");
                        wifi_connect_error.setText("很抱歉，加载超时，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        // After a timeout, code 44 is sent as a follow-up, and that case only
                        // writes a log line.
                        mHandler.sendEmptyMessage(44);
                        break;
                    case 103:
                        LogManager.v(TAG, "Stop TimeOut runable in onReceivedSslError");
                        mProgressBar.setVisibility(View.GONE);
                        wifi_connect_error.setText("很抱歉，服务器错误，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        // Removing the runnable stops a later timeout from replacing this
                        // server-error text with the timeout text.
                        mHandler.removeCallbacks(runnable);
                        break;
                    case 104:
                        LogManager.v(TAG, "Stop TimeOut runable in onReceivedError");
                        mProgressBar.setVisibility(View.GONE);
                        wifi_connect_error.setText("很抱歉，服务器错误，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(runnable);
                        break;
                    case 105:
                        LogManager.v(TAG, "Stop TimeOut runable in onPageStarted");
                        wifi_connect_error.setText("当前网络不可用，请检查您的网络设置！");
                        mProgressBar.setVisibility(View.GONE);
                        no_network.setVisibility(View.VISIBLE);
                        mHandler.removeCallbacks(runnable);
                        break;
                    case 106:
                        mProgressBar.setVisibility(View.GONE);
                        LogManager.v(TAG, "Stop TimeOut runable in  onPageFinished");
                        // The error panel is not hidden here; onPageStarted hides it when the
                        // network is available.
                        mHandler.removeCallbacks(runnable);
                        break;
                    case 44:
                        LogManager.v(TAG, "===clean webview cache===");
                        break;
                    case 45:
                        LogManager.v(TAG, "===New　Builde Zixun　 ===");
                        // Posts a RELOAD_ZIXUN event with empty extra fields to every EventBus
                        // subscriber.
                        EventBus.getDefault().post(new EventBusBean(EventCode.RELOAD_ZIXUN, "", ""));
                        break;
                }
            }
        };
        // The runnable only posts code 102, so the timeout UI is handled in the same switch as the
        // other outcomes.
        runnable = new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(102);
            }
        };
    }

    /**
     * 加载新的页面
     */
    public void loadPage() {
        String shopCode = BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
        String mobile = BaofengConfig.getInstance(getActivity()).getValue("userMobile");
        String url = BaofengConfig.getInstance(getActivity()).getURL("information");
        // The query is added only when both config values are non-empty, but the values appended
        // come from the SharedPreferences keys, not from the values checked. For example, with
        // shop_uuid "s1" and userMobile "m1", the URL becomes the information URL plus "?mobile="
        // and the stored KEY_USER_MOBILE, then "&shopUuid=" and the stored KEY_SHOP_UUID. If
        // either config value is empty, the bare information URL is loaded.
        if (!(EmptyUtils.checkEmpty(shopCode) || EmptyUtils.checkEmpty(mobile))) {
            url += "?mobile=" + SharedPreferencesOper.getString(getActivity().getApplicationContext(), "KEY_USER_MOBILE") + "&shopUuid=" + SharedPreferencesOper.getString(getActivity().getApplicationContext(), "KEY_SHOP_UUID");
        }
        loadUrl(url);
    }

    /**
     * 获取url
     */
    private String getUrl() {
        // Builds the same URL as loadPage without loading it; isInfoHost uses it only to read the
        // host of the information page.
        String shopCode = BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
        String mobile = BaofengConfig.getInstance(getActivity()).getValue("userMobile");
        String url = BaofengConfig.getInstance(getActivity()).getURL("information");
        if (!(EmptyUtils.checkEmpty(shopCode) || EmptyUtils.checkEmpty(mobile))) {
            url += "?mobile=" + SharedPreferencesOper.getString(getActivity().getApplicationContext(), "KEY_USER_MOBILE") + "&shopUuid=" + SharedPreferencesOper.getString(getActivity().getApplicationContext(), "KEY_SHOP_UUID");
        }
        return url;
    }

    /**
     * 数据加载完成
     */
    public void MatchShowShareButton(String url) {
        String[] temp = url.split("/");
        String temp1 = temp[temp.length - 1];
    }

    /**
     * 自定义设置UserAgent
     */
    public void setUserAgent(WebView webView) {
        // The stock user agent is read before any change, so the suffix set below is added to the
        // default string rather than replacing it.
        String ua = systemWebView.getSettings().getUserAgentString();
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setUserAgentString(ua + " baofeng/666.33");
        // setMixedContentMode exists only from API 21, so this block is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        LogManager.i(TAG, webView.getSettings().getUserAgentString());
    }


    /**
     * Returns a new DefaultAgentWebSettings on each call.
     */
    public AgentWebSettings getSettings() {
        return new DefaultAgentWebSettings();
    }


    /**
     * Each progress step updates the bar. Reaching 100 cancels the timeout, so a page that is
     * fully loaded is not reported as timed out even if onPageFinished comes later.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogManager.e(TAG, newProgress + "------加载情况");
            mProgress = newProgress;
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                LogManager.v(TAG, "Stop TimeOut runnable in onProgressChanged");
                mHandler.removeCallbacks(runnable);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        //打电话 启动短信等
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Telephony and messaging schemes are handed to system apps with ACTION_VIEW. If no
            // app can handle the intent, the exception is only logged.
            if (url.startsWith("tel:")
                    || url.startsWith("sms:") || url.startsWith("smsto:")
                    || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                // 启动电话 短信应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + url);
                }
            } else if (!isInfoHost(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + url);
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true means the WebView never loads a URL by itself; same-host links are
            // reloaded through view.loadUrl, which calls onPageStarted again.
            return true;
        }

        // Compares hosts case-insensitively, so "INFO.host" matches "info.host". It calls getUrl
        // on every check, so it follows the current stored shop and user values.
        private boolean isInfoHost(String url) {
            String host = Uri.parse(url).getHost();
            return host != null && host.equalsIgnoreCase(Uri.parse(getUrl()).getHost());
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "*****资讯始加载页面*****" + url);
            mProgressBar.setVisibility(View.VISIBLE);
            // When offline, code 105 shows the panel at once and no timeout is started. Otherwise
            // any pending timeout is removed before a new one is posted, so only one timer is
            // pending per load, and the error panel is hidden.
            if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                mHandler.sendEmptyMessage(105);

            } else {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, timeout);
                no_network.setVisibility(View.GONE);
            }
            // Recorded even when offline, so the retry button targets the page that could not
            // load.
            reloadUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "*****资讯加载完成页面******" + url);
            reloadUrl = url;
            // Every finished URL is passed to RemoteViewManager.
            RemoteViewManager.getRemoteViewManager().addUrl(url);
            MatchShowShareButton(url);
            // Code 106 hides the progress bar and cancels the timeout.
            mHandler.sendEmptyMessage(106);
        }

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            Log.i(TAG, "***********onReceivedSslError：https加载出错(已取消加载)：" + error.toString());
            // Cancelling aborts the load of the page that failed its certificate check; code 103
            // then shows the server error text.
            handler.cancel();
            mHandler.sendEmptyMessage(103);
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e(TAG, "***********安卓6.0以上 加载异常页面 onReceivedError:" + reloadUrl);
            Log.e(TAG, "(错误码:" + error.getErrorCode() + " " + error.getDescription().toString() + ")");
            // Only main-frame failures show the error panel; failures of images, scripts and other
            // subresources are just logged.
            if (request.isForMainFrame()) {

                mHandler.sendEmptyMessage(104);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above, the base request-based onReceivedError, which is called at the
            // top of the other overload, forwards main-frame errors to this deprecated overload.
            // Sending 104 only below API 23 keeps each failure from being handled twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e(TAG, "=======交给新版错误回调方法");

            } else {
                Log.e(TAG, "***********安卓6.0以下 加载异常页面 onReceivedError:" + reloadUrl + "failingUrl:");
                Log.e(TAG, "(错误码:" + errorCode + " " + description + ")failingUrl");
                mHandler.sendEmptyMessage(104);

                LogManager.e(TAG, "失败 url " + reloadUrl);
                LogManager.e(TAG, "失败 code " + errorCode);
                LogManager.e(TAG, "失败 description " + description);
                LogManager.e(TAG, "失败 failingUrl " + failingUrl);

                switch (errorCode) {
                    case 400:
                    case 404:
                        break;
                    case -12:
                        break;
                }
            }
        }

    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the host activity with EventBus, and only when it is not already registered,
        // so repeated calls do not register it twice.
        if (getActivity() != null) {
            if (!EventBus.getDefault().isRegistered(getActivity())) {
                EventBus.getDefault().register(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the queued timeout runnable and any pending status messages before the handler is
        // dropped and the WebView destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        systemWebView.destroy();
    }


    @Override
    public void onRefresh(final StormRefreshLayout refreshLayout) {
        // On pull-down, a one-off Handler reloads the WebView after one second. For any other
        // refresh, the layout is told to finish at once.
        if (refreshLayout.isIspulldown()) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    systemWebView.reload();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else {
            refreshLayout.refreshFinish();
        }

    }


    /**
     * Loading more content has no effect for this page.
     */
    @Override
    public void onLoadMore(StormRefreshLayout refreshLayout) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * With EventBus 2.x, a registered subscriber receives events through methods named onEvent.
     * RELOAD_DATA rebuilds the URL from the current stored values and loads it; all other event
     * types are ignored.
     */
    public void onEvent(EventBusBean info) {
        switch (info.eventType) {
            case EventCode.RELOAD_DATA:// 登录后刷新资讯列表
                LogManager.v(TAG, "登录后刷新资讯列表");
                loadPage();
                break;

            default:
                break;
        }
    }

}
