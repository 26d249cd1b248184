/*
 * Tests the activity and system notices reached from the message hub. open builds the hub, taps
 * one of its entries and waits until the notice centre shows its list. One test stores a pushed
 * notice and checks that opening the centre marks it and the config as read. One checks that the
 * system list is filtered. One checks that a pull-up on either tab adds no duplicate rows.
 */
package com.prirenix.it.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.MessageCenterActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activity and system notices, from the message hub to the notice centre. */
public class NoticesTest extends AppTest {

    @Before
    public void launcherStarted() {
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
    }

    private static MessageCenterActivity open(int entry) {
        // open waits for text from the notices' dates, so it returns only once the list has
        // loaded.
        MainMessageActivity hub = Robolectric.buildActivity(MainMessageActivity.class).setup().get();
        hub.findViewById(entry).performClick();
        MessageCenterActivity center = next(hub);
        waitUntil(() -> screen(center).contains("2018-05"));
        return center;
    }

    @Test
    public void activityNoticesOfTheAgentsCompanyListOpenAndMarkStoredNoticesRead() {
        login("13800000001", "123456");
        // The push carries notice 7101 in extraMap. Idling the looper afterwards lets the receiver
        // store it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("title", "积分到账")
                .putExtra("extraMap", "{\"id\":\"7101\",\"type\":\"1\",\"content\":\"积分\",\"sendTime\":\"\",\"coverbook\":\"\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        MessagerecordDao stored = OverallsituationApplication.getDosession().getMessagerecordDao();
        // The pushed notice is stored as unread (0).
        assertEquals(0, (int) stored.load(7101L).getIsread());

        MessageCenterActivity center = open(R.id.activity_center);
        String shown = screen(center);
        assertTrue(shown.contains("五月开单有礼\n"));
        assertTrue(shown.contains("示例人寿新品上线\n"));
        assertFalse(shown.contains("系统维护"));
        // Opening the activity centre marks notices read in both places: the config flag and the
        // stored record, which goes from 0 to 1.
        assertEquals("true", BaofengConfig.getInstance(center).getValue("MessageIsRead"));
        assertEquals(1, (int) stored.load(7101L).getIsread());

        // Latest first: the second row is the notice with a link.
        ListView list = (ListView) center.findViewById(R.id.content_view);
        // The second row's image is tapped, which opens the notice's linked page.
        list.getChildAt(1).findViewById(R.id.tv_gridview_image).performClick();
        Intent page = next(center).getIntent();
        assertEquals(RemoteActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/news/detail.html?id=3001&mobile=13800000001&shopUuid=S1001"));
    }

    @Test
    public void theSystemListShowsOnlySystemNotices() {
        login("13800000002", "654321");
        MessageCenterActivity center = open(R.id.systom_center);
        String shown = screen(center);
        assertTrue(shown.contains("本周六凌晨2:00-4:00系统维护，期间暂停提现。"));
        assertFalse(shown.contains("五月开单有礼"));
        // The right-hand title button names the system list.
        assertEquals("系统消息", ((android.widget.TextView) center.findViewById(R.id.right_btn)).getText().toString());
    }

    @Test
    public void aPullUpShowsNoSecondCopyOfTheNotices() {
        login("13800000001", "123456");
        MessageCenterActivity center = open(R.id.activity_center);
        for (String tab : new String[] {"act", "sys"}) {
            // Both tabs are checked, looked up by their fragment tags.
            Fragment fragment = center.getFragmentManager().findFragmentByTag(tab);
            ListView list = (ListView) fragment.getView().findViewById(R.id.content_view);
            // The loop waits for each tab's own adapter to fill before counting, since each tab
            // loads separately.
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            int rows = list.getAdapter().getCount();
            ((StormRefreshLayout.OnRefreshListener) fragment).onLoadMore((StormRefreshLayout) fragment.getView().findViewById(R.id.refresh_view));
            // Advancing time past the refresh's delay lets any append finish before the counts are
            // compared.
            advance(Duration.ofMillis(1100));
            // The tab name is the failure message. An unchanged count means the pull-up appended
            // no second copy.
            assertEquals(tab, rows, list.getAdapter().getCount());
        }
    }
}
