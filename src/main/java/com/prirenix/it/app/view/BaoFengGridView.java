/*
 * Grid that measures itself tall enough for all of its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView: 不自己滚动, 高度展开显示全部行
 */
public class BaoFengGridView extends GridView {

    public BaoFengGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; AT_MOST lets the grid report its full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
