/*
 * Exercises shop S1001's product management screen, opened from the home screen, on a tall screen
 * configuration so more list rows are laid out as children. The sale tests switch categories with
 * the rb_ radio buttons and read the bt1 counter. The warehouse tests move to the second pager
 * page, find the WarehouseFragment's list and click a row's 上架 button. Those tests change the
 * shared server's record for product 2004. Each one resets the onSale flag in a finally block
 * under the server lock, so later tests start from the same data.
 */
package com.prirenix.it.app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.ProductManagementActivity;
import com.prirenix.it.app.bean.ProductEntity;
import com.prirenix.it.app.frament.WarehouseFragment;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prirenix.it.app.HomeTest.home;
import static com.prirenix.it.app.HomeTest.row;
import static com.prirenix.it.app.HomeTest.urlOpened;
import static com.prirenix.it.app.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The products on sale by category (SaleFragment), and a warehouse product put on sale (WarehouseFragment). */
@Config(qualifiers = "w360dp-h1600dp")
public class ProductManagementTest extends AppTest {

    /** The shop S1001's product management, opened from the home screen's 我的产品. */
    private static ProductManagementActivity products() {
        // Logs in as 13800000001 and clicks my_product. Waiting for the first product's name
        // ensures the sale list has loaded before any test reads or clicks it.
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.my_product).performClick();
        ProductManagementActivity products = next(main);
        waitFor(products, "安康重疾保障计划");
        return products;
    }

    private static String text(ProductManagementActivity products, int id) {
        // bt1 and bt2 are Buttons whose text carries the count, for example "出售中 (1)" for one
        // product on sale.
        return ((Button) products.findViewById(id)).getText().toString();
    }

    @Test
    public void saleListShowsTheProductsOfTheChosenCategory() {
        ProductManagementActivity products = products();
        assertEquals("出售中 (1)", text(products, R.id.bt1));
        products.findViewById(R.id.rb_1).performClick();
        // The expected text spans every line of the row in order, so a missing or reordered field
        // makes the wait fail.
        waitFor(products, "稳盈理财两全保险\n示例人寿\n稳健收益，保本保息\n10000元起\n800.00\n");
        assertFalse(screen(products).contains("安康重疾保障计划"));
        // The row is located by its product name and then clicked through its ll_item view.
        row(products, "稳盈理财两全保险").findViewById(R.id.ll_item).performClick();
        // The opened intro page carries the product id and the shop uuid as query parameters.
        assertEquals("http://localhost:18080/shop/static/order/v1/product_intro.html?productId=2002&shopUuid=S1001", urlOpened(products));
    }

    @Test
    public void categoryWithNothingOnSaleSaysSo() {
        ProductManagementActivity products = products();
        products.findViewById(R.id.rb_3).performClick();
        // At the start category rb_3 has nothing on sale, so the empty message shows and the
        // counter reads zero.
        waitFor(products, "亲，您暂时没有出售中的产品哦！");
        assertEquals("出售中 (0)", text(products, R.id.bt1));
    }

    /** The warehouse page (its list rows are type 1 with an 上架 button), shown by 仓库中. */
    private static ListView warehouse(ProductManagementActivity products) {
        // Waits until bt2 carries its count before switching to the warehouse page.
        waitUntil(() -> text(products, R.id.bt2).startsWith("仓库中 ("));
        products.findViewById(R.id.bt2).performClick();
        // Advancing the clock 20 ms lets the pager's page change settle, after which page 1 must
        // be current.
        advance(Duration.ofMillis(20));
        assertEquals(1, ((ViewPager) products.findViewById(R.id.vp)).getCurrentItem());
        // The warehouse page is found by type among the manager's fragments; if none is there, the
        // helper fails with an AssertionError.
        for (Fragment f : products.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarehouseFragment) {
                return (ListView) f.getView().findViewById(R.id.content_view);
            }
        }
        throw new AssertionError("no warehouse page");
    }

    private static void putOnSale(ListView list, int productId) {
        // Only laid-out children are searched: child i shows the adapter item at
        // firstVisiblePosition + i, so with first position 0, child 1 holds item 1. A product with
        // no row on screen fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            ProductEntity product = (ProductEntity) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (product.getProductId() == productId) {
                list.getChildAt(i).findViewById(R.id.added_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no warehouse row for " + productId);
    }

    /** The shop S1001's row of product 2004 (出行无忧意外险, in the warehouse at the start). */
    private static JsonObject shopRow2004() {
        // Holding the server lock keeps this read from overlapping other code that synchronizes on
        // the server.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("shopProducts")) {
                // Rows are matched by their own id, 4, not by the product id.
                if (e.getAsJsonObject().get("id").getAsInt() == 4) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError();
    }

    @Test
    public void warehouseProductPutOnSaleShowsInTheSaleList() {
        try {
            ProductManagementActivity products = products();
            ListView list = warehouse(products);
            // Two products are in the warehouse at the start.
            assertEquals("仓库中 (2)", text(products, R.id.bt2));
            putOnSale(list, 2004);
            // The success toast and the reloaded count of one arrive after the server answers, so
            // both are polled together.
            waitUntil(() -> ShadowToast.showedToast("上架成功") && "仓库中 (1)".equals(text(products, R.id.bt2)));
            products.findViewById(R.id.bt1).performClick();
            products.findViewById(R.id.rb_3).performClick();
            // The product put on sale now appears under category rb_3 of the sale list.
            waitFor(products, "出行无忧意外险\n样本财险\n");
        } finally {
            synchronized (server) {
                // Restoring onSale to false puts the server data back for later tests even when an
                // assertion above failed.
                shopRow2004().addProperty("onSale", false);
            }
        }
    }

    /** Put on sale elsewhere meanwhile: the server answers data=false, so no success toast and no reload. */
    @Test
    public void putOnSaleRefusedByTheServerChangesNothing() {
        try {
            ProductManagementActivity products = products();
            ListView list = warehouse(products);
            synchronized (server) {
                // The flag is set under the lock before the click, so the server already sees the
                // product on sale when the request arrives.
                shopRow2004().addProperty("onSale", true);
            }
            putOnSale(list, 2004);
            // A refusal shows nothing, so the test polls for a full second of wall time to give
            // any toast or reload a chance to appear.
            long end = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertFalse(ShadowToast.showedToast("上架成功"));
            // Both warehouse products are still in the list.
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            synchronized (server) {
                shopRow2004().addProperty("onSale", false);
            }
        }
    }
}
