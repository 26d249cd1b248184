/*
 * Opens the comment list through the message centre and reads it as a user would: shown texts,
 * star images and the list's adapter. The @Before hook launches the app before every test. Paging
 * is driven by synthetic touch events on the refresh layout. withS1002Comments swaps that shop's
 * comments on the shared server for one test and puts them back afterwards, even when the test
 * fails.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.bean.CommentEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshListView;

import org.junit.Before;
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

/** The shop's comments, opened from the message centre, with their stars and paging. */
public class CommentsTest extends AppTest {

    @Before
    public void startApp() {
        StartTest.launch();
    }

    /** The message centre's comment entry opens the comment screen; it waits until the first page is shown. */
    private static CommentManagementActivity openComments() {
        // The message centre is built from an explicit intent, as the app starts it.
        MainMessageActivity msg = Robolectric.buildActivity(MainMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMessageActivity.class)).setup().get();
        msg.findViewById(R.id.comment_center).performClick();
        CommentManagementActivity comments = next(msg);
        ListView list = (ListView) comments.findViewById(R.id.content_view);
        // The adapter is set once the first page's answer arrives; the extra 100 ms then runs
        // delayed posts, so that list rows exist before their stars are counted.
        waitUntil(() -> list.getAdapter() != null);
        advance(Duration.ofMillis(100));
        return comments;
    }

    /** Solid stars among the image views directly inside {@code layout}. */
    private static int solidStars(ViewGroup layout) {
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // Counts only direct-child image views whose drawable was made from the solid star
            // resource; other drawables and nested views are skipped.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.iconfont_star_solid) {
                n++;
            }
        }
        return n;
    }

    /** A finger scrolls the list to its end, then drags the refresh layout up and lets go. */
    static void pullUp(View refreshLayout, ListView list) {
        // Selecting the last item puts the list at its end, where a pull-up can begin.
        list.setSelection(list.getCount() - 1);
        advance(Duration.ofMillis(100));
        int x = refreshLayout.getWidth() / 2;
        // The drag starts 10 px above the layout's bottom, moves up in ten 40 px steps (400 px in
        // all) and is released at that point; every event shares one timestamp.
        int y = refreshLayout.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Runs {@code body} while shop S1002's comments are the given ones, then puts its own back. */
    private static void withS1002Comments(List<JsonObject> comments, Runnable body) {
        // The matches are collected first and removed afterwards, because removing from the
        // JsonArray while iterating it would break the loop.
        List<JsonElement> own = new ArrayList<>();
        synchronized (server) {
            JsonArray all = server.data().getAsJsonArray("comments");
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("shopUuid").getAsString().equals("S1002")) {
                    own.add(e);
                }
            }
            for (JsonElement e : own) {
                all.remove(e);
            }
            for (JsonObject c : comments) {
                all.add(c);
            }
        }
        try {
            body.run();
        } finally {
            synchronized (server) {
                JsonArray all = server.data().getAsJsonArray("comments");
                for (JsonObject c : comments) {
                    all.remove(c);
                }
                for (JsonElement e : own) {
                    all.add(e);
                }
            }
        }
    }

    @Test
    public void messageCentreOpensTheShopsCommentsNewestFirstWithTheirStars() {
        login("13800000001", "123456");
        CommentManagementActivity comments = openComments();

        String shown = screen(comments);
        // The header shows the agent and company on one line, then the comment count.
        assertTrue(shown, shown.contains("评论消息\n张伟 | 示例人寿\n3条评论\n"));
        // The two newest comments, in order, with a timestamp of any digits and separators; (?s)
        // lets .* span lines.
        assertTrue(shown, shown.matches("(?s).*陈静\n[-0-9: ]+\n讲解很专业，推荐的重疾险很合适。\n刘洋\n[-0-9: ]+\n回复及时，理赔流程讲得很清楚。\n.*"));
        ListView list = (ListView) comments.findViewById(R.id.content_view);
        assertEquals(3, list.getAdapter().getCount());
        // The first and second rows show 5 and 4 solid stars.
        assertEquals(5, solidStars((ViewGroup) list.getChildAt(0).findViewById(R.id.personal_information_layout)));
        assertEquals(4, solidStars((ViewGroup) list.getChildAt(1).findViewById(R.id.personal_information_layout)));
    }

    @Test
    public void shopRatingFetchedOnOpeningIsShownInTheHeaderNextTime() {
        login("13800000001", "123456");
        CommentManagementActivity first = openComments();
        // the average of 5, 4 and 4 stars
        waitUntil(() -> "4".equals(BaofengConfig.getInstance(first).getValue("shop_star")));

        // The second opening must read the rating stored by the first into its header.
        CommentManagementActivity second = openComments();
        assertEquals(4, solidStars((ViewGroup) second.findViewById(R.id.personal_information_layout)));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
        List<JsonObject> many = new ArrayList<>();
        // 21 comments whose seconds count down from 59, so comment 0 is the newest and comment 20,
        // the oldest, is left for the second page.
        for (int i = 0; i < 21; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("shopUuid", "S1002");
            c.addProperty("userId", 5005);
            c.addProperty("starNo", 3);
            c.addProperty("content", "评论" + i);
            c.addProperty("createTime", String.format("2018-01-01 10:00:%02d", 59 - i));
            many.add(c);
        }
        withS1002Comments(many, () -> {
            login("13800000002", "654321");
            CommentManagementActivity comments = openComments();
            ListView list = (ListView) comments.findViewById(R.id.content_view);
            View refresh = comments.findViewById(R.id.refresh_view);
            assertTrue(screen(comments).contains("21条评论"));
            // The first page holds 20 rows, while the header counts all 21.
            assertEquals(20, list.getAdapter().getCount());

            pullUp(refresh, list);
            // Runs the clock on so the pull's animation and the next-page request can run.
            advance(Duration.ofMillis(1000));
            waitUntil(() -> list.getAdapter().getCount() == 21);
            assertTrue(screen(comments).contains("加载完成"));
            // Row 20 must be the oldest comment, the one that spilled onto the second page.
            assertEquals("评论20", ((CommentEntity) list.getAdapter().getItem(20)).getContent());

            // Lets the clock pass well beyond the first load before pulling again.
            advance(Duration.ofMillis(2000));
            pullUp(refresh, list);
            advance(Duration.ofMillis(1000));
            waitUntil(() -> screen(comments).contains("没有更多数据"));
            assertEquals(21, list.getAdapter().getCount());
            // After the last page, the list no longer accepts pulling up.
            assertFalse(((StormRefreshListView) list).isUpflag());
        });
    }

    @Test
    public void shopWithoutCommentsShowsThePlaceholderAndCannotPage() {
        withS1002Comments(new ArrayList<>(), () -> {
            login("13800000002", "654321");
            CommentManagementActivity comments = openComments();
            String shown = screen(comments);
            assertTrue(shown, shown.contains("0条评论"));
            assertTrue(shown, shown.contains("亲，您暂时没有收到评论消息哦！"));
            // With no comments, paging is off from the start.
            assertFalse(((StormRefreshListView) comments.findViewById(R.id.content_view)).isUpflag());
        });
    }
}
