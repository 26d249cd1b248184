// Stand-in for the TalkingData analytics TCAgent (not served); logs the calls (with LOG_ON) and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = false;

    public static void init(Context context) {
        log("init");
    }

    public static void setReportUncaughtExceptions(boolean report) {
        log("setReportUncaughtExceptions:" + report);
    }

    public static void onResume(Activity activity) {
        log("onResume:" + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("onPause:" + activity.getClass().getSimpleName());
    }

    private static void log(String call) {
        if (LOG_ON) Log.d("TCAgent", call);
    }
}
