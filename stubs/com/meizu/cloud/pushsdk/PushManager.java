// Stand-in for Meizu push PushManager (not served); registration makes a pushId on the device and answers through the app's receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** Sends the registration feedback with the pushId to the app's MzPushMessageReceiver. */
    public static void register(Context context, String appId, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences("meizu_push", Context.MODE_PRIVATE);
        String pushId = preferences.getString("pushId", null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("pushId", pushId).apply();
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName()).putExtra("pushId", pushId));
    }
}
