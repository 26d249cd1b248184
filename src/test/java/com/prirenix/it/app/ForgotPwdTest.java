/*
 * Tests the two-step reset of a forgotten password, started from the login screen's link. stepOne
 * types the phone, asks for the SMS code, and waits for the new toast that answers the request.
 * The success test registers a new agent and reads the code the fake server issued for it. It then
 * moves to step two, sets a new password and logs in with it. The failure test covers an
 * unregistered phone, a malformed code, a wrong code and a too-short password.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prirenix.it.app.activity.ForgotPwdOneActivity;
import com.prirenix.it.app.activity.ForgotPwdTwoActivity;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password in two steps; the new password then logs in. */
public class ForgotPwdTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Step one from the login screen's link: the phone typed and the SMS code asked for. */
    private static ForgotPwdOneActivity stepOne(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot_pwd);
        ForgotPwdOneActivity one = next(login);
        type(one, R.id.mobile, mobile);
        // The toast count is taken before the tap so the wait ends on the toast this request
        // produces, not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(one, R.id.get_code);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return one;
    }

    @Test
    public void theCodeOpensStepTwoAndTheNewPasswordLogsIn() {
        String mobile = LoginTest.newAgent();
        ForgotPwdOneActivity one = stepOne(mobile);
        type(one, R.id.check_code, server.smsCode(mobile));
        click(one, R.id.sub_btn);
        // The code is checked asynchronously, so the test waits until step one has started
        // something before taking it.
        waitUntil(() -> shadowOf(one).peekNextStartedActivity() != null);
        ForgotPwdTwoActivity two = next(one);
        // Step one finishes itself when it opens step two, so going back does not return to it.
        assertTrue(one.isFinishing());
        type(two, R.id.password, "abcdef");
        click(two, R.id.sub_btn);
        waitUntil(two::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password and finding the phone on the logged-in user shows the
        // reset reached the server.
        login(mobile, "abcdef");
        assertEquals(mobile, OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getMobile());
    }

    @Test
    public void anUnknownPhoneAWrongCodeAndAShortPasswordGoNoFurther() {
        stepOne(LoginTest.freshPhone());
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

        String mobile = LoginTest.newAgent();
        ForgotPwdOneActivity one = stepOne(mobile);
        type(one, R.id.check_code, "123");
        click(one, R.id.sub_btn);
        // The three-character code is rejected at once, with no wait, so its format is checked
        // before any request.
        assertEquals("短信验证码格式错误", ShadowToast.getTextOfLatestToast());
        // Picks a four-digit code that differs from the issued one: 2222 when the server issued
        // 1111, else 1111. It passes the format check and is rejected only by the server, hence
        // the wait.
        type(one, R.id.check_code, "1111".equals(server.smsCode(mobile)) ? "2222" : "1111");
        click(one, R.id.sub_btn);
        waitUntil(() -> "短信验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(one).peekNextStartedActivity());

        // Step two is built directly with the mobile extra, without going through step one.
        ForgotPwdTwoActivity two = Robolectric.buildActivity(ForgotPwdTwoActivity.class,
                new Intent().putExtra("mobile", mobile)).setup().get();
        type(two, R.id.password, "abc");
        click(two, R.id.sub_btn);
        assertEquals("密码格式错误,请将密码位数设置为6-20位", ShadowToast.getTextOfLatestToast());
        // The server's record for the account still holds this password value after the rejected
        // attempt.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", LoginTest.account(mobile).get("password").getAsString());
    }
}
