/*
 * Tests the news tab of the main screen: category menu, banner, article list with load-more, and
 * opening an article. startMain initialises the image loader before building the main screen, as
 * the launcher would. openNewsTab switches tabs, finds the news fragment's view and waits for a
 * given row count. row and find locate views by exact text, and fetch downloads a page from the
 * backend. Tests that add articles remove them in a finally block, so later tests see only the
 * seed news.
 */
package com.prirenix.it.app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.frament.NewMainInfomationFragment;
import com.prirenix.it.app.view.BannerView;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab (NewMainInfomationFragment in MainActivity): categories, banner, list, load more, an article. */
public class NewsTest extends AppTest {

    /** The main screen, after the launcher's setup of the image loader, as the app reaches it. */
    static MainActivity startMain() {
        // Images in the feed need the loader initialised before the screen is built.
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen switched to the news tab, once its list holds these rows (besides its refresh row, banner and load-more row). */
    private static View openNewsTab(MainActivity main, int rows) {
        main.findViewById(R.id.rel_information).performClick();
        View feed = null;
        // The last NewMainInfomationFragment among the fragments wins. If none is attached, feed
        // stays null and the next lookup throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewMainInfomationFragment) {
                feed = f.getView();
            }
        }
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.xlv_list);
        // The adapter counts three extra items beyond the articles. For example, 10 articles make
        // 13 items.
        waitUntil(() -> list.getAdapter().getItemCount() == rows + 3);
        return feed;
    }

    /** The row of the list that shows this text. */
    static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static TextView find(View view, String text) {
        // Depth-first search with exact text equality. The first matching TextView in child order
        // is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page a web screen would show, fetched from the backend. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With \A as the delimiter, the whole stream is one token. An empty body makes next()
            // throw.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void feedShowsCategoriesBannerAndPagesAndOpensAnArticle() throws Exception {
        synchronized (server) {     // eight older articles, so the list fills two pages
            for (int i = 1; i <= 8; i++) {
                JsonObject n = new JsonObject();
                // Ids 3101–3108 are all above 3100, which the finally block uses to remove them
                // again.
                n.addProperty("id", 3100 + i);
                n.addProperty("nodeId", 13);
                n.addProperty("name", "展业日记" + i);
                n.addProperty("publishDate", "2018-04-0" + i + " 08:00");
                n.addProperty("views", i);
                n.addProperty("smallImage", "/img/n310" + i + ".png");
                n.addProperty("bannerImg", "");
                server.data().getAsJsonArray("news").add(n);
            }
        }
        try {
            login("13800000001", "123456");
            MainActivity main = startMain();
            // The first page holds 10 of the 12 articles: the 8 added here and the 4 seeded ones
            // that the other tests see.
            View feed = openNewsTab(main, 10);
            String shown = screen(main);
            assertTrue(shown.contains("推荐\n行业动态\n保险知识\n展业技巧\n"));
            assertEquals("重疾险怎么选？看懂这三点就够了", ((TextView) feed.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(shown.contains("重疾险怎么选？看懂这三点就够了\n1520\n2018-05-20 09:00\n"));

            RecyclerView list = (RecyclerView) feed.findViewById(R.id.xlv_list);
            // Scrolling to the last item, the load-more row, requests the next page. The 2
            // remaining articles arrive, and the toast reports there are no more.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> list.getAdapter().getItemCount() == 12 + 3);
            assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

            // Choosing the category reloads the list with its 2 articles, so the count becomes 2 +
            // 3.
            find(feed.findViewById(R.id.hm_menu), "保险知识").performClick();
            waitUntil(() -> list.getAdapter().getItemCount() == 2 + 3);

            row(list, "意外险与医疗险的区别").performClick();
            RemoteActivity article = next(main);
            String url = article.getIntent().getStringExtra("url");
            // An article URL carries its id, a version, and the agent's phone and shop uuid.
            assertEquals("http://localhost:18080/news/detail.html?id=3004&version=1.0.0&mobile=13800000001&shopUuid=S1001", url);
            // This checks that the web view actually loaded the URL it was given.
            assertEquals(url, shadowOf(article.getSystemWebView()).getLastLoadedUrl());
            assertTrue(fetch(url).contains("<h3>意外险与医疗险的区别</h3>"));
        } finally {
            // Cleanup runs even when an assertion fails. The iterator's remove is used so the
            // array can be changed while it is walked.
            synchronized (server) {
                for (Iterator<JsonElement> it = server.data().getAsJsonArray("news").iterator(); it.hasNext(); ) {
                    if (it.next().getAsJsonObject().get("id").getAsInt() > 3100) {
                        it.remove();
                    }
                }
            }
        }
    }

    @Test
    public void bannerShowsEachTitleAndOpensItsPageForTheAgent() {
        login("13800000001", "123456");
        MainActivity main = startMain();
        View feed = openNewsTab(main, 4);
        ViewPager pager = (ViewPager) ((BannerView) feed.findViewById(R.id.banner)).getChildAt(0);
        // Moving to page 1 without animation updates the title shown over the banner.
        pager.setCurrentItem(1, false);
        assertEquals("监管发布互联网保险新规", ((TextView) feed.findViewById(R.id.tv_title)).getText().toString());
        pager.getChildAt(1).performClick();
        RemoteActivity page = next(main);
        // Banner links carry the agent's phone and shop uuid but, unlike list articles, no
        // version.
        assertEquals("http://localhost:18080/news/detail.html?id=3002&mobile=13800000001&shopUuid=S1001", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void articleAsksAVisitorToLogInFirst() {
        // No login, so opening an article must lead to the login screen.
        MainActivity main = startMain();
        View feed = openNewsTab(main, 4);
        row((RecyclerView) feed.findViewById(R.id.xlv_list), "如何用微店做好老客户回访").performClick();
        assertTrue(next(main) instanceof LoginActivity);
    }

    @Test
    public void leavingBeforeTheAnswersLandIsQuiet() throws InterruptedException {
        login("13800000001", "123456");
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
        synchronized (server) { // the backend answers once the screen is gone
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.rel_information).performClick();
            // The screen is destroyed while the backend's lock is held, so its requests are
            // answered only afterwards.
            main.pause().stop().destroy();
        }
        // The test passes if the late answers are handled without throwing.
        letTheAnswersLand();
    }
}
