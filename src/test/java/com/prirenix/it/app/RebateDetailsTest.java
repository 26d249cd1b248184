/*
 * Opens the income and withdrawal details from the rebate overview and checks their content,
 * paging and empty state against the shared server data. A test that adds withdrawals records them
 * in added, and removeAdded deletes them under the server lock after each test. The empty-state
 * test takes agent 1002's statements away and puts them back in a finally block. pullUp builds a
 * drag gesture on the refresh layout to load the next page.
 */
package com.prirenix.it.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.activity.RebateDetailsActivity;
import com.prirenix.it.app.bean.RebateDetail;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The earnings and withdrawal details behind the overview's 提现记录. */
public class RebateDetailsTest extends AppTest {
    private final List<JsonObject> added = new ArrayList<>();

    /**
     * The overview's left_bottom_btn opens the details; a non-null adapter shows the first page
     * has arrived.
     */
    private static RebateDetailsActivity details(String mobile, String password) {
        RebateActivity rebate = RebateTest.overview(mobile, password);
        rebate.findViewById(R.id.left_bottom_btn).performClick();
        RebateDetailsActivity details = next(rebate);
        ListView list = (ListView) details.findViewById(R.id.content_view);
        waitUntil(() -> list.getAdapter() != null);
        return details;
    }

    @After
    public void removeAdded() {
        synchronized (server) {
            for (JsonObject w : added) {
                // Each added withdrawal is removed after the test, so later tests see the original
                // data.
                server.data().getAsJsonArray("withdrawals").remove(w);
            }
        }
    }

    @Test
    public void detailsListIncomeAndWithdrawalsNewestFirst() {
        String shown = screen(details("13800000001", "123456"));
        // Entries are listed newest first, with withdrawals mixed among monthly statements; the
        // withdrawal of 303.00 is 300.00 plus the 3.00 fee named in its remark.
        assertTrue(shown, shown.contains("2018-04月账单结算\n+388.00\n交易号:3\n2018-05-05\n"
                + "提现至中国工商银行（含手续费3.00元）\n-303.00\n交易号:2\n2018-04-10 12:00:00\n"
                + "2018-03月账单结算\n+964.00\n交易号:1\n2018-04-05\n"));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageBelowTheFirst() {
        // 1002 has one settled statement; ten withdrawals make eleven entries, one more than a page.
        synchronized (server) {
            JsonArray withdrawals = server.data().getAsJsonArray("withdrawals");
            for (int i = 0; i < 10; i++) {
                JsonObject w = new JsonObject();
                // Ids from 9000 upward and ten different later times keep the entries distinct and
                // newer than 1002's statement.
                w.addProperty("id", 9000 + i);
                w.addProperty("userId", 1002);
                w.addProperty("amount", "1.00");
                w.addProperty("fee", "2.00");
                w.addProperty("time", "2018-06-1" + i + " 10:00:00");
                w.addProperty("bankName", "农业银行");
                added.add(w);
                withdrawals.add(w);
            }
        }
        RebateDetailsActivity details = details("13800000002", "654321");
        ListView list = (ListView) details.findViewById(R.id.content_view);
        // The first page holds ten entries, so the eleventh can only come from a second request.
        assertEquals(10, list.getAdapter().getCount());
        // Selecting the last row and advancing 100 ms puts the list at its end, where pulling up
        // loads more.
        list.setSelection(9);
        advance(Duration.ofMillis(100));
        pullUp((StormRefreshLayout) details.findViewById(R.id.refresh_view));
        // Three seconds let the layout's animation and the page request run before the test polls
        // for eleven entries.
        advance(Duration.ofSeconds(3));
        waitUntil(() -> list.getAdapter().getCount() == 11);
        // The newest withdrawal stays first and the older statement is appended at index 10, below
        // the first page; the footer then says there is no more data.
        assertEquals("提现至农业银行（含手续费2.00元）", ((RebateDetail) list.getAdapter().getItem(0)).getRemark());
        assertEquals("2018-04月账单结算", ((RebateDetail) list.getAdapter().getItem(10)).getRemark());
        assertTrue(screen(details).contains("无更多数据"));
    }

    @Test
    public void withoutEntriesTheListSaysSo() {
        // takeStatements removes 1002's statements from the server, leaving this agent with no
        // entries; putBack in finally restores them.
        List<JsonElement> taken = StatementsTest.takeStatements(1002);
        try {
            assertTrue(screen(details("13800000002", "654321")).contains("亲，您暂时没有收支明细哦！"));
        } finally {
            StatementsTest.putBack(taken);
        }
    }

    private static void pullUp(StormRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the finger goes down at y 600, moves up 20 px at a time
        // to 0 and lifts there, a 600 px upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 580; y >= 0; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }
}
