package com.prirenix.it.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The withdrawal overview, with the balance and totals the backend works out. */
public class RebateTest extends AppTest {

    /** Logs in and opens the overview as the home screen's 提现 entry does, once its amounts have arrived. */
    static RebateActivity overview(String mobile, String password) {
        login(mobile, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RebateActivity.class);
        RebateActivity rebate = Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return rebate;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsTheBalanceAndTheTotals() {
        RebateActivity rebate = overview("13800000001", "123456");
        // Settled statements 964.00 + 388.00 after tax; one withdrawal of 300.00 plus a 3.00 fee.
        assertEquals("1352.00", text(rebate, R.id.rebate_money_total));
        assertEquals("303.00", text(rebate, R.id.rebate_money_completed));
        assertEquals("1049.00", text(rebate, R.id.rebate_money));
    }
}
