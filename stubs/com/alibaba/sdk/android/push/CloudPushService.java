// Stand-in for Alibaba cloud push CloudPushService (not served); the device id is made on the device and kept in SharedPreferences.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final Context context;

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registration answers onSuccess with the device id. */
    public void register(Context context, CommonCallback callback) {
        String deviceId = getDeviceId();
        if (callback != null) callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
