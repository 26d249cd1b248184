// Stand-in for Xiaomi push MiPushClient (not served); registration makes a regId on the device and answers through the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /** Sends the "register" command result (resultCode 0, argument: the regId) to the app's PushMessageReceiver. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = preferences.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("regId", regId).apply();
        }
        Logger.log("registerPush appId " + appId + " regId " + regId);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER)
                .putStringArrayListExtra("commandArguments", new ArrayList<>(Collections.singletonList(regId)))
                .putExtra("resultCode", 0L));
    }
}
