/*
 * Converts dp to pixels by multiplying by display density and rounding.
 */
package com.prirenix.it.app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸转换工具
 */
public class DensityUtils {

    /**
     * dp 转 px (按设备的屏幕密度)
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
