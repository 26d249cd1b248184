/*
 * Drives the popup "more" menu that a screen opens from its memo button. openMenu taps the button,
 * runs the main looper so the popup is attached, and takes the list from the most recently added
 * window. pick reopens the menu and clicks the row whose label matches, and labels renders the
 * rows as text. started pops the next intent the application launched, so each pick is followed by
 * reading exactly one intent.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoCheckedActivity;
import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The title bar's more menu (BaofengConfig.initPopupMenu). */
public class MenuTest extends AppTest {

    @Before
    public void launcherStarted() {
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
    }

    /** Opens the more menu of a screen and returns its rows, as shown. */
    static ListView openMenu(Activity screen) {
        screen.findViewById(R.id.memo).performClick();
        // Idling lets the popup window be added and its list laid out. Without it the list could
        // have no children yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is the most recently added one, expected to be the popup. Any other
        // top window makes the cast or lookup fail.
        return (ListView) windows.get(windows.size() - 1).findViewById(R.id.lv_popup_list);
    }

    /** Opens the more menu of a screen and taps the row with that label. */
    static void pick(Activity screen, String label) {
        ListView rows = openMenu(screen);
        // Only attached child views are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.tv_list_item)).getText())) {
                // The position doubles as the row id.
                rows.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    private static String labels(ListView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.tv_list_item)).getText());
            // A visible menu_point adds '•' straight after the label. For example, "消息" with its
            // dot becomes "消息•".
            if (row.findViewById(R.id.menu_point).getVisibility() == View.VISIBLE) out.append('•');
            out.append(' ');
        }
        // trim drops the space left after the last row.
        return out.toString().trim();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theMenuLeadsToMessagesHomeAndHelp() {
        login("13800000001", "123456");
        InfoCheckedActivity screen = Robolectric.buildActivity(InfoCheckedActivity.class).setup().get();
        // A logged-in user on this screen sees four entries, including share, and no unread dot.
        assertEquals("消息 首页 帮助 分享", labels(openMenu(screen)));
        openMenu(screen);

        pick(screen, "消息");
        assertEquals(MainMessageActivity.class.getName(), started().getComponent().getClassName());
        pick(screen, "首页");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        pick(screen, "帮助");
        Intent help = started();
        assertEquals(RemoteActivity.class.getName(), help.getComponent().getClassName());
        // The help page's URL is taken from the config under app_url_remarks_help, so the test
        // compares against the same source.
        assertEquals(BaofengConfig.getInstance(screen).getURL("app_url_remarks_help"), help.getStringExtra("url"));
    }

    @Test
    public void aScreenHidesSomeEntriesTheDotMarksUnreadNoticesAndALoggedOutUserMustLogIn() {
        // Marking notices unread in the config is what makes the dot appear on the messages row.
        BaofengConfig.getInstance(RuntimeEnvironment.getApplication()).put("MessageIsRead", "false");
        SysMessageInfo screen = Robolectric.buildActivity(SysMessageInfo.class).setup().get();
        // This screen's menu omits share, and the dot marks messages.
        assertEquals("消息• 首页 帮助", labels(openMenu(screen)));
        openMenu(screen);
        // A push arrives while the screen is up; the menu still acts for this screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("device_token", "t-menu"));
        // Idling runs the push receiver before the row is tapped, so the menu is checked after the
        // broadcast is handled.
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, "首页");
        // With no one logged in, home leads to the login screen.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
