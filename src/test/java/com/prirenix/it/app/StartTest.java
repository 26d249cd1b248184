package com.prirenix.it.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.activity.ThemeActivity;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Job 1: the application and the launcher activity, as Android starts them, on to the main screen. */
public class StartTest extends AppTest {

    static ThemeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() {
        ThemeActivity theme = launch();
        NoLoginActivity guide = next(theme);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_btn).performClick();
        MainActivity main = next(guide);
        System.out.println("== MainActivity ==\n" + screen(main));
        assertTrue(screen(main).length() > 0);
    }
}
