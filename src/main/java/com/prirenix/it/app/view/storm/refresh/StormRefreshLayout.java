/*
 * Pull-to-refresh container whose header and footer bars are built in code and laid out above and
 * below the single inflated content view. dispatchTouchEvent turns finger movement into pullDownY
 * or pullUpY, damped by resistance(). updatePullState and changeState move between the states and
 * update the bar texts, and onLayout shifts all three views by the combined offset. Releasing past
 * the bar height starts a refresh or load and calls the listener. hide() then animates back,
 * stopping at bar height while work is in progress. refreshFinish or loadmoreFinish shows a
 * result, waits, and collapses, after which the state returns to INIT.
 */
package com.prirenix.it.app.view.storm.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.util.DensityUtils;

/**
 * 下拉刷新 / 上拉加载的容器. 布局中只放内容 view (最好实现 StormPullable, 否则按能否继续滚动判断),
 * 刷新头和加载尾在代码中生成. 拉过头部高度后松手回调 OnRefreshListener, 调用者完成后调用
 * refreshFinish / loadmoreFinish 显示结果并收回. ispulldown / ispullup 为是否允许下拉 / 上拉.
 */
public class StormRefreshLayout extends RelativeLayout {

    // 状态
    private static final int INIT = 0;
    /**
     * INIT is idle. The RELEASE states mean the pull is past barHeight but the finger is still
     * down. REFRESHING and LOADING wait for the caller, and DONE shows the result until the
     * collapse ends.
     */
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /**
     * Read by touch handling, the collapse animation and the delayed finish task, so each of them
     * checks it again before acting.
     */
    private int state = INIT;
    private OnRefreshListener listener;
    private boolean ispulldown = true;
    private boolean ispullup = true;
    // 下拉距离 (>= 0) 和上拉距离 (<= 0)
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * Updated on every move, even during multi-touch, so the next step is measured from the latest
     * position rather than jumping.
     */
    private float lastY;
    /**
     * Cleared only on the next ACTION_DOWN, so once a second finger touches, pulling stays frozen
     * for the rest of that gesture.
     */
    private boolean multiTouch = false;
    // 头部 / 尾部高度, 也是触发刷新 / 加载的距离
    private final int barHeight;
    private final LinearLayout headView;
    private final LinearLayout footView;
    private View contentView;
    private ValueAnimator backAnimator;

    public interface OnRefreshListener {
        void onRefresh(StormRefreshLayout layout);

        void onLoadMore(StormRefreshLayout layout);
    }

