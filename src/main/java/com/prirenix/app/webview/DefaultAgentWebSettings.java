package com.prirenix.app.webview;

import android.webkit.WebView;

import com.just.library.AgentWebSettings;
import com.just.library.WebDefaultSettingsManager;

/**
 * AgentWeb默认设置，只加上应用的UserAgent后缀
 */
public class DefaultAgentWebSettings extends WebDefaultSettingsManager {
    @Override
    public AgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        // The same suffix every web page of the app sends, so the server knows the app.
        getWebSettings().setUserAgentString(getWebSettings().getUserAgentString() + " baofeng/666.33");
        return this;
    }
}
