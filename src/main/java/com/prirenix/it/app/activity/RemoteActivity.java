/*
 * Shows a remote web page in a WebView under a title bar with back, finish and share buttons, plus
 * an overlay for load errors. onCreate wires the buttons, registers with EventBus and creates
 * mHandler; initData configures the WebView, loads the intent's "url" extra and installs the page
 * and chrome clients. The WebViewClient callbacks post numbered messages (103–106) to mHandler,
 * which hides the progress bar and fills in and shows the error overlay. Each finished page clears
 * the four stored Share_* preferences and calls the page's remoteExec() so the page can refill
 * them before the share dialog reads them. EventBus events load a URL after login and show or hide
 * the share button.
 */
package com.prirenix.it.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.RemoteViewManager;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.plugin.RemotePlugin;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.ShareDialog;
import com.prirenix.it.app.view.storm.refresh.StormRefreshWebView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaPreferences;

public class RemoteActivity extends BaseActivity {

    private String TAG = "RemoteActivity";
    private WebView systemWebView;

    // 顶部视图
    private TextView closeBt;
    private TextView bt_finish;
    private TextView memo;
    private TextView textView;

    /**
     * Set in onPageStarted and again in onPageFinished, so isAppPage always judges the page that
     * most recently started or finished loading.
     */
    private String reloadUrl = null;
    private ProgressBar mProgressBar;
    private Timer mTimer;            //设置定时器
    /**
     * Holds the last progress value from onProgressChanged, from 0 to 100.
     */
    private int progressNum = 0;
    private Handler mHandler;

    // 网络异常时 显示
    private View no_network;
    private TextView wifi_connect_error;
    private Button resetBtn;
    private CordovaPreferences cordovaPreferences;
    private LinearLayout wifiLayout;


    private Boolean not_refresh = true;

    // 用于文件上传
    private ValueCallback<Uri> uploadCallback = null;
    private Intent intent;

    /**
     * These four are read from the Cordova preferences at the end of onCreate; help is
     * platform_url with "remark" appended.
     */
    private String info = null;
    private String star = null;
    private String shop = null;
    private String help = null;

    /**
     * Switches between the two branches for weixin pay URLs in shouldOverrideUrlLoading; the close
     * button also sets it to true.
     */
    public boolean WeiXinPayCanBack = false;// 微信支付退出

    /**
     * Used with find(), this matches whenever the URL contains a "?", because both \S* runs may be
     * empty; parseSuffix uses it to decide whether to strip a query.
     */
    private static final Pattern pattern = Pattern
            .compile("\\S*[?]\\S*");

