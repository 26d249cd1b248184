// Stand-in for AgentWeb's AgentWebSettings (not served); applies settings to a WebView and exposes its WebSettings.
package com.just.library;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface AgentWebSettings {

    AgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
