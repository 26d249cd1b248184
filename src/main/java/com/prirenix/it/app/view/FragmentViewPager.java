/*
 * Wraps a pager so that finger swipes can be switched off and so that one callback receives both
 * scroll progress and scroll state. The listener added in the constructor stores the latest state
 * in scrollState, so each onPageScrolled report can carry it.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager; 页面滑动的位置和状态通过 OnSelectedPosition 回调
 */
public class FragmentViewPager extends ViewPager {

    private boolean scanScroll = true;
    private OnSelectedPosition onSelectedPosition;
    /**
     * Starts idle and is updated only in onPageScrollStateChanged.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public interface OnSelectedPosition {
        /**
         * @param state 滑动状态, 0 为停止 (ViewPager.SCROLL_STATE_IDLE)
         */
        void onSelectedListener(int position, float positionOffset, int state);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onSelectedPosition != null) {
                    onSelectedPosition.onSelectedListener(position, positionOffset, scrollState);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (onSelectedPosition != null) {
                    // A state change reports the current item with offset 0, not the scroll
                    // position.
                    onSelectedPosition.onSelectedListener(getCurrentItem(), 0f, state);
                }
            }
        });
    }

    /**
     * false 时禁止手指左右滑动 (setCurrentItem 仍可切换页面)
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public void setOnSelectedPosition(OnSelectedPosition onSelectedPosition) {
        this.onSelectedPosition = onSelectedPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scanScroll is false this returns false without calling super, so the pager never
        // takes a gesture away from its children.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also means the pager does not consume touches that reach it.
        return scanScroll && super.onTouchEvent(ev);
    }
}
