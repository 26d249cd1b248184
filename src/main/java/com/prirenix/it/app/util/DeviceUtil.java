package com.prirenix.it.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    /**
     * The phone's device id (IMEI/MEID); ANDROID_ID when it cannot be read (no permission, no
     * telephony, or Android 10+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context ctx) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception ignored) {
            // SecurityException without READ_PHONE_STATE
        }
        if (EmptyUtils.checkEmpty(id)) {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
