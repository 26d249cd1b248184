/*
 * Registers new agents through RegisterActivity against the test server and reads the SMS code the
 * server generated for the phone. askCode fills in the phone, requests a code and waits for a new
 * toast, which is how the request reports back. The success test goes from the login screen to
 * InfoIdentificationActivity and checks the local logged-in user and the server account. The
 * failure test shows that a known phone, a too-short code and a wrong code each leave no account
 * behind.
 */
package com.prirenix.it.app;

import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.RegisterActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, from the login screen on to the verification screen. */
public class RegisterTest extends AppTest {

    private static void type(RegisterActivity register, int id, String text) {
        ((TextView) register.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for the code and waits for the answer. */
    private static RegisterActivity askCode(String mobile) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mobile, mobile);
        // Counting toasts before the click lets the wait detect the answer even when its text
        // matches an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        register.findViewById(R.id.get_code).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return register;
    }

    @Test
    public void registeringWithTheSmsCodeCreatesTheAccountAndOpensVerification() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = next(login);
        String mobile = LoginTest.freshPhone();
        type(register, R.id.mobile, mobile);
        register.findViewById(R.id.get_code).performClick();
        // The server records the code it sent for each phone; the test polls until one exists and
        // then types it.
        waitUntil(() -> server.smsCode(mobile) != null);
        type(register, R.id.check_code, server.smsCode(mobile));
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.sub_btn).performClick();
        // Registration completes asynchronously, so the test waits until the screen starts its
        // next activity.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        InfoIdentificationActivity verify = next(register);
        String id = LoginTest.account(mobile).get("id").getAsString();
        // The verification screen receives the new account's server id as the "userid" extra.
        assertEquals(id, verify.getIntent().getStringExtra("userid"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        User user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
        assertEquals(mobile, user.getMobile());
        // The server account holds this fixed string as its password, not the typed "abc123".
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", LoginTest.account(mobile).get("password").getAsString());
    }

    @Test
    public void aKnownPhoneGetsNoCodeAndAWrongOrMalformedCodeCreatesNoAccount() {
        askCode("13800000002");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        String mobile = LoginTest.freshPhone();
        RegisterActivity register = askCode(mobile);
        type(register, R.id.password, "abc123");
        type(register, R.id.check_code, "12");
        register.findViewById(R.id.sub_btn).performClick();
        // The two-digit code is rejected straight away with a format toast, with no wait on the
        // server.
        assertEquals("短信验证码格式错误", ShadowToast.getTextOfLatestToast());
        // Types 1111 unless that is the real code, in which case it types 2222, so the code is
        // always well-formed and wrong.
        type(register, R.id.check_code, "1111".equals(server.smsCode(mobile)) ? "2222" : "1111");
        register.findViewById(R.id.sub_btn).performClick();
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No account is created on the server and no next screen is started.
        assertNull(LoginTest.account(mobile));
        assertNull(shadowOf(register).peekNextStartedActivity());
    }
}
