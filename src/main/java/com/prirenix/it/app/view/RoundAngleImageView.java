/*
 * Clips image drawing to a shape that is built once for each size change. Subclasses override
 * buildClipPath to change the shape, and onDraw applies the cached path.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirenix.it.app.util.DensityUtils;

/**
 * 圆角图片: 图片按圆角矩形裁剪 (圆角半径 5dp)
 */
public class RoundAngleImageView extends ImageView {

    /**
     * A single path is reused and rebuilt in onSizeChanged, so no path is allocated per draw.
     */
    private final Path clipPath = new Path();
    private final float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 5);
    }

    /**
     * 生成裁剪区域, 子类可改成其他形状
     */
    protected void buildClipPath(Path path, int w, int h) {
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The reset is needed because the add methods append to the path, and old and new shapes
        // would otherwise pile up.
        clipPath.reset();
        buildClipPath(clipPath, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring to this count keeps the clip from affecting whatever the view draws
        // after the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
