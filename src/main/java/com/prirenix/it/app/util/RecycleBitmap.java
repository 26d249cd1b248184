/*
 * Detaches an ImageView's drawable and frees that drawable's bitmap pixels.
 */
package com.prirenix.it.app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片回收工具
 */
public class RecycleBitmap {

    /**
     * Clears the ImageView and recycles the bitmap it showed.
     */
    public static void recycleImageView(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The view is cleared before recycling so that it never draws a recycled bitmap. Drawables
        // that are not BitmapDrawable are only detached from the view.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
