/*
 * Tests the customer tab of the main screen: the list grouped under letter headers, the letter
 * index, search, and the placeholder for an agent with no customers. openCustomerTab walks the
 * path a user takes: launch, skip to the last guide page, start, log in, tap the customer tab. It
 * then waits for either the list or the no-data view. Every later lookup goes through tab, which
 * returns the view of the visible customer fragment. clickCustomer, also used by
 * CustomerDetailsTest, taps a laid-out row by its shown name.
 */
package com.prirenix.it.app;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.frament.MainCustomerManageFragment;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The customer tab of the main screen: the list under letter headers, the letter index and the search. */
public class CustomersTest extends AppTest {

    /** The app started as Android does, past the guide, logged in, then the customer tab tapped; it waits for the list. */
    static MainActivity openCustomerTab(String mobile, String password) {
        NoLoginActivity guide = next(StartTest.launch());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The pager jumps to its last page without smooth scrolling before start is tapped; for a
        // three-page guide the index set is 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_btn).performClick();
        MainActivity main = next(guide);
        login(mobile, password);
        main.findViewById(R.id.rel_client).performClick();
        // Either view counts as loaded, so the helper serves agents with customers and the one
        // whose customers were removed.
        waitUntil(() -> tab(main).findViewById(R.id.list_bar).getVisibility() == View.VISIBLE
                || tab(main).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        advance(Duration.ofMillis(100));
        return main;
    }

    /** The view of the customer tab shown. */
    static View tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is both the customer fragment and visible counts, so other
            // fragments held by the manager are passed over.
            if (f instanceof MainCustomerManageFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("customer tab not shown");
    }

    /** Taps the row of the customer with this name. */
    static void clickCustomer(MainActivity main, String name) {
        RecyclerView list = (RecyclerView) tab(main).findViewById(R.id.list_view);
        // Only children currently laid out are checked, so a customer scrolled out of view is
        // reported as not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.nickName);
            // Children without a nickName view are skipped; the click then goes to the row's
            // ll_item container, not the name text.
            if (row != null && name.contentEquals(row.getText())) {
                list.getChildAt(i).findViewById(R.id.ll_item).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void search(MainActivity main, String text) {
        ((EditText) tab(main).findViewById(R.id.search_text)).setText(text);
        // The 100 ms lets the filter triggered by the text change reach the list.
        advance(Duration.ofMillis(100));
    }

    @Test
    public void customerTabListsTheCustomersUnderTheirLettersAndSearchFiltersThem() {
        MainActivity main = openCustomerTab("13800000001", "123456");
        assertTrue(screen(main), screen(main).contains("客户\n搜索\nC\n陈静\nL\n刘洋\nW\n王强\n"));
        // The local database holds four customers, one more than the three names checked above;
        // the fourth lies further down, under Z.
        List<Customer> stored = OverallsituationApplication.getDosession().getCustomerDao().loadAll();
        assertEquals(4, stored.size());
        for (Customer c : stored) {
            assertEquals("1001", c.getBelong());
        }

        tab(main).findViewById(R.id.search_btn_off).performClick();
        assertEquals(View.GONE, tab(main).findViewById(R.id.alphaView).getVisibility());
        // The query is in Latin letters yet leaves one customer between the cancel text and the
        // bottom tab text, so search matches more than literal characters of the name.
        search(main, "wq");
        assertTrue(screen(main), screen(main).matches("(?s).*取消\n王强\n首页.*"));

        // Tapping cha ends the search and brings back the full list with its letter headers.
        tab(main).findViewById(R.id.cha).performClick();
        advance(Duration.ofMillis(100));
        assertTrue(screen(main), screen(main).contains("搜索\nC\n陈静\nL\n刘洋\nW\n王强\n"));
    }

    @Test
    public void searchFindsPartOfANameAndANameNobodyHasEmptiesTheList() {
        MainActivity main = openCustomerTab("13800000001", "123456");
        tab(main).findViewById(R.id.search_btn_off).performClick();
        search(main, "敏");
        assertTrue(screen(main), screen(main).matches("(?s).*取消\n赵敏\n首页.*"));
        search(main, "小明");
        // With no match, nothing is left between the cancel text and the bottom tab text.
        assertTrue(screen(main), screen(main).matches("(?s).*取消\n首页.*"));
    }

    @Test
    public void letterIndexJumpsToTheLetterAndShowsItForAMoment() {
        MainActivity main = openCustomerTab("13800000001", "123456");
        assertFalse(screen(main).contains("赵敏"));
        View alpha = tab(main).findViewById(R.id.alphaView);
        long t = SystemClock.uptimeMillis();
        // "Z" is the 26th of the 27 letters
        float y = alpha.getHeight() * 25.5f / 27;
        alpha.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        alpha.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        advance(Duration.ofMillis(100));
        assertTrue(screen(main), screen(main).contains("Z\n赵敏\n"));
        TextView overlay = null;
        // The letter overlay is a TextView added to the window manager; the loop keeps the last
        // view showing "Z".
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v instanceof TextView && "Z".contentEquals(((TextView) v).getText())) {
                overlay = (TextView) v;
            }
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay is visible 100 ms after the touch and gone after 700 ms more.
        advance(Duration.ofMillis(700));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void agentWithoutCustomersSeesThePlaceholder() {
        // The customer entry of agent 1002 is taken out so that agent has no customers, and the
        // finally block adds it back at the end of the array.
        JsonElement own = null;
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("customers")) {
                if (e.getAsJsonObject().get("agentId").getAsString().equals("1002")) {
                    own = e;
                }
            }
            server.data().getAsJsonArray("customers").remove(own);
        }
        try {
            // Logs in as agent 1002, whose only customer entry was just removed.
            MainActivity main = openCustomerTab("13800000002", "654321");
            assertTrue(screen(main), screen(main).contains("亲，您暂时还没有客户哦！"));
            assertEquals(View.GONE, tab(main).findViewById(R.id.list_bar).getVisibility());
            assertEquals(View.GONE, tab(main).findViewById(R.id.loading_layout).getVisibility());
        } finally {
            synchronized (server) {
                server.data().getAsJsonArray("customers").add(own);
            }
        }
    }
}
