/*
 * Lets the refresh layout ask this Cordova web view whether its page is at the top or the bottom,
 * in place of the generic scroll checks.
 */
package com.prirenix.it.app.view.storm.refresh;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * 放在 StormRefreshLayout 中的 Cordova WebView: 页面在顶部时可下拉, 在底部时可上拉
 */
public class StormRefreshWebView extends SystemWebView implements StormPullable {

    public StormRefreshWebView(Context context) {
        super(context);
    }

    public StormRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // The bottom is reached when the scroll offset plus the visible height covers the content
        // range, e.g. 1200 + 800 >= 2000.
        return getScrollY() + getHeight() >= computeVerticalScrollRange();
    }
}
