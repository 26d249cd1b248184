/*
 * Robolectric tests of the shop's visitor statistics screen. They cover the visitor list, the
 * chart's 7- and 30-day ranges, a pull-down refresh that writes visitors into the local customer
 * table, tearing the screen down before replies arrive, and recreating it. The three private
 * helpers work as a set: touch taps the rendered chart, firstDay taps the leftmost point and reads
 * back the date label, and daysAgo gives the "MM-dd" text that label should then show. The chart
 * tests read one point's values by tapping near one corner or the other and comparing the screen
 * text.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.frament.StatisticsVisitorsFragment;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static com.prirenix.it.app.HomeTest.home;
import static com.prirenix.it.app.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's visitor statistics, its 7/30-day chart and its visitor list (MicroShopStatisticsActivity). */
@Config(qualifiers = "w360dp-h1600dp")
public class VisitorStatisticsTest extends AppTest {

    /** Touches the drawn chart at (x, y) as a finger would. */
    private static void touch(LineChart chart, float x, float y) {
        // The chart is drawn once onto an offscreen bitmap before the touch, so the tap is mapped
        // onto a rendered chart.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same spot makes a tap, which selects the
        // nearest point.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The day the screen shows for the chart's first (leftmost) point once touched; the chart has one point a day. */
    private static String firstDay(MicroShopStatisticsActivity stats, LineChart chart) {
        // x = 0 picks the first day, and the bottom row picks the lower line. The label iv_data
        // then shows that point's date.
        touch(chart, 0, chart.getHeight() - 1);
        return ((TextView) stats.findViewById(R.id.iv_data)).getText().toString();
    }

    /** "MM-dd" of the day n days before today. */
    private static String daysAgo(int n) {
        // The 24L makes the product long. For n = 29, the value is 29 × 86 400 000 = 2 505 600 000
        // ms, which would overflow an int. A day is taken as exactly 24 hours in the default time
        // zone.
        return new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - n * 24L * 3600 * 1000));
    }

    @Test
    public void showsTheVisitorsAndTheSevenAndThirtyDayChart() {
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.fangke).performClick();
        MicroShopStatisticsActivity stats = next(main);
        // Visit times in the list carry this full date; substring(5) later drops the "yyyy-" part
        // to match the chart's "MM-dd" label.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The name appears only once the visitor list has loaded.
        waitFor(stats, "赵敏");
        String screen = screen(stats);
        // today's visits keep their order but move into the past before their hour (backend's seed)
        String time = " \\d\\d:\\d\\d:\\d\\d\n";
        // (?s) lets . span newlines, so text may come before and after. The three visitors must
        // follow the header and refresh hint directly, in this order, each dated today. The whole
        // screen text is the failure message.
        assertTrue(screen, screen.matches("(?s).*最近访客\n下拉刷新\n陈静\n" + today + time + "王强\n" + today + time + "刘洋\n.*"));

        LineChart chart = (LineChart) stats.findViewById(R.id.mLineChar);
        // The first point is six days ago once the 7-day data is in: today plus six earlier days.
        waitUntil(() -> firstDay(stats, chart).equals(daysAgo(6)));
        // today's point, at the right; its visitors (2) lie below its views (3)
        touch(chart, chart.getWidth() - 1, chart.getHeight() - 1);
        // Only the touched line shows a number. The other line reads "--", so here the visitor
        // count is 2 and the view count is blank.
        assertTrue(screen(stats).contains("●访客人数2\n●浏览次数--\n" + today.substring(5) + "\n"));

        // This switches the range to 30 days, so the first point moves back to 29 days ago.
        stats.findViewById(R.id.rb_sanshiri).performClick();
        waitUntil(() -> firstDay(stats, chart).equals(daysAgo(29)));
        // Touching the top right picks the upper line instead, so now the views (3) show and the
        // visitors read "--".
        touch(chart, chart.getWidth() - 1, 0);
        assertTrue(screen(stats).contains("●访客人数--\n●浏览次数3\n" + today.substring(5) + "\n"));
    }

    /** Pull-down refresh reloads the list without doubling it, and keeps each visitor as a customer of the agent. */
    @Test
    public void pullDownRefreshStoresTheVisitorsAsCustomers() {
        // The activity below is built straight from an Intent rather than through the home screen,
        // so the image loader it uses is set up here first.
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        login("13800000001", "123456");
        // as a push of type 3 opens it
        MicroShopStatisticsActivity stats = Robolectric.buildActivity(MicroShopStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MicroShopStatisticsActivity.class)).setup().get();
        waitFor(stats, "赵敏");
        CustomerDao customers = OverallsituationApplication.getDosession().getCustomerDao();
        // The first load has stored no customers; only the refresh below is expected to.
        assertEquals(0, customers.count());

        View refresh = null;
        // If no StatisticsVisitorsFragment is attached, refresh stays null and the first dispatch
        // throws.
        for (Fragment f : stats.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsVisitorsFragment) {
                refresh = f.getView().findViewById(R.id.refresh_view);
            }
        }
        long now = SystemClock.uptimeMillis();
        // This drags 590 px down (y 10 to 600) within 200 ms, far enough to pull the list into its
        // refreshing state.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        // Moving the clock one second lets the delayed steps of the refresh run.
        advance(Duration.ofSeconds(1));
        // The refresh header shows its update-time text once the reload has finished.
        waitFor(stats, "更新于:");
        // There are four stored customers, all belonging to agent 1001.
        assertEquals(4, customers.queryBuilder().where(CustomerDao.Properties.Belong.eq("1001")).count());
        String screen = screen(stats);
        // The two indexes are equal only if the name appears at most once, so a list that was
        // appended rather than replaced fails here.
        assertEquals(screen.indexOf("陈静"), screen.lastIndexOf("陈静"));
        assertTrue(screen.contains("赵敏"));
    }

    @Test
    public void leavingBeforeTheAnswersLandIsQuiet() throws InterruptedException {
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.fangke).performClick();
        // This takes the Intent the home screen fired, without starting it, so the test controls
        // the lifecycle itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        synchronized (server) { // the backend answers once the screen is gone
            // The screen goes through setup and all the way to destroy while the server's monitor
            // is held.
            Robolectric.buildActivity(MicroShopStatisticsActivity.class, intent).setup().pause().stop().destroy();
        }
        // The replies are then delivered to a destroyed screen; the test passes if nothing throws.
        letTheAnswersLand();
    }

    @Test
    public void turningTheScreenKeepsOneSetOfTabs() {
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.fangke).performClick();
        ActivityController<MicroShopStatisticsActivity> turned = Robolectric.buildActivity(MicroShopStatisticsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate();
        // A recreate restores the saved fragments. If the activity added its two tabs again on top
        // of them, the count would go above 2.
        assertEquals(2, turned.get().getSupportFragmentManager().getFragments().size());
    }
}
