package com.prirenix.app.webview;

import android.webkit.WebView;

import com.prirenix.it.app.view.R;

/**
 * 资讯页（AgentWeb设置版）：与WebViewActivity同一页面，WebView由CustomAgentWebSettings设置
 */
public class AgentWebViewActivity extends WebViewActivity {

    /**
     * WebViewActivity.onCreate calls this before attaching the clients and loading the page, so the
     * first request already carries these settings and the " baofeng/666.33" user agent.
     */
    @Override
    public void setUserAgent() {
        new CustomAgentWebSettings().toSetting((WebView) findViewById(R.id.webview));
    }
}
