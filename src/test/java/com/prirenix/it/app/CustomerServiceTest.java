/*
 * Covers the customer service call dialog that the login screen's help link opens. Each test first
 * clears CustomUtil's static instance. openTelDialog then builds a LoginActivity, taps the help
 * view, and asserts that the latest dialog is a showing TelDialog displaying TEL. The first test
 * registers an activity for the dial intent, so a dialer exists. The second registers none, so
 * tapping call must start nothing and show a toast instead.
 */
package com.prirenix.it.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.dialog.TelDialog;
import com.prirenix.it.app.util.CustomUtil;
import com.prirenix.it.app.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call customer service (TelDialog), with the number config.xml names in custom_tel. */
public class CustomerServiceTest extends AppTest {

    /**
     * Both tests expect the dialog to show this number and the dial intent to carry it as tel:TEL.
     */
    private static final String TEL = "4008000000";

    /** CustomUtil keeps the first context it is given for the life of the process; each test is a new process. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(CustomUtil.class, "instance", null);
    }

    private static Dialog openTelDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.custom_help).performClick();
        // getLatestDialog gives the most recently shown dialog, so this is the one the help tap
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TelDialog && dialog.isShowing());
        assertEquals(TEL, ((TextView) dialog.findViewById(R.id.tel_no)).getText().toString());
        return dialog;
    }

    @Test
    public void callingOpensTheDialerWithTheServiceNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager resolves nothing by default; registering a match for this
        // exact ACTION_DIAL intent with the tel:TEL data makes a dialer appear installed.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TEL));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);

        Dialog dialog = openTelDialog();
        dialog.findViewById(R.id.tel_call).performClick();
        // The tap on call dismisses the dialog as well as starting the dialer.
        assertFalse(dialog.isShowing());
        // The started activity is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:" + TEL, started.getDataString());
    }

    @Test
    public void withoutADialerNothingIsStartedAndTheUserIsTold() {
        Dialog dialog = openTelDialog();
        dialog.findViewById(R.id.tel_call).performClick();
        // With no activity registered for the dial intent, the tap starts nothing and the user
        // only gets the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("系统中不存在这个界面", ShadowToast.getTextOfLatestToast());
    }
}
