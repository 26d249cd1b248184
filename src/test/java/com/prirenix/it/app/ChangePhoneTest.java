/*
 * Each test logs in a freshly created agent, so changing a phone never touches the seeded accounts
 * that other tests share. changePhone opens the change screen with the very intent the settings
 * screen starts and keeps its controller, so a test can later pause and resume the screen to make
 * it show the stored phone again. askCode waits on the toast count and not on a text, because the
 * app's answer to a code request, whether it succeeds or refuses, is read from a toast. The SMS
 * code is read back from the backend, which also lets the wrong-code case choose a value sure to
 * differ.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.widget.TextView;

import com.prirenix.it.app.activity.ChangePhoneNum;
import com.prirenix.it.app.activity.my.AccountSecurityActivity;
import com.prirenix.it.app.activity.my.PhoneBindActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Change the bound phone (settings → ChangePhoneNum → PhoneBindActivity) with an SMS code. */
public class ChangePhoneTest extends AppTest {

    /**
     * Hides the fourth to seventh digits: an 11-digit number keeps its first three and last four
     * around "****".
     */
    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The phone-change screen opened from the settings, as the app starts it (kept as a controller to resume it). */
    private static ActivityController<ChangePhoneNum> changePhone() {
        AccountSecurityActivity settings = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        settings.findViewById(R.id.phone_bind).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePhoneNum.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePhoneNum.class, intent).setup();
    }

    private static void type(PhoneBindActivity bind, int id, String text) {
        ((TextView) bind.findViewById(id)).setText(text);
    }

    /** The new phone typed, its code asked for and the answer shown. */
    private static void askCode(PhoneBindActivity bind, String mobile) {
        type(bind, R.id.mobile, mobile);
        // Counting toasts before the tap lets the wait end on the new toast even when its text
        // equals an earlier one.
        int toasts = ShadowToast.shownToastCount();
        bind.findViewById(R.id.get_code).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void theNewPhoneIsBoundOnTheServerStoredAndShown() {
        String old = LoginTest.newAgent();
        login(old, "654321");
        ActivityController<ChangePhoneNum> change = changePhone();
        assertEquals(masked(old), ((TextView) change.get().findViewById(R.id.mobile)).getText().toString());
        change.get().findViewById(R.id.edit_phone).performClick();
        PhoneBindActivity bind = next(change.get());

        String mobile = LoginTest.freshPhone();
        askCode(bind, mobile);
        // The backend keeps the code it sent for each number.
        type(bind, R.id.check_code, server.smsCode(mobile));
        bind.findViewById(R.id.sub_btn).performClick();
        waitUntil(bind::isFinishing);

        // The account moves, so the old phone no longer finds one and the new phone does.
        assertNull(LoginTest.account(old));
        assertNotNull(LoginTest.account(mobile));
        // The new phone must show up in three places: the server, the logged-in user in the local
        // database, and the config.
        assertEquals(mobile, OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getMobile());
        assertEquals(mobile, BaofengConfig.getInstance(bind).getValue("userMobile"));
        // Pausing and resuming makes the screen show the phone again, so the masked new number
        // proves it reads the stored value on resume.
        change.pause().resume();
        assertEquals(masked(mobile), ((TextView) change.get().findViewById(R.id.mobile)).getText().toString());
    }

    @Test
    public void theSamePhoneATakenPhoneAndAWrongCodeChangeNothing() {
        String old = LoginTest.newAgent();
        login(old, "654321");
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        // The agent's own phone and a seeded agent's phone are refused, each with its own message.
        askCode(bind, old);
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        askCode(bind, "13800000001");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        String mobile = LoginTest.freshPhone();
        askCode(bind, mobile);
        // Chooses whichever of two codes differs from the one sent, so the code is wrong whatever
        // the backend picked.
        type(bind, R.id.check_code, "1111".equals(server.smsCode(mobile)) ? "2222" : "1111");
        bind.findViewById(R.id.sub_btn).performClick();
        waitUntil(() -> "短信验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertNotNull(LoginTest.account(old));
        assertNull(LoginTest.account(mobile));
    }
}