    public StormRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = DensityUtils.dp2px(context, 60);
        headView = newBar(context);
        footView = newBar(context);
        // This sets the initial bar texts, so it must run after both bars exist.
        changeState(INIT);
    }

    /** 进度圈 + 文字 */
    private LinearLayout newBar(Context context) {
        // The child order matters: progressOf reads index 0 and textOf reads index 1.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        bar.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(DensityUtils.dp2px(context, 8), 0, 0, 0);
        bar.addView(text);
        return bar;
    }

    private static ProgressBar progressOf(LinearLayout bar) {
        return (ProgressBar) bar.getChildAt(0);
    }

    private static TextView textOf(LinearLayout bar) {
        return (TextView) bar.getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content view is taken before the bars are added, while it is still child 0; the
        // header is then inserted in front of it.
        contentView = getChildAt(0);
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no inflated child, normal RelativeLayout layout applies, as dispatchTouchEvent does
        // in the same case.
        if (contentView == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // With barHeight 180 and pullDownY 90, the header spans -90 to 90 (half visible) and the
        // content starts at 90. An up pull of -120 moves everything up 120 instead.
        int offset = (int) (pullDownY + pullUpY);
        int width = getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        headView.layout(0, offset - barHeight, width, offset);
        contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentHeight);
        footView.layout(0, offset + contentHeight, width, offset + contentHeight + barHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running collapse, so the bars stay where they are and the
                // finger picks them up there.
                lastY = ev.getY();
                multiTouch = false;
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 多点触控时不再拉动
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The movement is divided by the damping factor, so at rest a 10-pixel finger move
                // pulls 5 pixels.
                float dy = (ev.getY() - lastY) / resistance();
                lastY = ev.getY();
                if (multiTouch) {
                    break;
                }
                // Either continue an existing down pull, or start one only when there is no up
                // pull, the finger moves down, ispulldown is set, no load is running and the
                // content is at its top.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && ispulldown && state != LOADING && canPullDown())) {
                    // Clamping at 0 ends the pull when the finger reverses past the start; a later
                    // move can then begin an up pull.
                    pullDownY = Math.max(0, pullDownY + dy);
                } else if (pullUpY < 0 || (dy < 0 && ispullup && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                } else {
                    break;
                }
                updatePullState();
                requestLayout();
                // 拉动时取消内容 view 的触摸, 防止列表项被点击或长按
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the RELEASE states start work. State is changed before the listener runs,
                // so the listener already sees REFRESHING or LOADING.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                // This runs on every release. It collapses fully, or stops at bar height while
                // busy, and during DONE a release collapses at once rather than waiting for the
                // delay.
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // super is always called so the content still gets events. Returning true keeps the rest
        // of the gesture coming to this layout.
        return true;
    }

    /** 拉得越远阻力越大 */
    private float resistance() {
        // The max(1) avoids dividing by zero before measuring. With height 1000: nothing pulled
        // gives a factor of 2, 500 pulled gives tan(pi/4)=1 and a factor of 4, and the 0.9 cap
        // keeps tan finite at about 6.31, a factor near 14.6.
        int height = Math.max(1, getMeasuredHeight());
        double pulled = Math.min(pullDownY - pullUpY, height * 0.9f);
        return (float) (2 + 2 * Math.tan(Math.PI / 2 / height * pulled));
    }

    private boolean canPullDown() {
        if (contentView instanceof StormPullable) {
            return ((StormPullable) contentView).canPullDown();
        }
        // Without StormPullable, the content is at its top when it cannot scroll further up
        // (direction -1).
        return !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (contentView instanceof StormPullable) {
            return ((StormPullable) contentView).canPullUp();
        }
        return !contentView.canScrollVertically(1);
    }

    /**
     * Only INIT and the RELEASE states change here; REFRESHING, LOADING and DONE are left alone by
     * pulling. With barHeight 180, 179 stays INIT and 180 switches to RELEASE_TO_REFRESH.
     */
    private void updatePullState() {
        if (pullDownY > 0) {
            if (state == INIT && pullDownY >= barHeight) {
                changeState(RELEASE_TO_REFRESH);
            } else if (state == RELEASE_TO_REFRESH && pullDownY < barHeight) {
                changeState(INIT);
            }
        } else if (pullUpY < 0) {
            if (state == INIT && -pullUpY >= barHeight) {
                changeState(RELEASE_TO_LOAD);
            } else if (state == RELEASE_TO_LOAD && -pullUpY < barHeight) {
                changeState(INIT);
            }
        } else if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
            changeState(INIT);
        }
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            // INIT resets both bars. Every other state only changes the bar it belongs to, and
            // DONE's text is set afterwards by finish.
            case INIT:
                progressOf(headView).setVisibility(GONE);
                progressOf(footView).setVisibility(GONE);
                textOf(headView).setText("下拉刷新");
                textOf(footView).setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                textOf(headView).setText("释放立即刷新");
                break;
            case REFRESHING:
                progressOf(headView).setVisibility(VISIBLE);
                textOf(headView).setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                textOf(footView).setText("释放立即加载");
                break;
            case LOADING:
                progressOf(footView).setVisibility(VISIBLE);
                textOf(footView).setText("正在加载...");
                break;
            default:
                progressOf(headView).setVisibility(GONE);
                progressOf(footView).setVisibility(GONE);
                break;
        }
    }

    /** 收回头部 / 尾部; 正在刷新 (加载) 时停在头部 (尾部) 高度 */
    private void hide() {
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        // Example: while REFRESHING with pullDownY at 250, the target is barHeight, so the header
        // stays fully shown; in any other state the target is 0.
        final float toDown = (state == REFRESHING && pullDownY > 0) ? barHeight : 0;
        final float toUp = (state == LOADING && pullUpY < 0) ? -barHeight : 0;
        // Nothing to animate, so no end callback would fire. A finished result that is already
        // collapsed is reset to INIT here instead.
        if (fromDown == toDown && fromUp == toUp) {
            if (state == DONE && toDown == 0 && toUp == 0) {
                changeState(INIT);
            }
            return;
        }
        // Stopping the previous animation keeps two animators from writing the offsets at once.
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // The value runs from 1 to 0 over 200 ms, so it is the fraction of the distance still
        // left.
        backAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Example: from 240 to 180 at f 0.5 gives 180 + 60 * 0.5 = 210.
                pullDownY = toDown + (fromDown - toDown) * f;
                pullUpY = toUp + (fromUp - toUp) * f;
                requestLayout();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Return to INIT only after a result has fully collapsed. A collapse that stops at
                // bar height, or one cut short by a new touch, leaves the state unchanged.
                if (state == DONE && pullDownY == 0 && pullUpY == 0) {
                    changeState(INIT);
                }
            }
        });
        backAnimator.start();
    }

    /** 显示结果, 停留 time 毫秒后收回 */
    private void finish(LinearLayout bar, String text, int time) {
        // DONE is set before the delay. The posted task collapses only if the state is still DONE
        // when it runs.
        changeState(DONE);
        textOf(bar).setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == DONE) {
                    hide();
                }
            }
        }, time);
    }

    /** 刷新结束 (默认结果) */
    public void refreshFinish() {
        refreshFinish(new StormRefreshEntity());
    }

    /** 刷新结束, 不在刷新中时不做处理 */
    public void refreshFinish(StormRefreshEntity result) {
        // Calling this outside a refresh, for example a second time, does nothing.
        if (state != REFRESHING) {
            return;
        }
        // A result code of 0 selects the success text and any other value the fail text; the time
        // is the delay in milliseconds before the collapse.
        finish(headView, result.getRefreshResult() == 0 ? result.getRefreshSuccess() : result.getRefreshFail(),
                result.getRefreshTime());
    }

    /** 加载结束 (默认结果) */
    public void loadmoreFinish() {
        loadmoreFinish(new StormRefreshEntity());
    }

    /** 加载结束, 不在加载中时不做处理 */
    public void loadmoreFinish(StormRefreshEntity result) {
        // Calling this outside a load, for example a second time, does nothing.
        if (state != LOADING) {
            return;
        }
        finish(footView, result.getLoadmoreResult() == 0 ? result.getLoadmoreSuccess() : result.getLoadmoreFail(),
                result.getLoadmoreTime());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isIspulldown() {
        return ispulldown;
    }

    /**
     * The flag is checked only when a new pull starts, so a pull already under way continues.
     */
    public void setIspulldown(boolean ispulldown) {
        this.ispulldown = ispulldown;
    }

    public boolean isIspullup() {
        return ispullup;
    }

    public void setIspullup(boolean ispullup) {
        this.ispullup = ispullup;
    }

    /** @param colorResId 颜色资源 id */
    public void setHeadBackgroundColor(int colorResId) {
        // Takes a resource id, not a colour value; it is resolved against this view's context.
        headView.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /** @param colorResId 颜色资源 id */
    public void setBottomBackgroundColor(int colorResId) {
        footView.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /** 头部和尾部的文字颜色, colorResId 为颜色资源 id */
    public void setTextColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        textOf(headView).setTextColor(color);
        textOf(footView).setTextColor(color);
    }
}
