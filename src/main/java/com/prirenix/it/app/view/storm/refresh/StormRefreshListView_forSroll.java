/*
 * Applies the same top and bottom checks as StormRefreshListView to a list placed inside a
 * ScrollView. onMeasure asks for a very large height limit, so the list measures to its full
 * content instead of scrolling inside itself. The two direction flags work as in the plain version
 * and start enabled.
 */
package com.prirenix.it.app.view.storm.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以适用于ScrollView 里面刷菜单
 */
public class StormRefreshListView_forSroll extends ListView implements StormPullable {

    private boolean downflag = true;
    private boolean upflag = true;

    public StormRefreshListView_forSroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StormRefreshListView_forSroll(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public StormRefreshListView_forSroll(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        boolean result = false;
        // Items exist but none is laid out yet, so the top can't be checked and pulling down is
        // refused.
        if (getCount() != 0 && getChildAt(0) == null) {
            return result;
        }
        if (downflag) {
            if (getCount() == 0) {
                // 没有item的时候也可以下拉刷新
                result = true;
            } else if (getFirstVisiblePosition() == 0
                    && getChildAt(0).getTop() >= 0) {
                // 滑到ListView的顶部了
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean canPullUp() {
        boolean result = false;
        // Because onMeasure sizes the list to its whole content, every row is normally laid out.
        // Once the last row exists, its bottom usually lies within getMeasuredHeight and this
        // check passes.
        if (upflag) {
            if (getCount() == 0) {
                // 没有item的时候也可以上拉加载
                result = true;
            } else if (getLastVisiblePosition() == getCount() - 1) {
                // 滑到底部了
                if (getChildAt(getLastVisiblePosition()
                        - getFirstVisiblePosition()) != null
                        && getChildAt(
                        getLastVisiblePosition()
                                - getFirstVisiblePosition())
                        .getBottom() <= getMeasuredHeight())
                    result = true;
            }
        }
        return result;
    }

    public boolean isDownflag() {
        return downflag;
    }

    public void setDownflag(boolean downflag) {
        this.downflag = downflag;
    }

    public boolean isUpflag() {
        return upflag;
    }

    public void setUpflag(boolean upflag) {
        this.upflag = upflag;
    }

    /**
     * The incoming height spec is ignored and the width spec passes through unchanged.
     * Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 bits MeasureSpec keeps for size,
     * since its top two bits hold the mode. In AT_MOST mode with that limit, ListView adds up the
     * heights of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让ListView在ScrollView中展开全部内容
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
