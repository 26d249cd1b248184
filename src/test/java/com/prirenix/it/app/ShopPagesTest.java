/*
 * Opens the home screen's links and checks each URL the screen hands to RemoteActivity, as
 * HomeTest's urlOpened reports it. One test follows the fixed links. The other edits two products
 * on the shared test server to show the order in which a product's link is chosen, then restores
 * them. In this file the server's data is read and changed only while holding its lock.
 */
package com.prirenix.it.app;

import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.prirenix.it.app.HomeTest.home;
import static com.prirenix.it.app.HomeTest.row;
import static com.prirenix.it.app.HomeTest.urlOpened;
import static com.prirenix.it.app.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The web pages the home screen opens in RemoteActivity: product detail or buy page, shop preview, orders, plan book. */
@Config(qualifiers = "w360dp-h1600dp")
public class ShopPagesTest extends AppTest {

    private static final String SHOP = "http://localhost:18080/shop/";

    /**
     * Clicks the picture in the named product's row and returns the URL that click opened.
     */
    private static String openProduct(MainActivity main, String name) {
        row(main, name).findViewById(R.id.tv_gridview_image).performClick();
        return urlOpened(main);
    }

    @Test
    public void homeOpensProductDetailShopPreviewOrdersAndPlanBook() {
        MainActivity main = home("13800000001", "123456");
        waitFor(main, "稳盈理财两全保险");
        assertEquals(SHOP + "static/prodetail.html?productId=2001&shopUuid=S1001", openProduct(main, "安康重疾保障计划"));

        main.findViewById(R.id.myshop).performClick();
        // The clock is moved 100 ms before the shop's URL is read.
        advance(Duration.ofMillis(100));
        assertEquals(SHOP + "static/index.html?shopUuid=S1001", urlOpened(main));

        main.findViewById(R.id.ll_dingdan).performClick();
        assertEquals(SHOP + "app/order/user_myorder.html?shopuuid=S1001", urlOpened(main));

        main.findViewById(R.id.ll_jihuashu).performClick();
        assertEquals("http://localhost:18080/star/static/frontend/index.html?shopuuid=S1001&mobile=13800000001", urlOpened(main));
    }

    /** bannerUrl first, then buyUrl with productId added, then the e-insurance page for plan code AIS. */
    @Test
    public void productPageFollowsBannerUrlThenBuyUrlThenPlanCode() {
        // Product 2001 gets a banner page and 2002 a buy page; 2003 is left with neither, so it
        // falls back to its plan code.
        JsonObject first = product(2001), second = product(2002);
        synchronized (server) {
            first.addProperty("bannerUrl", "/act/2001.html");
            second.addProperty("buyUrl", "/buy/index.html?from=app");
        }
        try {
            MainActivity main = home("13800000001", "123456");
            waitFor(main, "稳盈理财两全保险");
            assertEquals("http://localhost:18080/act/2001.html", openProduct(main, "安康重疾保障计划"));
            // A buyUrl keeps its own query and gets productId and shopUuid appended:
            // /buy/index.html?from=app becomes ...?from=app&productId=2002&shopUuid=S1001.
            assertEquals("http://localhost:18080/buy/index.html?from=app&productId=2002&shopUuid=S1001", openProduct(main, "稳盈理财两全保险"));
            assertEquals("http://localhost:18080/shop2/static/order/v1/product_intro_ebao.html?productId=2003&shopUuid=S1001",
                    openProduct(main, "全家福医疗险"));
        } finally {
            synchronized (server) {
                // Both fields are set back to empty strings whatever the outcome, before other
                // tests read the products.
                first.addProperty("bannerUrl", "");
                second.addProperty("buyUrl", "");
            }
        }
    }

    /**
     * Returns the server's live product object, so changes to it show in the server's answers; an
     * unknown id fails the test.
     */
    static JsonObject product(int productId) {
        synchronized (server) {
            for (com.google.gson.JsonElement e : server.data().getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no product " + productId);
    }
}
