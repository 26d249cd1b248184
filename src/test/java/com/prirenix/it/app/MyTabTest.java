/*
 * Tests the My tab of the main screen. A logged-in agent sees their name, face and signature, and
 * each entry opens a web page whose URL and backend content are checked. pageOf taps an entry,
 * takes the next screen as a RemoteActivity and returns its url extra. A visitor who taps the tab
 * is sent to log in.
 */
package com.prirenix.it.app;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The My tab (MainMyFragment) with the agent's name, face and signature, and its web pages. */
public class MyTabTest extends AppTest {

    /** The URL of the web page that a tap on this entry of the My tab opens. */
    private static String pageOf(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        // The cast fails if the entry opens anything but a web screen.
        RemoteActivity page = next(main);
        return page.getIntent().getStringExtra("url");
    }

    @Test
    public void myTabShowsTheAgentAndOpensHelpInviteAndWealthCentre() throws Exception {
        login("13800000001", "123456");
        BaofengConfig config = BaofengConfig.getInstance(RuntimeEnvironment.getApplication());
        waitUntil(() -> !EmptyUtils.checkEmpty(config.getValue("slogan")));     // the shop's slogan, fetched at login
        // The main screen is built only after the slogan is cached, so the tab can show it.
        MainActivity main = NewsTest.startMain();
        main.findViewById(R.id.rel_my).performClick();
        waitUntil(() -> "http://localhost:18080/img/face1001.png".equals(config.getValue("userfacecached")));   // the face, shown
        // Name, then signature, each followed by a newline in the screen's text dump.
        assertTrue(screen(main).contains("张伟\n用心服务每一位客户\n"));

        String help = pageOf(main, R.id.feedback);
        assertEquals("http://localhost:18080/platform/remark/help.html", help);
        assertTrue(NewsTest.fetch(help).contains("<h3>帮助</h3>"));

        String invite = pageOf(main, R.id.share_app);
        // The invite page is fetched from the backend and must carry the agent's name.
        assertTrue(NewsTest.fetch(invite).contains("张伟 邀请您加入"));

        String wealth = pageOf(main, R.id.ll_licai_manager);
        // The URL is the failure message, so a mismatch shows the full value. Only the part before
        // sign= is compared.
        assertTrue(wealth, wealth.startsWith("http://localhost:18080/wealth/extHayasset?extId=1001@S1001&pid=BB&mobile=13800000001&sign="));
        assertTrue(NewsTest.fetch(wealth).contains("张伟，您的账户余额"));
    }

    @Test
    public void myTabAsksAVisitorToLogInFirst() {
        // No login happens first, so the tab's tap must lead to the login screen.
        MainActivity main = NewsTest.startMain();
        main.findViewById(R.id.rel_my).performClick();
        assertTrue(next(main) instanceof LoginActivity);
    }
}
