/*
 * Starts the app through its launcher activity, ThemeActivity, and follows each way on to
 * MainActivity. The stored IsFirst value picks the way: without it the guide pager comes first,
 * and when it is set to "false" the boot advert shows with a countdown button. Time is advanced by
 * hand, so the countdown is checked second by second.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.activity.ThemeActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The application and the launcher activity, as Android starts them, on to the main screen. */
public class StartTest extends AppTest {

    static ThemeActivity launch() {
        // The MAIN action with the LAUNCHER category is the intent Android's launcher sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() {
        ThemeActivity theme = launch();
        NoLoginActivity guide = next(theme);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps straight to the last page without animation, where the start button is used.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_btn).performClick();
        MainActivity main = next(guide);
        System.out.println("== MainActivity ==\n" + screen(main));
        assertTrue(screen(main).contains("今日访客"));
        // Finishing the guide stores IsFirst as "false", which later starts rely on.
        assertEquals("false", SharedPreferencesOper.getString(main, "IsFirst"));
    }

    @Test
    public void laterStartShowsTheBootAdvertCountsDownAndStoresTheBanners() {
        SharedPreferencesOper.setString(RuntimeEnvironment.getApplication(), "IsFirst", "false");
        ThemeActivity theme = launch();
        Button skip = (Button) theme.findViewById(R.id.tv_keeptime);
        // The skip button appears once the advert is loaded, and by then the banners are stored
        // too.
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(OverallsituationApplication.getDosession().getBannerDao().count() > 0);
        advance(Duration.ofSeconds(1));
        // After 1 s the countdown reads 2 s, so it starts from 3 s; 2 more seconds bring it to
        // zero and the screen finishes.
        assertEquals("2s跳过", skip.getText().toString());
        assertFalse(theme.isFinishing());
        advance(Duration.ofSeconds(2));
        assertTrue(theme.isFinishing());
        assertTrue(next(theme) instanceof MainActivity);
    }

    @Test
    public void skippingTheBootAdvertGoesStraightToTheMainScreen() {
        SharedPreferencesOper.setString(RuntimeEnvironment.getApplication(), "IsFirst", "false");
        ThemeActivity theme = launch();
        Button skip = (Button) theme.findViewById(R.id.tv_keeptime);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertTrue(next(theme) instanceof MainActivity);
    }
}
