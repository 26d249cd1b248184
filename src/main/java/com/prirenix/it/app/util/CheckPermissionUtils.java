/*
 * Checks runtime permissions through ContextCompat; getNeededPermission keeps, in input order,
 * those for which isNeedAddPermission reports not granted.
 */
package com.prirenix.it.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限检查 (Android 6.0+)
 */
public class CheckPermissionUtils {

    /**
     * 返回还未授予的权限
     */
    public static String[] getNeededPermission(Context ctx, String[] permissions) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (isNeedAddPermission(ctx, permission)) {
                needed.add(permission);
            }
        }
        // Duplicates in the input are kept, and when every permission is granted the result is an
        // empty array, not null.
        return needed.toArray(new String[needed.size()]);
    }

    /**
     * true 表示该权限还未授予
     */
    public static boolean isNeedAddPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
