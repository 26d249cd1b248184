// Stand-in for the TalkingData analytics TCAgent (not served); records the calls and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {
    public static boolean LOG_ON = false;
    /** Every call, oldest first: "init", "setReportUncaughtExceptions:true", "onResume:<Activity class>", "onPause:<...>". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        record("init");
    }

    public static void setReportUncaughtExceptions(boolean report) {
        record("setReportUncaughtExceptions:" + report);
    }

    public static void onResume(Activity activity) {
        record("onResume:" + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("onPause:" + activity.getClass().getSimpleName());
    }

    private static void record(String call) {
        CALLS.add(call);
        if (LOG_ON) Log.d("TCAgent", call);
    }
}