    @Override
    protected void onResume() {
        super.onResume();
        systemWebView.onResume();
        // Reloads the page each time the activity comes back to the foreground, including after a
        // pay, dial or file-picker activity started from here.
        systemWebView.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void share(View view) {
        LogManager.i(TAG, "点击    分享  按钮");
        // Posts to a Handler on the calling thread's looper, so the JavaScript call runs after the
        // current event has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                systemWebView.loadUrl("javascript:remoteExec()");
            }
        });
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Installs the app's uncaught-exception handler for every thread, built from the same
        // preferences.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        closeBt = (TextView) findViewById(R.id.close_bt);
        bt_finish = (TextView) findViewById(R.id.bt_finish);
        memo = (TextView) findViewById(R.id.tv_share);
        no_network = findViewById(R.id.no_network);
        wifi_connect_error = (TextView) findViewById(R.id.wifi_connect_error);
        resetBtn = (Button) findViewById(R.id.resetBtn);
        // Retry hides the progress bar and the error overlay, then reloads whatever page the
        // WebView currently holds.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.GONE);
                no_network.setVisibility(View.GONE);
                systemWebView.reload();
            }
        });
        memo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reads the four Share_* values at click time; onPageFinished blanks
                // them on each load, so the dialog shows only what was stored after the last page
                // finished.
                final ShareDialog dialog = new ShareDialog(RemoteActivity.this);
                dialog.setTitle(SharedPreferencesOper.getString(getApplicationContext(), "Share_title"));
                dialog.setContent(SharedPreferencesOper.getString(getApplicationContext(), "Share_data"));
                dialog.setUrl(SharedPreferencesOper.getString(getApplicationContext(), "Share_link"));
                dialog.setIcon(SharedPreferencesOper.getString(getApplicationContext(), "Share_imgUrl"));
                dialog.addHidePlatform(ShareDialog.Platform.QQ);
                dialog.setCallback(new ShareDialog.ShareCallBack() {
                    @Override
                    public void onBack(final ShareDialog.Platform p) {
                        final String pname = p.name();
                        // The share callback may arrive off the UI thread, and the WebView must
                        // only be touched on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The plus signs sit inside the quoted JavaScript string: for
                                // platform Wechat the page runs AndroidShareCallback('+Wechat+').
                                // A null name falls back to Wechat.
                                systemWebView.loadUrl("javascript:AndroidShareCallback('+" + (pname == null ? ShareDialog.Platform.Wechat.name() : pname) + "+')");
                                // On versions below KITKAT the activity is closed right after
                                // reporting the share.
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    finish();
                                }
                            }
                        });
                    }
                });

                dialog.show();
            }
        });
        closeBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Arms the flag so that the next weixin pay URL goes back in history instead of
                // opening the pay app again.
                WeiXinPayCanBack = true;
                // Steps back through WebView history first and closes the activity only when there
                // is no history left.
                if (systemWebView.canGoBack()) {
                    systemWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity();
                }
            }
        });
        bt_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        // Creates mHandler, which every WebViewClient callback below posts to.
        initTimeoutHandle();
        // Paired with unregister in onDestroy and in onKeyDown.
        EventBus.getDefault().register(this);

        info = cordovaPreferences.getString("Information", null);
        star = cordovaPreferences.getString("StarProducts", null);
        shop = cordovaPreferences.getString("micro_store_url", null);
        help = cordovaPreferences.getString("platform_url", null) + "remark";
    }


    /**
     * Called by EventBus for each EventBusBean. A login-success event loads the URL carried in
     * data, and a null URL is ignored by loadUrl. The share-button events switch to the UI thread
     * because delivery may happen on the posting thread.
     */
    public void onEvent(EventBusBean bean) {
        LogManager.i(TAG, bean.eventType + "");
        switch (bean.eventType) {
            case EventCode.CODE_REMOTE_LOIGN_SUCCESS:
                String url = (String) bean.data;
                LogManager.i(TAG, url + "   url");
                loadUrl(url);
                break;
            case EventCode.SHOE_SHAREBUTTON:
                runOnUiThread(new Runnable() {
                    public void run() {
                        memo.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case EventCode.CLOSE_SHAREBUTTON:
                runOnUiThread(new Runnable() {
                    public void run() {
                        memo.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (systemWebView != null) {
            // Detaches child views before destroy so the WebView releases them while it is torn
            // down.
            systemWebView.removeAllViews();
            systemWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    // 设置刷新视图
    public void setRefreshView() {
        /**
         * 刷新webview
         */
        systemWebView.reload();
    }


    @Override
    protected void initData() {

        handler = new Handler();


        ((OverallsituationApplication) getApplication()).getParser();
        // Exposes a RemotePlugin to page JavaScript under the name given here; isAppPage is the
        // check for whether the current page counts as an app page.
        systemWebView.addJavascriptInterface(new RemotePlugin(this), "baofeng");

        LogManager.d(TAG, "loadUrl:"
                + getIntent().getStringExtra("url"));

        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Blocks HTTP content on HTTPS pages; this setting exists only from LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Appends an extra token to the WebView's default user agent string.
        settings.setUserAgentString(systemWebView.getSettings()
                .getUserAgentString() + " baofeng/666.33");
        systemWebView.setVerticalScrollBarEnabled(false);

        // String concatenation turns a missing extra into the text "null", so loadUrl's null check
        // does not skip it.
        loadUrl("" + getIntent().getStringExtra("url"));
        systemWebView.setDownloadListener(new MyWebViewDownLoadListener());
        systemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(TAG, "*****开始加载页面*****" + url);
                // Records the URL, shows the progress bar and hides the share button until an
                // event shows it again.
                reloadUrl = url;
                mProgressBar.setVisibility(View.VISIBLE);
                memo.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "*****加载完成页面******" + url);
                mProgressBar.setVisibility(View.GONE);
                // Records the final URL, updates the title and adds the URL to RemoteViewManager.
                showWebPage(view, url);

                // The finish button is shown only while there is history to go back through.
                if (systemWebView.canGoBack()) {
                    bt_finish.setVisibility(View.VISIBLE);
                } else {
                    bt_finish.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessage(106);

                // Clears the share data on each finished page, then calls remoteExec() so the page
                // can supply new data.
                SharedPreferencesOper.setString(getApplication(), "Share_data", "");
                SharedPreferencesOper.setString(getApplication(), "Share_imgUrl", "");
                SharedPreferencesOper.setString(getApplication(), "Share_link", "");
                SharedPreferencesOper.setString(getApplication(), "Share_title", "");
                systemWebView.loadUrl("javascript:remoteExec()");
                Log.d(TAG, "Prompt请求:javascript:remoteExec()");

                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "***********加载出错页面onReceivedSslError:"
                        + error.toString() + "=============" + error.getUrl() + "==============" + error.getPrimaryError());
                // 证书无效时不继续加载
                handler.cancel();
                // Message 103 hides the progress bar and shows the server-error overlay.
                mHandler.sendEmptyMessage(103);
            }


            /**
             * 安卓6.0 加载异常页面
             * @param view
             * @param request
             * @param error
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e(TAG, "***********安卓6.0以上 加载异常页面 onReceivedError:"
                        + reloadUrl);
                Log.e(TAG, "(错误码:" + error.getErrorCode() + " " + error.getDescription().toString() + ")");
                // Only main-frame failures show the overlay; failed images or scripts are only
                // logged. A failed DNS lookup shows the "network unavailable" text (105), and any
                // other error shows the server-error text (104).
                if (request.isForMainFrame()) {
                    if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
                        mHandler.sendEmptyMessage(105);
                    } else {
                        mHandler.sendEmptyMessage(104);
                    }
                }
                super.onReceivedError(view, request, error);
            }

            /**
             * 安卓6.0 以下加载异常页面
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 6.0 及以上由新版回调处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "=======交给新版错误回调方法");

                } else {
                    // Before M there is no main-frame check, so any error reported here shows the
                    // overlay.
                    Log.e(TAG, "***********安卓6.0以下 加载异常页面 onReceivedError:"
                            + reloadUrl + "failingUrl:");
                    Log.e(TAG, "(错误码:" + errorCode + " " + description + ")" + "failingUrl");
                    if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                        mHandler.sendEmptyMessage(105);
                    } else {
                        mHandler.sendEmptyMessage(104);
                    }


                    LogManager.e(TAG, "失败 url " + reloadUrl);
                    LogManager.e(TAG, "失败 code " + errorCode);
                    LogManager.e(TAG, "失败 description " + description);
                    LogManager.e(TAG, "失败 failingUrl " + failingUrl);
                    switch (errorCode) {
                        default:
                            super.onReceivedError(view, errorCode, description,
                                    failingUrl);
                            break;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogManager.d("shouldOverrideUrlLoading()", url + "");
                // Returning true tells the WebView the app handled the URL; only the final else
                // branch returns false and lets the WebView load it.
                boolean rtn = true;
                if (url.startsWith("weixin://wap/pay?")) {
                    Log.e(TAG, "shouldOverrideUrlLoading(交给外部处理)：" + url);
                    // The flag alternates: with it false, a pay URL opens the external app and
                    // sets it to true; the next pay URL resets it to false and goes back one page
                    // instead. A missing pay app is only logged.
                    if (WeiXinPayCanBack) {
                        WeiXinPayCanBack = false;
                        if (systemWebView.canGoBack()) {
                            systemWebView.goBack();
                        }
                    } else {
                        WeiXinPayCanBack = true;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                } else if (url.startsWith("tel:") || url.startsWith("sms:")
                        || url.startsWith("smsto:") || url.startsWith("mms:")
                        || url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else if (url.indexOf("download.htm") != -1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } else if (url.indexOf("resource/asset/pdf") != -1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    rtn = false;
                }
                return rtn;
            }

        });

        systemWebView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is shortened to ten characters by setPageTitle before it is shown.
                setPageTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogManager.e(TAG, newProgress + "------加载进度");
                progressNum = newProgress;
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    LogManager.v(TAG, "Stop TimeOut runnable in onProgressChanged");

                }
            }

            // Stores the callback and opens a picker for any openable content type; the result
            // comes back in onActivityResult. onShowFileChooser also goes through this method.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
                uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("*/*");
                startActivityForResult(i, 5731);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Adapts the single-Uri callback to the array form. A cancelled pick delivers
                // null, which tells the WebView no file was chosen. Returning true claims the
                // chooser request.
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, null, null);
                return true;
            }

        });
    }

    private void showWebPage(WebView view, String url) {
        reloadUrl = url;
        setPageTitle(view.getTitle());
        RemoteViewManager.getRemoteViewManager().addUrl(reloadUrl);
    }

    public void setPageTitle(String str) {
        // For example, a 14-character title becomes its first 10 characters plus "..."; titles
        // that EmptyUtils.checkEmpty reports as empty are shown unchanged.
        if (!EmptyUtils.checkEmpty(str)) {
            if (str.length() > 10) {
                str = str.substring(0, 10) + "...";
            }
        }
        LogManager.i(TAG, "title:" + str);
        textView.setText(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is not checked: any result clears the pending callback. A cancelled
        // pick or missing data delivers null, and clearing the field stops the same callback from
        // being called twice.
        Uri uri = null;
        LogManager.e(TAG, "----------------------requestCode-----------------------"+requestCode);
        if (intent != null && resultCode == Activity.RESULT_OK)
            uri = intent.getData();
        Log.i(TAG, "Receive file chooser URL: " + uri);
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }





    // 只有本应用服务器的页面才能使用 JS 接口
    public boolean isAppPage() {
        // Decided by the app config's isAppUrl on reloadUrl, so it follows the page most recently
        // started or finished.
        return BaofengConfig.getInstance(this).isAppUrl(reloadUrl);
    }

    public WebView getSystemWebView() {
        return systemWebView;
    }

    /**
     * Accepts only StormRefreshWebView, but the field holds any WebView.
     */
    public void setSystemWebView(StormRefreshWebView systemWebView) {
        this.systemWebView = systemWebView;
    }

    @Override
    protected void initRecourse() {
        // These views are used by initData, setPageTitle and the clients, so they must be found
        // before any of those run.
        textView = (TextView) findViewById(R.id.title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading_progres);
        systemWebView = (WebView) findViewById(R.id.remote_view);
    }

    @Override
    protected View initView() {
        return View.inflate(this, R.layout.activity_remote, null);
    }

    private String parseSuffix(String url) {
        Matcher m = pattern.matcher(url);
        String[] split = url.toString().split("/");
        String s = split[split.length - 1];
        if (m.find()) {
            s = s.split("\\?")[0];
            s = s.split("\\.")[1];
        } else {
            s = s.split("\\.")[1];
        }

        return s;
    }

    /**
     * Null paths are ignored; any other string goes straight to the WebView.
     */
    public void loadUrl(String path) {
        if (path != null) {
            systemWebView.loadUrl(path);
        }
    }

    public void stopLoad() {
        systemWebView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        LogManager.i(TAG, "back" + event.getRepeatCount());
        // The first back press closes the activity whatever the WebView history holds, unlike the
        // close button, which goes back first. Key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            EventBus.getDefault().unregister(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTimeoutHandle() {
        // Created on the thread that runs onCreate, so messages are handled there. Message 102
        // shows the timeout text and overlay, then sends 44, which falls to the default branch and
        // does nothing.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102:
                        LogManager.v(TAG, "=============TimeOut=====================");
                        wifi_connect_error.setText("很抱歉，加载超时，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessage(44);
                        break;
                    case 103:
                        LogManager.v(TAG, "Stop TimeOut runable in onReceivedSslError");
                        mProgressBar.setVisibility(View.GONE);
                        wifi_connect_error.setText("很抱歉，服务器错误，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        break;
                    case 104:
                        LogManager.v(TAG, "Stop TimeOut runable in onReceivedError");
                        mProgressBar.setVisibility(View.GONE);
                        wifi_connect_error.setText("很抱歉，服务器错误，请稍后重试！");
                        no_network.setVisibility(View.VISIBLE);
                        break;
                    case 105:
                        LogManager.v(TAG, "Stop TimeOut runable in onPageStarted");
                        wifi_connect_error.setText("当前网络不可用，请检查您的网络设置！");
                        mProgressBar.setVisibility(View.GONE);
                        no_network.setVisibility(View.VISIBLE);
                        break;
                    // 106 only hides the progress bar and leaves any error overlay as it is.
                    case 106:
                        mProgressBar.setVisibility(View.GONE);
                        LogManager.v(TAG, "Stop TimeOut runable in  onPageFinished");
                        break;
                    default:
                        break;
                }
            }
        };
    }



    /**
     * Hands every download URL to an external viewer through ACTION_VIEW; the user agent, mimetype
     * and content length are not used.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Records a share action with fixed arguments through BehaviorCollectionUtil, then asks the
     * page to run remoteExec() through share.
     */
    private void GoShare() {
        BehaviorCollectionUtil.getInstance(getApplicationContext()).doCollectionShop("4", "57", "", "");
        LogManager.d(TAG, "onclic share");
        share(null);
    }

}
