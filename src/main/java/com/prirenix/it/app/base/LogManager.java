package com.prirenix.it.app.base;

import android.util.Log;

/**
 * 日志管理: wraps android.util.Log. Each level is written only while its switch is on; the
 * switches start off and are set from the LogDebug/LogInfo/LogError preferences through
 * BaofengConfig.setLogDebug/setLogInfo/setLogError (setLogs sets all three). v follows isDebug.
 */
public class LogManager {
    private static final String TAG = "LogManager";

    public static Boolean isDebug = false;
    public static Boolean isInfo = false;
    public static Boolean isError = false;

    public static void v(String tag, String msg) {
        if (Boolean.TRUE.equals(isDebug)) Log.v(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        if (Boolean.TRUE.equals(isDebug)) Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (Boolean.TRUE.equals(isInfo)) Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (Boolean.TRUE.equals(isError)) Log.e(tag, "" + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
