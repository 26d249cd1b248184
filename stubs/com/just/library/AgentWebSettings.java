// Stand-in for AgentWeb's AgentWebSettings (not served); applies settings to a WebView.
package com.just.library;

import android.webkit.WebView;

public interface AgentWebSettings {

    AgentWebSettings toSetting(WebView webView);
}
