/*
 * Exercises the customer details screen, which lists one customer's behaviour records fetched from
 * the shared fake backend. The open helper launches and logs in as the first agent, then builds
 * the screen directly with the extras the customer list would pass. waitForTrail blocks until the
 * first page has been handled and lets the rows lay out. One test reaches the screen by tapping a
 * customer row and checks the record order and the contact button. Another adds 21 visits to the
 * server data to drive paging and takes them out again afterwards, and the last checks the empty
 * placeholder.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.ChattingActivity;
import com.prirenix.it.app.activity.CustomerDetailsActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.bean.CustomerDetailEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's behaviour trail, opened from the customer list. */
public class CustomerDetailsTest extends AppTest {

    /** The details screen as the customer list starts it for this customer; it waits for the first page. */
    private static CustomerDetailsActivity open(String userId, String name) {
        StartTest.launch();
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailsActivity.class)
                .putExtra("userid", userId).putExtra("name", name).putExtra("sex", "男").putExtra("face", "");
        // setup() takes the activity through create, start and resume, so its first page request
        // is under way when this returns.
        CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class, intent).setup().get();
        waitForTrail(details);
        return details;
    }

    private static void waitForTrail(CustomerDetailsActivity details) {
        ListView list = (ListView) details.findViewById(R.id.content_view);
        // The adapter is only set once the first page has been handled; the extra 100 ms lets the
        // rows lay out before tests read the screen text.
        waitUntil(() -> list.getAdapter() != null);
        advance(Duration.ofMillis(100));
    }

    @Test
    public void customerRowOpensTheTrailNewestFirstAndContactOpensTheChat() {
        MainActivity main = CustomersTest.openCustomerTab("13800000001", "123456");
        CustomersTest.clickCustomer(main, "王强");
        CustomerDetailsActivity details = next(main);
        waitForTrail(details);

        String shown = screen(details);
        // (?s) lets . match newlines; each record line must be followed by a timestamp of digits,
        // dashes, colons and spaces, and the order checked is newest first.
        assertTrue(shown, shown.matches("(?s).*王强\n联系客户\n.*浏览了产品《稳盈理财两全保险》\n[-0-9: ]+\n"
                + "阅读了资讯《重疾险怎么选？看懂这三点就够了》\n[-0-9: ]+\n访问了您的微店\n.*"));

        details.findViewById(R.id.tv_right).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is started with the customer's id although the row was picked by name, so the
        // id travels from the list row through the details screen.
        assertEquals("5002", chat.getStringExtra("userid"));
    }

    @Test
    public void pullingUpLoadsTheVisitsBeforeTheLastShownUntilThereAreNoMore() {
        List<JsonObject> visits = new ArrayList<>();
        // Timestamps count down from 10:00:59: at i = 20 the seconds are 59 - 20 = 39, so 10:00:39
        // is the oldest visit and is left outside a first page of 20.
        for (int i = 0; i < 21; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("shopUuid", "S1001");
            v.addProperty("userId", 5999);
            v.addProperty("createTime", String.format("2018-01-01 10:00:%02d", 59 - i));
            visits.add(v);
        }
        synchronized (server) {
            visits.forEach(server.data().getAsJsonArray("visits")::add);
        }
        // The finally block removes exactly the objects added above, so the shared server data is
        // back as it was even when an assertion fails.
        try {
            CustomerDetailsActivity details = open("5999", "新客户");
            ListView list = (ListView) details.findViewById(R.id.content_view);
            assertEquals(20, list.getAdapter().getCount());

            CommentsTest.pullUp(details.findViewById(R.id.refresh_view), list);
            advance(Duration.ofMillis(1000));
            waitUntil(() -> list.getAdapter().getCount() == 21);
            // The 21st row, index 20, is the oldest visit, 10:00:39, and it only arrives through
            // the pull-up.
            assertEquals("2018-01-01 10:00:39", ((CustomerDetailEntity) list.getAdapter().getItem(20)).getCreateTime());

            advance(Duration.ofMillis(2000));
            CommentsTest.pullUp(details.findViewById(R.id.refresh_view), list);
            advance(Duration.ofMillis(1000));
            // No visit is older than the last one shown, so the second pull-up shows the
            // no-more-data text, adds nothing and turns pulling up off.
            waitUntil(() -> screen(details).contains("没有更多数据加载"));
            assertEquals(21, list.getAdapter().getCount());
            assertFalse(((StormRefreshListView) list).isUpflag());
        } finally {
            synchronized (server) {
                visits.forEach(server.data().getAsJsonArray("visits")::remove);
            }
        }
    }

    @Test
    public void customerWhoNeverVisitedTheShopShowsThePlaceholder() {
        // 孙丽 is a customer of the other agent's shop only
        CustomerDetailsActivity details = open("5005", "孙丽");
        // The customer has no record for this agent's shop, so the placeholder is shown and
        // loading more stays off.
        assertTrue(screen(details), screen(details).contains("亲，该客户暂无行为数据哦！"));
        assertFalse(((StormRefreshListView) details.findViewById(R.id.content_view)).isUpflag());
    }
}
