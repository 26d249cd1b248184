package com.prirenix.it.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import backend.TestBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs run as the program joins them: the backend stand-in up, activities started by their intents. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = TestBackend.get();
    }

    /** The manifest's receivers, registered once the application is up, as Android creates them. */
    @Before
    public void registerReceivers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
        for (BroadcastReceiverData data : manifest.getBroadcastReceivers()) {
            IntentFilter filter = new IntentFilter();
            for (String action : data.getActions()) {
                filter.addAction(action);
            }
            app.registerReceiver((BroadcastReceiver) Class.forName(data.getName()).newInstance(), filter);
        }
    }

    /**
     * Answers still on their way when a test ends land in that test, and its windows close, as the process
     * ends: else the next test's start would lay out the old windows before its application is up.
     */
    @After
    public void letLateAnswersLandAndCloseTheWindows() throws InterruptedException {
        for (int quiet = 0; quiet < 5; ) {
            Thread.sleep(20);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(window, true);
        }
        // the process ends: no screen of this test is left to take the next test's events
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        MainActivity.context = null;
    }

    /** Logs in through the login screen, as a user would, and waits until the agent's shop is stored. */
    public static LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sub_btn).performClick();
        waitUntil(() -> !EmptyUtils.checkEmpty(BaofengConfig.getInstance(login).getValue("shop_uuid")));
        return login;
    }

    /** Runs the main looper until the condition holds, while the HTTP answers arrive on their threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for countdowns and delayed posts. */
    public static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits about a second while the backend's late answers land, the clock running on with them. */
    public static void letTheAnswersLand() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            advance(Duration.ofMillis(20));
        }
    }

    /** The activity that {@code from} started last, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            fail("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every shown text of a screen, in view order, one per line: what the user reads. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
