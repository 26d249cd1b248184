/*
 * Each test drives screens until the app records a tap, then reads the backend's shared
 * "behaviors" array, looking only at records added after the test began. The @Before hook notes
 * the array's size, and stored filters from that index by button module and number. Both hold the
 * server's lock, since the backend appends to the same JSON from its own threads. The tests cover
 * the full record for a logged-in agent, the guest identity before login, and a tap made offline
 * that is never sent later.
 */
package com.prirenix.it.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap the app records is sent to the behaviour backend, which stores it. */
public class BehaviorCollectionTest extends AppTest {
    /**
     * Index of this test's first record; earlier tests in the run leave their records on the one
     * shared server.
     */
    private int known;

    @Before
    public void noteStoredRecords() {
        synchronized (server) {
            known = server.data().has("behaviors") ? server.data().getAsJsonArray("behaviors").size() : 0;
        }
    }

    /** The records the backend stored since the test began with this module and button. */
    private List<JsonObject> stored(String module, String button) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server) {
            JsonArray all = server.data().has("behaviors") ? server.data().getAsJsonArray("behaviors") : new JsonArray();
            for (int i = known; i < all.size(); i++) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (r.get("btnModule").getAsString().equals(module) && r.get("btnNo").getAsString().equals(button)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    @Test
    public void openingACustomerRecordsTheTapWithAgentAndCustomerAtTheBackend() {
        CustomersTest.clickCustomer(CustomersTest.openCustomerTab("13800000001", "123456"), "王强");
        // waitUntil idles the main looper so the app's request goes out, and the record arrives
        // from another thread some time later.
        waitUntil(() -> stored("4", "37").size() == 1);

        JsonObject r = stored("4", "37").get(0);
        assertEquals("1001", r.get("userId").getAsString());
        assertEquals("张伟", r.get("userName").getAsString());
        assertEquals("1001", r.get("ywid").getAsString());
        assertEquals("5002", r.get("custid").getAsString());
        assertEquals("-1", r.get("prodid").getAsString());
        assertEquals("baofeng-app", r.get("appName").getAsString());
        assertEquals("android", r.get("client").getAsString());
        assertEquals("1.0.0", r.get("version").getAsString());
        // The timestamp depends on the clock, so only its "yyyy-MM-dd HH:mm:ss" shape is checked.
        assertTrue(r.get("createTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aVisitorWhoIsNotLoggedInIsRecordedAsAGuest() {
        NoLoginActivity guide = next(StartTest.launch());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last guide page, without animation, before tapping the start
        // button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_btn).performClick();
        MainActivity main = next(guide);
        main.findViewById(R.id.rel_information).performClick();
        waitUntil(() -> stored("1", "59").size() == 1);

        JsonObject r = stored("1", "59").get(0);
        // Without a login, the identity fields hold "-1" and the guest label instead of an agent.
        assertEquals("-1", r.get("userId").getAsString());
        assertEquals("游客", r.get("userName").getAsString());
    }

    @Test
    public void nothingIsSentWithoutANetwork() {
        StartTest.launch();
        login("13800000001", "123456");
        MainMessageActivity msg = Robolectric.buildActivity(MainMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMessageActivity.class)).setup().get();
        ConnectivityManager cm = (ConnectivityManager) msg.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The real network info is kept so it can be restored; null makes the manager report no
        // active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        msg.findViewById(R.id.comment_center).performClick();

        shadowOf(cm).setActiveNetworkInfo(network);
        msg.findViewById(R.id.comment_center).performClick();
        waitUntil(() -> stored("4", "32").size() >= 1);
        // After the online tap's record appears, waits 300 ms more so that a late send of the
        // offline tap would have time to land before the count.
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // One record, not two: the tap made offline was not held back and sent once the network
        // returned.
        assertEquals(1, stored("4", "32").size());
    }
}
