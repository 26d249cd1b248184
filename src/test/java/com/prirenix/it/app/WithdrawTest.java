/*
 * Tests withdrawing from the rebate balance on the screen opened from the overview. Each test
 * types an amount, checks the fee line and the toast, and checks whether the server's withdrawals
 * list grew. The @Before and @After pair record that list's size and trim it back, so one test's
 * withdrawal does not change the next test's balance. withdrawScreen is package-visible so other
 * tests can reach the same screen.
 */
package com.prirenix.it.app;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.activity.RebateManageActivity;
import com.prirenix.it.app.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.prirenix.it.app.RebateTest.overview;
import static com.prirenix.it.app.RebateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A withdrawal from the balance, with the fee the backend charges on top. */
public class WithdrawTest extends AppTest {
    /**
     * This is the size of the withdrawals list before the test, and the mark the cleanup trims
     * back to.
     */
    private int withdrawalsBefore;

    private static JsonArray withdrawals() {
        return server.data().getAsJsonArray("withdrawals");
    }

    @Before
    public void countWithdrawals() {
        // Reads and removals take the server's monitor, so no code synchronized on it runs in
        // between.
        synchronized (server) {
            withdrawalsBefore = withdrawals().size();
        }
    }

    @After
    public void removeNewWithdrawals() {
        synchronized (server) {
            // This removes from the end until the list is back at the mark. It relies on new
            // withdrawals being appended last.
            while (withdrawals().size() > withdrawalsBefore) {
                withdrawals().remove(withdrawals().size() - 1);
            }
        }
    }

    /** The withdrawal screen as the overview's 提现 button opens it, once the card row has its answer. */
    static RebateManageActivity withdrawScreen(RebateActivity rebate) {
        rebate.findViewById(R.id.right_bottom_btn).performClick();
        RebateManageActivity manage = next(rebate);
        // The wait ends when the card lookup has answered: either a bank name replaces the
        // placeholder or the card row is hidden.
        waitUntil(() -> !"添加银行卡".equals(text(manage, R.id.tv_bankname))
                || manage.findViewById(R.id.rebate_card).getVisibility() == View.GONE);
        return manage;
    }

    /**
     * setText still fires the field's text watchers, so the fee line and the limit checks react as
     * they would to typing.
     */
    private static void type(RebateManageActivity manage, String amount) {
        ((TextView) manage.findViewById(R.id.rebate_extract_money)).setText(amount);
    }

    @Test
    public void withdrawalIsSentWithItsFeeAndTheOverviewShowsTheNewBalance() {
        RebateActivity rebate = overview("13800000001", "123456");
        RebateManageActivity manage = withdrawScreen(rebate);
        assertEquals("中国工商银行", text(manage, R.id.tv_bankname));
        assertEquals("6222 **** **** 3445", text(manage, R.id.rebate_card));
        assertEquals("账户余额￥1049.00", text(manage, R.id.rebate_money));
        type(manage, "100");
        // The fee for 100 arrives asynchronously, hence the wait.
        waitUntil(() -> "额外扣除￥2.00提现手续费".equals(text(manage, R.id.rebate_poundage)));
        manage.findViewById(R.id.rebate_save).performClick();
        // On success the screen closes itself.
        waitUntil(manage::isFinishing);
        assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject made = withdrawals().get(withdrawals().size() - 1).getAsJsonObject();
        // The server stores the amount and the fee separately, each with two decimals.
        assertEquals("1001 100.00 2.00", made.get("userId").getAsString() + " " + made.get("amount").getAsString()
                + " " + made.get("fee").getAsString());
        // The fee comes out of the balance on top of the amount: 1049.00 − 100.00 − 2.00 = 947.00.
        waitUntil(() -> "947.00".equals(text(rebate, R.id.rebate_money)));
        assertEquals("405.00", text(rebate, R.id.rebate_money_completed));
    }

    @Test
    public void anAmountOverTheBalanceIsFlaggedAndNotSent() {
        RebateManageActivity manage = withdrawScreen(overview("13800000001", "123456"));
        // This is one cent over the 1049.00 balance. The warning and the hidden fee line show it
        // is refused on the screen itself.
        type(manage, "1049.01");
        assertEquals("金额已超过可提现余额", text(manage, R.id.tv_tixian_all));
        assertEquals(View.GONE, manage.findViewById(R.id.rebate_poundage).getVisibility());
        manage.findViewById(R.id.rebate_save).performClick();
        assertEquals("提现金额大于可提取金额,请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(manage.isFinishing());
        assertEquals(withdrawalsBefore, withdrawals().size());
    }

    @Test
    public void anEmptyZeroOrPointAmountIsRefusedAndAThirdDecimalIsCut() {
        RebateManageActivity manage = withdrawScreen(overview("13800000001", "123456"));
        // The amount field is still empty here.
        manage.findViewById(R.id.rebate_save).performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        type(manage, "0");
        // The reset clears the previous identical toast, so the assertion sees this click's toast.
        ShadowToast.reset();
        manage.findViewById(R.id.rebate_save).performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        type(manage, ".");
        ShadowToast.reset();
        manage.findViewById(R.id.rebate_save).performClick();
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        type(manage, "12.345");
        // The third decimal is cut, not rounded; half-up rounding would give 12.35.
        assertEquals("12.34", text(manage, R.id.rebate_extract_money));
        assertEquals(withdrawalsBefore, withdrawals().size());
    }

    @Test
    public void withdrawingTheWholeBalanceLeavesNothingForTheFeeAndTheServerSaysSo() {
        RebateManageActivity manage = withdrawScreen(overview("13800000001", "123456"));
        // This fills in the whole balance.
        manage.findViewById(R.id.tv_tixian_all).performClick();
        assertEquals("1049.00", text(manage, R.id.rebate_extract_money));
        waitUntil(() -> "额外扣除￥10.49提现手续费".equals(text(manage, R.id.rebate_poundage)));
        ShadowToast.reset();
        // The screen lets the full balance through. The server refuses it because 1049.00 + 10.49
        // = 1059.49 exceeds 1049.00.
        manage.findViewById(R.id.rebate_save).performClick();
        // The refusal comes back asynchronously, so the wait is for any toast after the reset.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("余额不足（需另付手续费10.49元）", ShadowToast.getTextOfLatestToast());
        assertFalse(manage.isFinishing());
        assertEquals(withdrawalsBefore, withdrawals().size());
    }

    @Test
    public void withoutABoundCardNothingIsSent() {
        // This second account has no bank card bound.
        RebateManageActivity manage = withdrawScreen(overview("13800000002", "654321"));
        assertEquals("添加银行卡", text(manage, R.id.tv_bankname));
        type(manage, "50");
        manage.findViewById(R.id.rebate_save).performClick();
        assertEquals("亲，您尚未添加银行卡哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(withdrawalsBefore, withdrawals().size());
        // The card row stays clickable after the refusal.
        assertTrue(manage.findViewById(R.id.rebate_layout).isClickable());
    }
}
