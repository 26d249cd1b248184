/*
 * Covers the home dashboard of MainActivity. home prepares the image loader, logs in when a mobile
 * is given, and builds the screen. waitFor polls the screen text while advancing 20 ms frames.
 * view and find do a depth-first search of the window for a visible TextView with exactly the
 * given text, and row climbs from it to the list child. urlOpened checks that the next started
 * activity is RemoteActivity and returns its url extra. Banners go into the local database before
 * the screen is built, and the tall screen configuration keeps the hot products within the
 * laid-out area.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Banner;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home dashboard of MainActivity (MainHomeFragment). A tall screen shows the hot products below the header. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTest {

    /** The main screen as the launcher leaves the app (image loader set up), after a login when a mobile is given. */
    static MainActivity home(String mobile, String password) {
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        if (mobile != null) {
            login(mobile, password);
        }
        // The activity is built after the login so it starts with the agent's session.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the screen shows the text, letting a frame pass each round so that changed lists lay out again. */
    static void waitFor(Activity activity, String text) {
        waitUntil(() -> {
            // Advancing inside the condition lets a frame run before each check, so updated lists
            // are laid out again before the text is read.
            advance(Duration.ofMillis(20));
            return screen(activity).contains(text);
        });
    }

    /** The list row (child of a ListView or RecyclerView) that shows the text. */
    static View row(Activity activity, String text) {
        View view = view(activity, text);
        // Climbs from the matched text view until its parent is a ListView-type AdapterView or a
        // RecyclerView, returning the list's direct child.
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown view with the text. */
    static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Visibility is checked on the TextView itself, not on its ancestors, and the full text
        // must match exactly.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order and the first match found depth-first wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String urlOpened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static void storeBanner(String picUrl, String topath) {
        Banner banner = new Banner();
        banner.setPicUrl(picUrl);
        banner.setTopath(topath);
        OverallsituationApplication.getDosession().getBannerDao().insert(banner);
    }

    private static ViewPager banners(Activity main) {
        // The pager is the first child of the banner view.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
    }

    @Test
    public void showsNameTodaysVisitorsHotProductsAndBanners() {
        storeBanner("http://localhost:18080/img/ad1.png", "http://localhost:18080/shop/static/prodetail.html?productId=2001");
        storeBanner("http://localhost:18080/img/ad2.png", "http://localhost:18080/news/detail.html");
        MainActivity main = home("13800000001", "123456");
        waitFor(main, "稳盈理财两全保险");
        waitUntil(() -> screen(main).startsWith("张伟\n2\n"));   // the visitor count has its own request
        String screen = screen(main);
        // The header shows the agent's name, a visitor count of 2, then the visitors label.
        assertTrue(screen, screen.startsWith("张伟\n2\n今日访客\n"));
        // on-sale SALE products of the shop by return period; the LIFE product is not among them
        assertTrue(screen, screen.contains("全家福医疗险\n398元/年\n119.40\n安康重疾保障计划\n3280元/年\n820.00\n稳盈理财两全保险\n"));
        assertFalse(screen.contains("鑫福终身寿险"));

        ViewPager pager = banners(main);
        assertEquals(2, pager.getAdapter().getCount());
        // The second banner is selected and the pager's last child is clicked as its page. The
        // opened URL is the stored path with mobile and shopUuid query parameters added:
        // ".../news/detail.html" becomes "...?mobile=13800000001&shopUuid=S1001".
        pager.setCurrentItem(1, false);
        advance(Duration.ofMillis(20));
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals("http://localhost:18080/news/detail.html?mobile=13800000001&shopUuid=S1001", urlOpened(main));
    }

    @Test
    public void withoutStoredBannersThePlaceholderOpensNothing() {
        MainActivity main = home("13800000001", "123456");
        ViewPager pager = banners(main);
        // With nothing stored, the pager holds a single placeholder page, and tapping it starts no
        // activity.
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hidePromotionFeeHidesItInEveryRow() {
        MainActivity main = home("13800000001", "123456");
        waitFor(main, "119.40");
        // The toggle removes the promotion fee from each row, so figures such as 119.40 disappear
        // while names and prices stay.
        view(main, "隐藏推广费").performClick();
        advance(Duration.ofMillis(20));
        String screen = screen(main);
        assertTrue(screen, screen.contains("全家福医疗险\n398元/年\n安康重疾保障计划\n"));
        assertFalse(screen.contains("119.40"));
    }

    @Test
    public void loggedOutShowsTheDefaultNameAndShortcutsAskForLogin() {
        // This banner's path carries isLogin=1, and with no one logged in, tapping it opens the
        // login screen.
        storeBanner("http://localhost:18080/img/ad1.png", "http://localhost:18080/act/may.html?isLogin=1");
        MainActivity main = home(null, null);
        advance(Duration.ofMillis(20));
        // Without a login, the header shows the default name and 0 visitors.
        assertTrue(screen(main).startsWith("保蜂\n0\n今日访客\n"));
        main.findViewById(R.id.fangke).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        banners(main).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningTheScreenBeforeTheProductsLandIsQuiet() {
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        ActivityController<MainActivity> main;
        synchronized (server) { // the backend answers once the first screen is gone
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // recreate destroys the screen and builds a new one while the lock is still held. The
            // test only needs the new screen to reach the no-hot-products text.
            main.recreate();
        }
        waitFor(main.get(), "暂无热门产品！");
    }
}
