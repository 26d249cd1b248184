/*
 * Extends the library's default WebView settings: defaults are applied first, then a fixed token
 * is appended to the user-agent, network images are allowed, and file access, including access
 * from and across file URLs, is turned off.
 */
package com.prirenix.app.webview;

import android.webkit.WebView;

import com.just.library.AgentWebSettings;
import com.just.library.WebDefaultSettingsManager;

public class CustomAgentWebSettings extends WebDefaultSettingsManager {
   //设置webView属性
    @Override
    public AgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        String ua = getWebSettings().getUserAgentString();
        getWebSettings().setUserAgentString(ua + " baofeng/666.33");
        getWebSettings().setBlockNetworkImage(false);
        getWebSettings().setAllowFileAccess(false);
        getWebSettings().setAllowFileAccessFromFileURLs(false);
        getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        // Returns this manager so callers receive the adjusted settings object.
        return this ;
    }
}
