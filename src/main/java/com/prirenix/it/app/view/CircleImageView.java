/*
 * Circular image that reuses the parent's cached clip and draw steps and replaces only the clip
 * shape.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片 (头像): 图片按视图中心的内切圆裁剪
 */
public class CircleImageView extends RoundAngleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void buildClipPath(Path path, int w, int h) {
        // The radius is half the shorter side, so a 100x60 view clips to a circle of diameter 60
        // centred at (50, 30).
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
