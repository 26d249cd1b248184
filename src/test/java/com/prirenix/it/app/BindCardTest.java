/*
 * Drives the bank-card form reached from the withdrawal screen of the second seeded agent (user
 * 1002) and checks both the screens and that user's record on the backend. Helpers read and edit
 * the user's "bankCard" object under the server's lock, and the @After hook removes it so that
 * every test starts without a card. choose opens a picker from the form, taps rows and hands the
 * picker's result back to the form by hand, because Robolectric does not deliver activity results
 * by itself. The tests cover a full bind, the order of validation messages, a bound card opening
 * locked, and unbinding from either screen.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.BindCardActivity;
import com.prirenix.it.app.activity.RebateManageActivity;
import com.prirenix.it.app.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prirenix.it.app.RebateTest.overview;
import static com.prirenix.it.app.RebateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a bank card for 13800000002 (seeded without one), choosing bank and city, and unbinding it. */
public class BindCardTest extends AppTest {

    /**
     * Linear scan of the seeded users, failing the test with an AssertionError if user 1002 is
     * absent; callers hold the server lock while the backend may be editing the same array.
     */
    private static JsonObject user1002() {
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == 1002) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user 1002");
    }

    /**
     * Null when the user has no card, which tests use to show that nothing was saved.
     */
    private static JsonObject card() {
        synchronized (server) {
            return user1002().getAsJsonObject("bankCard");
        }
    }

    @After
    public void unbind() {
        // Restores the seed state whether the test bound a card or giveCard added one; removing a
        // key that is not there is harmless.
        synchronized (server) {
            user1002().remove("bankCard");
        }
    }

    /** The withdrawal screen of 13800000002, once its card row has its answer. */
    private static RebateManageActivity withdrawScreen() {
        return WithdrawTest.withdrawScreen(overview("13800000002", "654321"));
    }

    /** Opens a chooser from the form, taps the given rows in turn and hands its result back. */
    private static void choose(BindCardActivity bind, int field, int... rows) {
        bind.findViewById(field).performClick();
        // Peeked, not taken, so next() can still consume it; receiveResult needs this same intent
        // to match the form's request.
        Intent request = shadowOf(bind).peekNextStartedActivity();
        Activity chooser = next(bind);
        for (int row : rows) {
            ListView list = (ListView) chooser.findViewById(R.id.refresh_list_view);
            // The list is looked up on each pass, so a second tap lands on whatever the list shows
            // after the first; the position and the id passed are both the row index.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // The chooser must have finished itself after the last tap, which is when its result is
        // set.
        assertTrue(chooser.isFinishing());
        shadowOf(bind).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void cardBoundWithTheChosenBankAndCityShowsOnTheWithdrawalScreen() {
        RebateManageActivity manage = withdrawScreen();
        manage.findViewById(R.id.rebate_layout).performClick();
        BindCardActivity bind = next(manage);
        assertEquals("李娜", text(bind, R.id.bind_username));
        String idCard;
        synchronized (server) {
            idCard = user1002().get("idCard").getAsString();
        }
        // Masking keeps the first four characters and the characters from index 14 on, around "
        // ******** "; an 18-character ID therefore shows its last four.
        assertEquals(idCard.substring(0, 4) + " ******** " + idCard.substring(14), text(bind, R.id.bind_idcard));
        type(bind, R.id.bind_bank_card, "6228480402564890018");
        // The row indices are tied to the order of the choosers' lists; the bank and city names
        // asserted below depend on that order.
        choose(bind, R.id.bind_open_bank_layout, 3);
        choose(bind, R.id.bind_open_city, 1, 1);
        assertEquals("农业银行", text(bind, R.id.bind_open_bank));
        assertEquals("蚌埠", text(bind, R.id.bind_open_city));
        type(bind, R.id.bind_open_branch, "蚌埠分行营业部");
        bind.findViewById(R.id.bind_save).performClick();
        // The form finishes only after the backend accepts the save.
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = card();
        // All six stored fields are compared in one string, so a mismatch shows the whole record;
        // the name and ID come from the user's profile, not from anything typed.
        assertEquals("6228480402564890018 农业银行 蚌埠 蚌埠分行营业部 李娜 " + idCard,
                String.join(" ", card.get("bankCardNumber").getAsString(), card.get("bankName").getAsString(),
                        card.get("provinceCity").getAsString(), card.get("kaihuhang").getAsString(),
                        card.get("creditName").getAsString(), card.get("creditIdNo").getAsString()));
        // The withdrawal screen picks up the new card without being reopened.
        waitUntil(() -> "农业银行".equals(text(manage, R.id.tv_bankname)));
        // The number is shown as its first four digits, two blocks of asterisks and its last four.
        assertEquals("6228 **** **** 0018", text(manage, R.id.rebate_card));
    }

    @Test
    public void eachMissingFieldIsNamedThenTheServersRefusalIsShown() {
        RebateManageActivity manage = withdrawScreen();
        manage.findViewById(R.id.rebate_layout).performClick();
        BindCardActivity bind = next(manage);
        View save = bind.findViewById(R.id.bind_save);
        // Validation runs before any request, in the order number, bank, city, branch, and each
        // toast names the first missing field.
        save.performClick();
        assertEquals("请填写银行卡号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.bind_bank_card, "12345");
        save.performClick();
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        choose(bind, R.id.bind_open_bank_layout, 0);
        save.performClick();
        assertEquals("请选择开户城市", ShadowToast.getTextOfLatestToast());
        choose(bind, R.id.bind_open_city, 0, 0);
        save.performClick();
        assertEquals("请填写开户支行", ShadowToast.getTextOfLatestToast());
        // Every field but the branch was filled, and still no card exists, so nothing was sent
        // before validation passed.
        assertNull(card());
        type(bind, R.id.bind_open_branch, "北京分行");
        save.performClick();
        // Five digits pass the local checks, so this refusal comes from the server; the form then
        // stays open with its button still reading save.
        waitUntil(() -> "银行卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertEquals("保存", text(bind, R.id.bind_save));
        assertNull(card());
    }

    /** Gives 13800000002 a bound card on the server, as an earlier bind would have left it. */
    private static void giveCard() {
        // Only the four fields the screens display are given, with no name or ID.
        JsonObject card = new JsonObject();
        card.addProperty("bankCardNumber", "6228480402564890018");
        card.addProperty("bankName", "农业银行");
        card.addProperty("kaihuhang", "蚌埠分行营业部");
        card.addProperty("provinceCity", "蚌埠");
        synchronized (server) {
            user1002().add("bankCard", card);
        }
    }

    @Test
    public void aBoundCardOpensLockedAndUnbindingClearsTheForm() {
        giveCard();
        RebateManageActivity manage = withdrawScreen();
        manage.findViewById(R.id.rebate_card).performClick();
        BindCardActivity bind = next(manage);
        // A bound card loads asynchronously; the button turning into the unbind label marks its
        // arrival.
        waitUntil(() -> "解绑".equals(text(bind, R.id.bind_save)));
        assertEquals("6228480402564890018 农业银行 蚌埠 蚌埠分行营业部", String.join(" ", text(bind, R.id.bind_bank_card),
                text(bind, R.id.bind_open_bank), text(bind, R.id.bind_open_city), text(bind, R.id.bind_open_branch)));
        // The card fields are disabled while a card is bound.
        assertFalse(bind.findViewById(R.id.bind_bank_card).isEnabled());
        bind.findViewById(R.id.bind_save).performClick();
        waitUntil(() -> "保存".equals(text(bind, R.id.bind_save)));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(card());
        // Joining both texts checks in one assertion that both are empty.
        assertEquals("", text(bind, R.id.bind_bank_card) + text(bind, R.id.bind_open_bank));
        assertTrue(bind.findViewById(R.id.bind_bank_card).isEnabled());
    }

    @Test
    public void unbindingOnTheWithdrawalScreenAsksFirst() {
        giveCard();
        RebateManageActivity manage = withdrawScreen();
        assertEquals("农业银行", text(manage, R.id.tv_bankname));
        manage.findViewById(R.id.iv_add_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling the confirmation dialog must leave the card on the server.
        assertNotNull(card());
        manage.findViewById(R.id.iv_add_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> "添加银行卡".equals(text(manage, R.id.tv_bankname)));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(card());
        // After unbinding, the row label reverts to the add-card text and the masked number is
        // hidden.
        assertEquals(View.GONE, manage.findViewById(R.id.rebate_card).getVisibility());
    }
}
