/*
 * Adds nothing to its parent class. It has only the inflation constructor, so it cannot be built
 * from a Context alone.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表中产品图标: 圆角图片, 与 RoundAngleImageView 相同的圆角裁剪
 */
public class SelectableRoundedImageView extends RoundAngleImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
