/*
 * Opens the statement list from the rebate overview, then one statement from the list, and reads
 * what the screens show. takeStatements and putBack let a test empty one user's statements on the
 * shared server and restore them in a finally block. Both lock the server while they touch its
 * data.
 */
package com.prirenix.it.app;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.activity.StatementActivity;
import com.prirenix.it.app.activity.StatementsActivity;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.view.R;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import static com.prirenix.it.app.RebateTest.overview;
import static com.prirenix.it.app.RebateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The monthly statements behind the overview's 结算账单, and one statement's orders. */
public class StatementsTest extends AppTest {

    private static StatementsActivity statements(RebateActivity rebate) {
        rebate.findViewById(R.id.ll_statements).performClick();
        StatementsActivity statements = next(rebate);
        ListView list = (ListView) statements.findViewById(R.id.content_view);
        // The adapter is set once the server's answer arrives, so the helper waits for it.
        waitUntil(() -> list.getAdapter() != null);
        return statements;
    }

    /** Takes a user's statements off the server for a test that needs none; {@link #putBack} restores them. */
    static List<JsonElement> takeStatements(int userId) {
        List<JsonElement> taken = new ArrayList<>();
        synchronized (server) {
            JsonArray all = server.data().getAsJsonArray("statements");
            // Matches are collected first and removed in a second loop, because removing from the
            // array while iterating over it would throw ConcurrentModificationException.
            for (JsonElement st : all) {
                if (st.getAsJsonObject().get("userId").getAsInt() == userId) {
                    taken.add(st);
                }
            }
            for (JsonElement st : taken) {
                all.remove(st);
            }
        }
        return taken;
    }

    static void putBack(List<JsonElement> taken) {
        synchronized (server) {
            for (JsonElement st : taken) {
                // Restored statements go to the end of the array, so their order among other
                // users' statements may change.
                server.data().getAsJsonArray("statements").add(st);
            }
        }
    }

    @Test
    public void statementsListByMonthAndOneOpensWithItsOrders() {
        StatementsActivity statements = statements(overview("13800000001", "123456"));
        // Newest month first; the paid amount is commission minus tax, for example 400.00 - 12.00
        // = 388.00.
        assertTrue(screen(statements).contains("2018/05\n待结算\n佣金 \n2,020.65\n扣税 \n-0.00\n实发 \n2,020.65\n"
                + "2018/04\n已结算\n佣金 \n400.00\n扣税 \n-12.00\n实发 \n388.00\n"
                + "2018/03\n已结算\n佣金 \n1,000.00\n扣税 \n-36.00\n实发 \n964.00\n"));
        ListView list = (ListView) statements.findViewById(R.id.content_view);
        // Index 2 is the third row, the 2018/03 statement.
        list.getAdapter().getView(2, null, list).performClick();
        StatementActivity statement = next(statements);
        waitUntil(() -> !text(statement, R.id.st_status).isEmpty());
        // The header shows the period, status, paid amount, commission and tax in that order.
        assertEquals("2018/03 已结算 964.00 1,000.00 -36.00", String.join(" ", text(statement, R.id.st_period),
                text(statement, R.id.st_status), text(statement, R.id.st_amount), text(statement, R.id.st_balance),
                text(statement, R.id.st_tax_fee)));
        String shown = screen(statement);
        assertTrue(shown, shown.contains("03/08\n安康重疾保障计划\n已生效\n+820"));
        assertTrue(shown, shown.contains("03/15\n全家福医疗险\n过犹豫期\n+180"));
        // A card bound meanwhile (event 21) loads the orders again, and they are not doubled.
        ListView lines = (ListView) statement.findViewById(R.id.content_view);
        ListAdapter first = lines.getAdapter();
        EventBus.getDefault().post(new EventBusBean(21, "6222020000000000"));
        // The reload replaces the adapter, so a new adapter object shows it is done; the count
        // stays 2, the two orders shown above.
        waitUntil(() -> lines.getAdapter() != first);
        assertEquals(2, lines.getAdapter().getCount());
    }

    @Test
    public void withoutStatementsTheListSaysSo() {
        // Empties the statements of user 1002, the account logged in below.
        List<JsonElement> taken = takeStatements(1002);
        try {
            StatementsActivity statements = statements(overview("13800000002", "654321"));
            assertTrue(screen(statements).contains("亲，您暂时没有结算账单哦!"));
        } finally {
            putBack(taken);
        }
    }
}
