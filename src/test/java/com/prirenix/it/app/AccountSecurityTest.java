/*
 * Logs in a newly verified agent, opens the account security screen and answers its confirmation
 * dialogs. The first test checks that cancel keeps the login, while confirm clears the account
 * keys, keeps the last mobile and returns to the main screen. The second test checks that clearing
 * the cache deletes the files and updates the shown size.
 */
package com.prirenix.it.app;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.my.AccountSecurityActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out, and clear the cache (AccountSecurityActivity). */
public class AccountSecurityTest extends AppTest {

    /**
     * Set by open, so each test can compare the masked number and the saved mobile with it.
     */
    private static String mobile;

    private static AccountSecurityActivity open() throws Exception {
        // Each call creates a new agent, so the two tests never share an account.
        JSONObject agent = VerificationTest.newVerifiedAgent();
        mobile = agent.getString("mobile");
        login(mobile, "123456");
        return Robolectric.buildActivity(AccountSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSecurityActivity.class)).setup().get();
    }

    /** Clicks a button of the confirmation dialog shown last. */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loggingOutWipesTheAccountAndKeepsTheLastMobile() throws Exception {
        AccountSecurityActivity security = open();
        // An 11-digit number keeps digits 1-3 and 8-11, with four asterisks in between.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) security.findViewById(R.id.mobile)).getText().toString());
        security.findViewById(R.id.exit_btn).performClick();
        answer(R.id.cancel_btn);
        // Cancel leaves the logged-in user in the database.
        assertNotNull(OverallsituationApplication.getDosession().getUserDao().getLoginedUser());

        security.findViewById(R.id.exit_btn).performClick();
        answer(R.id.confirm_btn);
        BaofengConfig config = BaofengConfig.getInstance(security);
        assertNull(OverallsituationApplication.getDosession().getUserDao().getLoginedUser());
        // userid and shop_uuid are emptied, while key_latest_login_mobile still holds the number
        // just logged out and MessageIsRead is set to "true".
        assertTrue(EmptyUtils.checkEmpty(config.getValue("userid")));
        assertTrue(EmptyUtils.checkEmpty(config.getValue("shop_uuid")));
        assertEquals(mobile, config.getValue("key_latest_login_mobile"));
        assertEquals("true", config.getValue("MessageIsRead"));
        assertTrue(security.isFinishing());
        // Confirming also starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // The file is written before the screen opens, because the shown size is read when the
        // screen starts.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 * 1024 * 1024 bytes appears as a value starting with 3.0, so the size is shown in
            // 1024-based units.
            out.write(new byte[3 * 1024 * 1024]);
        }
        AccountSecurityActivity security = open();
        TextView size = (TextView) security.findViewById(R.id.tv_huncun_size);
        // The shown text is passed as the failure message so a mismatch prints it.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3.0"));
        security.findViewById(R.id.rl_huncun).performClick();
        answer(R.id.confirm_btn);
        assertFalse(cached.exists());
        // After confirming, the size label is updated in place to 0K.
        assertEquals("0K", size.getText().toString());
    }
}
