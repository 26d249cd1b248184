/*
 * Drives RemoteActivity, the app's WebView screen, under Robolectric and checks what a page gets
 * from the window.baofeng bridge. Robolectric's shadow WebView does not load pages itself, so the
 * helpers fire the WebViewClient callbacks by hand. open starts the activity and reports the first
 * load as finished. loadRunningScripts runs a page's inline scripts in Rhino against the real
 * bridge object. Each test then follows one path: the share panel to the WeChat screen, the error
 * overlay and reload, the login round trip, the host check, payment links, file picking and the
 * close button.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.plugin.RemotePlugin;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.ShareDialog;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page container RemoteActivity and the page's JavaScript bridge window.baofeng (RemotePlugin). */
public class RemoteTest extends AppTest {
    /**
     * A page on the app's own backend host; unlike the outside host in a later test, the bridge
     * answers calls made from it.
     */
    private static final String HELP = "http://localhost:18080/platform/remark/help.html";

    /** A web page opened as the app opens one (extra "url"), loaded to its end as the WebView reports it. */
    static RemoteActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so by the time it returns
        // the WebView has been asked to load the url extra.
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, new Intent(app, RemoteActivity.class).putExtra("url", url)).setup().get();
        // The shadow only records the last URL passed to loadUrl. The check must come before
        // onPageFinished, which loads javascript:remoteExec() and so replaces the recorded URL.
        assertEquals(url, web(remote).getLastLoadedUrl());
        web(remote).getWebViewClient().onPageFinished(remote.getSystemWebView(), url);
        return remote;
    }

    static ShadowWebView web(RemoteActivity remote) {
        return shadowOf(remote.getSystemWebView());
    }

    /** The bridge object the page reaches as window.baofeng. */
    static RemotePlugin baofeng(RemoteActivity remote) {
        // Null if nothing was registered under that name; the cast fails if something other than a
        // RemotePlugin was.
        return (RemotePlugin) web(remote).getJavascriptInterface("baofeng");
    }

    /**
     * The page loads (again) with its scripts run as the WebView runs them, window.baofeng bound: the page's own while it
     * loads, then the app's onPageFinished, then what that loads into the page ("javascript:...").
     */
    static void loadRunningScripts(RemoteActivity remote, String url) throws IOException {
        String html;
        // The page is fetched from the test server here, since the shadow WebView never downloads
        // it.
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty page makes next() throw NoSuchElementException.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Context.enter binds a Rhino context to this thread; the exit in the finally block must
        // run on the same thread to release it.
        Context js = Context.enter();
        try {
            Scriptable window = js.initStandardObjects();
            // The global scope plays the browser window: window refers back to itself, so scripts
            // reach the bridge either as window.baofeng or as a bare name.
            ScriptableObject.putProperty(window, "window", window);
            // javaToJS wraps the live RemotePlugin, so script calls land on the same object the
            // activity registered and act on the activity.
            ScriptableObject.putProperty(window, "baofeng", Context.javaToJS(baofeng(remote), window));
            // Scripts that read location.href see the page's own URL. The url is pasted between
            // quotes without escaping, so it must contain no single quote.
            js.evaluateString(window, "var location = {href: '" + url + "'};", url, 1, null);
            // Only bare <script> tags match. Without DOTALL the dot stops at line ends, so a
            // script body must sit on one line to be run.
            Matcher script = Pattern.compile("<script>(.*?)</script>").matcher(html);
            while (script.find()) {
                // Scripts run in page order in one shared scope, so a later script sees what an
                // earlier one defined.
                js.evaluateString(window, script.group(1), url, 1, null);
            }
            // As in a browser, the app's onPageFinished runs after the page's scripts; it loads a
            // javascript: URL, which becomes the last loaded URL.
            web(remote).getWebViewClient().onPageFinished(remote.getSystemWebView(), url);
            // Strips the scheme and runs the rest in the same scope; for example,
            // javascript:remoteExec() runs as remoteExec() against functions the page defined.
            js.evaluateString(window, web(remote).getLastLoadedUrl().substring("javascript:".length()), url, 1, null);
        } finally {
            Context.exit();
        }
    }

    @Test
    public void productPageHandsItsShareOverOnceLoadedAndTheShareReachesThePage() throws IOException {
        String product = "http://localhost:18080/shop/static/prodetail.html?productId=2001&shopUuid=S1001";
        RemoteActivity remote = open(product);
        View share = remote.findViewById(R.id.tv_share);
        // Loading again with the scripts running is what makes the product page pass its share
        // data to the bridge; open does not run them.
        loadRunningScripts(remote, product);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // The panel reports the chosen share back to the page through a javascript: call to
        // AndroidShareCallback.
        assertTrue(web(remote).getLastLoadedUrl().startsWith("javascript:AndroidShareCallback("));
        // The WeChat screen is started later, so the test waits for it instead of reading it at
        // once.
        waitUntil(() -> shadowOf(remote).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(remote).getNextStartedActivity();
        // Title and content come from the page's scripts, while the link is the page's own URL.
        assertEquals(product, wechat.getStringExtra("url"));
        assertEquals("安康重疾保障计划", wechat.getStringExtra("title"));
        assertEquals("100种重疾全面保障", wechat.getStringExtra("content"));
    }

    @Test
    public void aGoodReloadTakesTheErrorOverlayAway() {
        RemoteActivity remote = open(HELP);
        // Marked as the main frame, the request stands for the page itself rather than one of its
        // resources.
        WebResourceRequest page = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(HELP); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        web(remote).getWebViewClient().onReceivedError(remote.getSystemWebView(), page, new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // The overlay change is posted to the main looper, so the looper is drained before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = remote.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The reset button reloads the page. That reload is reported finished by hand, and a
        // finish with no error in between hides the overlay.
        remote.findViewById(R.id.resetBtn).performClick();
        web(remote).getWebViewClient().onPageFinished(remote.getSystemWebView(), HELP);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void pageLogsInThroughTheBridgeThenSharesReloadsAndCloses() {
        RemoteActivity remote = open(HELP);
        // The app's onPageFinished injects remoteExec(), so a finished load shows up as this
        // javascript: URL.
        assertEquals("javascript:remoteExec()", web(remote).getLastLoadedUrl());

        String back = "http://localhost:18080/shop/app/order/user_myorder.html?shopuuid=S1001";
        // The page asks for a login and passes the URL to return to; the bridge starts
        // LoginActivity.
        baofeng(remote).goLogin(back);
        LoginActivity login = next(remote);
        ((TextView) login.findViewById(R.id.mobile)).setText("13800000001");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.sub_btn).performClick();
        // After login the bridge loads the return URL with the mobile number added as one more
        // query parameter, giving ...?shopuuid=S1001&mobile=13800000001.
        waitUntil(() -> (back + "&mobile=13800000001").equals(web(remote).getLastLoadedUrl()));

        // shareApp takes the title, icon URL, content and link in that order, as the assertions
        // below match them.
        baofeng(remote).shareApp("我的订单", "http://localhost:18080/img/p2001.png", "订单一览", back);
        View share = remote.findViewById(R.id.tv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        waitUntil(() -> shadowOf(remote).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(remote).getNextStartedActivity();
        assertEquals(back, wechat.getStringExtra("url"));
        assertEquals("我的订单", wechat.getStringExtra("title"));
        assertEquals("订单一览", wechat.getStringExtra("content"));

        // onReload loads the given URL in place, and CloseWebView finishes the activity.
        baofeng(remote).onReload(HELP);
        assertEquals(HELP, web(remote).getLastLoadedUrl());
        baofeng(remote).CloseWebView();
        assertTrue(remote.isFinishing());
    }

    @Test
    public void pageWithNothingToShareHidesTheShareButton() {
        RemoteActivity remote = open(HELP);
        View share = remote.findViewById(R.id.tv_share);
        // With a link to share the button shows; when content and link are both empty it is hidden
        // again.
        baofeng(remote).shareApp("帮助", "", "帮助", HELP);
        assertEquals(View.VISIBLE, share.getVisibility());
        baofeng(remote).shareApp("帮助", "", "", "");
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void invitePageSharesTheAgentsRegistrationLink() {
        login("13800000001", "123456");
        RemoteActivity remote = open("http://localhost:18080/platform/remark/invite/yq_prize.html?introducedId=1001");
        // Called from the invite page, shareApp opens the panel at once, with a link built from
        // the page's introducedId rather than from the empty arguments.
        baofeng(remote).shareApp("shareApp", "", "", "");
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_qq).performClick();
        assertTrue(ShadowToast.showedToast("分享成功"));
        // the link and title the panel's QQ button shares, as the panel (the app's ShareDialog) holds them
        ShareDialog shared = ReflectionHelpers.getField(panel, "this$0");
        assertEquals("http://localhost:18080/register/v1/invite_register.html?introducedId=1001", shared.getUrl());
        assertEquals("保险人都来开店赚钱了！", shared.getTitle());
    }

    @Test
    public void aPageFromAnotherHostGetsNothingFromTheBridgeNorPlainHttpContent() {
        login("13800000001", "123456");
        // outside.example is a reserved domain; only the URL's host matters here.
        RemoteActivity remote = open("http://outside.example/page.html");
        baofeng(remote).goLogin("http://outside.example/back.html");
        // The bridge ignores goLogin from this host, so no login screen starts.
        assertEquals(null, shadowOf(remote).getNextStartedActivity());
        // The WebView also refuses to load http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, remote.getSystemWebView().getSettings().getMixedContentMode());
    }

    @Test
    public void aPaymentLinkWithNoAppForItLeavesThePageOpen() {
        RemoteActivity remote = open(HELP);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as on a device without the payment app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the app handled the weixin: link itself; the failed start must not close the
        // page.
        assertTrue(web(remote).getWebViewClient().shouldOverrideUrlLoading(remote.getSystemWebView(), "weixin://wap/pay?prepayid=1"));
        assertFalse(remote.isFinishing());
    }

    @Test
    public void aFileInputOpensAChooserAndGetsThePickedFile() {
        RemoteActivity remote = open(HELP);
        // A one-slot array lets the lambda, which may only capture effectively final variables,
        // hand the picked files out.
        Uri[][] picked = new Uri[1][];
        // Returning true tells the WebView that the app will answer the callback.
        assertTrue(web(remote).getWebChromeClient().onShowFileChooser(remote.getSystemWebView(), files -> picked[0] = files, null));
        Intent chooser = shadowOf(remote).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // receiveResult routes the picked file back through onActivityResult to the stored
        // callback.
        shadowOf(remote).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void closeGoesBackThroughThePagesBeforeClosing() {
        RemoteActivity remote = open(HELP);
        // The shadow keeps no real history, so canGoBack is set by hand.
        web(remote).setCanGoBack(true);
        remote.findViewById(R.id.close_bt).performClick();
        // With history the close button goes back one page and keeps the screen open; with no
        // history it finishes.
        assertEquals(1, web(remote).getGoBackInvocations());
        assertFalse(remote.isFinishing());
        web(remote).setCanGoBack(false);
        remote.findViewById(R.id.close_bt).performClick();
        assertTrue(remote.isFinishing());
    }
}
