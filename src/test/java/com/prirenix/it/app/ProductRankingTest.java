/*
 * Follows the statistics screen from the home screen's fangke entry to its ranking tab and then to
 * one product's visitor list. The ranking is checked as one block of text, which fixes the order,
 * view counts and visitor counts together. The track screen is checked for its title, its header
 * and the order of the visitors.
 */
package com.prirenix.it.app;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.activity.ProductTrackActivity;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.prirenix.it.app.HomeTest.home;
import static com.prirenix.it.app.HomeTest.row;
import static com.prirenix.it.app.HomeTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The product ranking of the statistics screen (StatisticsProductFragment) and one product's visitors (ProductTrackActivity). */
@Config(qualifiers = "w360dp-h1600dp")
public class ProductRankingTest extends AppTest {

    @Test
    public void rankingOpensTheVisitorsOfOneProduct() {
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.fangke).performClick();
        MicroShopStatisticsActivity stats = next(main);
        stats.findViewById(R.id.rb_paihang).performClick();
        // NO.3 appearing means all three ranked rows are present before the screen text is read.
        waitFor(stats, "NO.3");
        String screen = screen(stats);
        // sale products only, by views
        assertTrue(screen, screen.contains("NO.1\n安康重疾保障计划\n浏览2次 ▸\n访问2人 \nNO.2\n稳盈理财两全保险\n浏览2次 ▸\n访问2人 \nNO.3\n全家福医疗险\n浏览1次 ▸\n访问1人 \n"));
        // A product left out of the ranking must not appear anywhere on the screen.
        assertFalse(screen.contains("鑫福终身寿险"));

        row(stats, "安康重疾保障计划").findViewById(R.id.statisitics_layout).performClick();
        ProductTrackActivity track = next(stats);
        waitFor(track, "刘洋");
        screen = screen(track);
        assertTrue(screen, screen.contains("产品访客记录\n"));
        assertTrue(screen, screen.contains("安康重疾保障计划\n浏览2次\n访问2人\nNO.1\n陈静\n"));
        // 陈静 is listed above 刘洋, and 王强 is never shown for this product.
        assertTrue(screen, screen.indexOf("陈静") < screen.indexOf("刘洋"));
        assertFalse(screen.contains("王强"));
    }
}
