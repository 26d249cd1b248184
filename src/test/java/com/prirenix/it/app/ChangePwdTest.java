/*
 * The password screen is reached from the account settings, logged in as a new agent from
 * LoginTest so that no shared seed account changes. typed fills both fields and taps submit,
 * leaving any waiting to the caller. The server's account and the local logged-in user are checked
 * against the same stored value.
 */
package com.prirenix.it.app;

import android.widget.TextView;

import com.prirenix.it.app.activity.my.AccountSecurityActivity;
import com.prirenix.it.app.activity.my.PwdIdentifyActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Change the password from the account settings. */
public class ChangePwdTest extends AppTest {

    /** The logged-in agent's password screen, opened from the settings, with both passwords typed. */
    private static PwdIdentifyActivity typed(String oldPwd, String newPwd) {
        AccountSecurityActivity settings = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        settings.findViewById(R.id.pwd_identify).performClick();
        PwdIdentifyActivity pwd = next(settings);
        ((TextView) pwd.findViewById(R.id.oldPwd)).setText(oldPwd);
        ((TextView) pwd.findViewById(R.id.newPwd)).setText(newPwd);
        pwd.findViewById(R.id.sub_btn).performClick();
        return pwd;
    }

    @Test
    public void theNewPasswordIsSavedOnTheServerAndForTheStoredUser() {
        String mobile = LoginTest.newAgent();
        login(mobile, "654321");
        PwdIdentifyActivity pwd = typed("654321", "abcdef");
        waitUntil(pwd::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The server and the local user hold the password in the same 32-character form, not as
        // typed, and must agree.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", LoginTest.account(mobile).get("password").getAsString());
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2",
                OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getPassword());
    }

    @Test
    public void aShortNewPasswordOrAWrongOrMissingOldOneIsNotSent() {
        String mobile = LoginTest.newAgent();
        login(mobile, "654321");
        // A three-character new password is refused at once, with no request made.
        PwdIdentifyActivity pwd = typed("654321", "abc");
        assertEquals("新密码格式错误，请将新密码位数设置为6-20位", ShadowToast.getTextOfLatestToast());
        ((TextView) pwd.findViewById(R.id.newPwd)).setText("abcdef");
        ((TextView) pwd.findViewById(R.id.oldPwd)).setText("123456");
        pwd.findViewById(R.id.sub_btn).performClick();
        // This refusal is asserted straight after the tap, without waiting on the server.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) pwd.findViewById(R.id.oldPwd)).setText("");
        pwd.findViewById(R.id.sub_btn).performClick();
        // Checks run with an empty old password after a wrong one, so each message is tied to its
        // own case.
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        // The stored value is still the one the new agent started with, so none of the three
        // attempts reached the server.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", LoginTest.account(mobile).get("password").getAsString());
    }
}
