package com.prirenix.it.app.base;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesOperTest {

    @Test
    public void missingKeyReadsEmptyAndStoredValueReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", SharedPreferencesOper.getString(context, "IsFirst"));
        SharedPreferencesOper.setString(context, "IsFirst", "1");
        assertEquals("1", SharedPreferencesOper.getString(context, "IsFirst"));
        assertEquals(context.getString(com.prirenix.it.app.view.R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    }
}
