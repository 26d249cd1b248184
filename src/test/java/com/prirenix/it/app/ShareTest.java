/*
 * Checks the share panel's WeChat path end to end. The panel packs the title, content, link and a
 * small icon into an Intent for WXEntryActivity, which sends the share and later takes WeChat's
 * answer as another Intent. WXAPIFactory.wxAppInstalled is a static flag that the tests switch to
 * make WeChat present or absent, so every test must leave it true. sharePanel logs in and waits
 * for the home screen to cache the agent's face before opening the panel, since that face becomes
 * the icon.
 */
package com.prirenix.it.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoCheckedActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a link to WeChat through the share panel and the WeChat entry screen. */
public class ShareTest extends AppTest {

    @Before
    public void launcherStarted() {
        // Sets up the shared image loader before any screen uses it, and the next line resets
        // WeChat to installed for each test.
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        WXAPIFactory.wxAppInstalled = true;
    }

    /** Logged in, the home screen has cached the agent's face (the share icon); the verified details' menu shares. */
    private static InfoCheckedActivity sharePanel() {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen caches the face in the background, so the test waits for the
        // userfacecached value to appear before sharing.
        waitUntil(() -> !EmptyUtils.checkEmpty(BaofengConfig.getInstance(RuntimeEnvironment.getApplication()).getValue("userfacecached")));
        InfoCheckedActivity screen = Robolectric.buildActivity(InfoCheckedActivity.class).setup().get();
        MenuTest.pick(screen, "分享");
        return screen;
    }

    @Test
    public void theVerifiedDetailsLinkGoesToAWeChatChat() {
        InfoCheckedActivity screen = sharePanel();
        Dialog panel = ShadowDialog.getLatestDialog();
        // This panel hides its QQ button.
        assertEquals(android.view.View.GONE, panel.findViewById(R.id.share_qq).getVisibility());
        panel.findViewById(R.id.share_wechat).performClick();
        // Picking a target dismisses the panel before the share starts.
        assertFalse(panel.isShowing());
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The share the panel hands the WeChat entry screen to send: to a chat (not the timeline), with a small icon.
        Intent share = shadowOf(screen).peekNextStartedActivity();
        // false selects a chat; true selects the timeline, as the moments test shows.
        assertFalse(share.getBooleanExtra("timelineOrSession", false));
        assertEquals("张伟的认证资料", share.getStringExtra("title"));
        assertEquals("该业务员信息已通过监管机构认证", share.getStringExtra("content"));
        assertTrue(share.getStringExtra("url").endsWith("static/userdetail.html?shopUuid=S1001"));
        // The icon bytes must be non-empty and at most 32 * 1024 = 32768 bytes.
        assertTrue(share.getByteArrayExtra("icon").length > 0 && share.getByteArrayExtra("icon").length <= 32 * 1024);
        WXEntryActivity entry = next(screen);
        // The entry screen finishes as soon as it has handed the share on.
        assertTrue(entry.isFinishing());

        // WeChat took it and answers through the same entry screen, which sends nothing more.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void momentsGetTheTimelineAndNoWeChatMeansNothingIsSent() {
        InfoCheckedActivity screen = sharePanel();
        // The moments button asks for the timeline.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechatmoments).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent timeline = shadowOf(screen).getNextStartedActivity();
        assertTrue(timeline.getBooleanExtra("timelineOrSession", false));
        WXAPIFactory.wxAppInstalled = false;
        // Replaying the same Intent with WeChat absent shows a toast and sends nothing.
        Robolectric.buildActivity(WXEntryActivity.class, timeline).setup();
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端"));
        // Nothing was sent, so WeChat does not answer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WXAPIFactory.wxAppInstalled = true;
        Robolectric.buildActivity(WXEntryActivity.class, timeline).setup();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    /** A page's icon that can't be fetched (nothing listens on its port): the chat share goes on with the bundled picture. */
    @Test
    public void anIconThatCantBeFetchedGivesWayToTheBundledPicture() throws IOException {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port with
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String link = "http://localhost:18080/platform/remark/help.html";
        RemoteActivity page = RemoteTest.open(link);
        RemoteTest.baofeng(page).shareApp("帮助", "http://localhost:" + closed + "/icon.png", "帮助", link);
        page.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), chat.getComponent().getClassName());
        byte[] icon = chat.getByteArrayExtra("icon");
        // Comparing the first pixel of both decoded bitmaps tells the bundled face_default apart
        // from another picture without comparing encoded bytes.
        int bundled = BitmapFactory.decodeResource(page.getResources(), R.drawable.face_default).getPixel(0, 0);
        assertEquals(bundled, BitmapFactory.decodeByteArray(icon, 0, icon.length).getPixel(0, 0));
    }
}
