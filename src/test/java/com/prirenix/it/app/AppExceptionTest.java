/*
 * Starting the login screen must install AppException as the default uncaught-exception handler,
 * and each test then throws on a fresh worker thread and inspects the crash directory. With the
 * preference "ExceptionLog" set to true, exactly one log holding the exception line and stack
 * frames from this class is expected. Without that preference the directory must never be created.
 */
package com.prirenix.it.app;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.OverallsituationApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An uncaught exception reaches AppException, which each screen installs as the default handler. */
public class AppExceptionTest extends AppTest {

    private static File crashDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
    }

    /**
     * join makes the caller wait until the handler has dealt with the exception; the exception
     * leaves the worker's run method and reaches the default handler, never this caller.
     */
    private static void crashOnAWorkerThread(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "worker");
        worker.start();
        worker.join();
    }

    @Test
    public void aCrashIsWrittenToACrashLogWhenTheConfigAsksForIt() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppException);
        ((OverallsituationApplication) RuntimeEnvironment.getApplication()).getCordovaPreferences().set("ExceptionLog", true);

        crashOnAWorkerThread("lost the network thread");
        File[] logs = crashDir().listFiles();
        // listFiles returns null when the directory was never made, so a missing log fails here
        // with a NullPointerException rather than a count mismatch.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("java.lang.IllegalStateException: lost the network thread"));
        // The lambda's frame lies in this class, so this line proves the log holds the stack trace
        // and not only the message.
        assertTrue(log, log.contains("at com.prirenix.it.app.AppExceptionTest"));
    }

    @Test
    public void withTheDefaultConfigNoCrashLogIsWritten() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppException);
        crashOnAWorkerThread("lost the network thread");
        // Left unset, the preference must stop the handler from even creating the directory.
        assertFalse(crashDir().exists());
    }
}
