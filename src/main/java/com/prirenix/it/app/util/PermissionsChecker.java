package com.prirenix.it.app.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限检查
 */
public class PermissionsChecker {

    /**
     * Whether the app may post notifications (the system's app-ops notification switch, shown as
     * the push switch). op names the app-ops check; the notification check is the only one used.
     */
    public static boolean checkPermission(Context ctx, String op) {
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
    }
}
