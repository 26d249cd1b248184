package com.prirenix.it.app.base;

import android.content.Context;
import android.os.Build;

import org.apache.cordova.CordovaPreferences;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理: one shared handler that every activity installs as the default for all threads.
 * On an uncaught exception it logs the stack trace, writes a crash report to
 * files/crash/crash-yyyyMMdd-HHmmss.log when the "ExceptionLog" preference is true, and then
 * passes the exception on to the handler that was the default before (the system's one ends the
 * process).
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppException";
    private static AppException instance;
    private CordovaPreferences preferences;
    private Thread.UncaughtExceptionHandler previousHandler;

    private AppException() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing again must not chain the handler to itself.
        if (!(current instanceof AppException)) {
            previousHandler = current;
        }
    }

    public static synchronized AppException getAppExceptionHandler(CordovaPreferences preferences) {
        if (instance == null) {
            instance = new AppException();
        }
        instance.preferences = preferences;
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = BaseUtils.getStackTrace(ex);
        LogManager.e(TAG, "uncaught exception in " + thread.getName() + ": " + trace);
        if (preferences != null && preferences.getBoolean(AppConstants.EXCEPTION_LOG, false)) {
            saveCrashLog(trace);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private void saveCrashLog(String trace) {
        Context context = OverallsituationApplication.getInstance();
        if (context == null) {
            return;
        }
        FileWriter writer = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
            writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
            writer.write("time: " + time + "\nversion: " + com.prirenix.it.app.util.AppUtils.getVersionName(context)
                    + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")\n\n" + trace);
        } catch (Exception e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
