// Stand-in for MPAndroidChart's LineChart (not served); a plain view that holds its data, axes and listener and draws the lines.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A plain View that keeps the data, axes and listener the app sets. It recomputes the value ranges
 * on each draw, then paints the grid, labels, lines, fills and circles, and maps touches back
 * through the stored ranges to select the nearest value. Unlike the library's chart, which is a
 * ViewGroup, this stub is a View and never zooms or pans.
 */
public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The description and legend are only held for the caller and never drawn in this stub, while
     * the library draws both when they are enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawGridBackground = false;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    // Value range and content area of the last drawing; touches are mapped back through them.
    private float mXMin, mXMax, mYMin, mYMax;
    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Kept for the caller; this stand-in neither scales nor zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Grows the lines from left to right (Linear is the only easing offered). */
    public void animateX(int durationMillis, Easing.EasingOption option) {
        // The easing option is ignored and the curve is always linear; the library applies the
        // option passed, which for Linear gives the same curve.
        animatePhase(durationMillis, true);
    }

    /** Grows the lines from the bottom up. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (x) {
                    mPhaseX = (Float) a.getAnimatedValue();
                } else {
                    mPhaseY = (Float) a.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        mPaint.setPathEffect(null);
        mPaint.setTextSize(10f * dp);
        if (!computeRange()) {
            mContent.setEmpty();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabels = mXAxis.isEnabled() ? 16f * dp : 0f;
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? 30f : 10f) * dp,
                getPaddingTop() + 10f * dp + (xTop ? xLabels : 0f),
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? 30f : 10f) * dp,
                getHeight() - getPaddingBottom() - 10f * dp - (xTop ? 0f : xLabels));
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true, dp);
        drawYAxis(canvas, mAxisRight, false, dp);
        drawXAxis(canvas, xTop, dp);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            drawDataSet(canvas, mData.getDataSetByIndex(s), dp);
        }
        if (mHighlight != null && mHighlight.getDataSetIndex() < mData.getDataSetCount()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp);
            mPaint.setColor(mData.getDataSetByIndex(mHighlight.getDataSetIndex()).getHighLightColor());
            float hx = px(mHighlight.getX());
            float hy = py(mHighlight.getY());
            canvas.drawLine(hx, mContent.top, hx, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, hy, mContent.right, hy, mPaint);
        }
    }

    /** Sets the x range from the entries and the y range from the left axis or the entries; false without entries. */
    private boolean computeRange() {
        boolean any = false;
        float yMin = 0f, yMax = 0f;
        for (int s = 0; mData != null && s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mXMin = any ? Math.min(mXMin, e.getX()) : e.getX();
                mXMax = any ? Math.max(mXMax, e.getX()) : e.getX();
                yMin = any ? Math.min(yMin, e.getY()) : e.getY();
                yMax = any ? Math.max(yMax, e.getY()) : e.getY();
                any = true;
            }
        }
        // Both y axes share this one range from the left axis or the entries, with no extra space
        // added. The library gives the right axis its own range from the data sets bound to it and
        // pads each range by the axis space top and bottom, ten percent by default.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        return any;
    }

    private float px(float x) {
        return mXMax == mXMin ? mContent.centerX()
                : mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private String label(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    private void drawXAxis(Canvas canvas, boolean top, float dp) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = mXAxis.getLabelCount();
        float lineY = top ? mContent.top : mContent.bottom;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < count; k++) {
            float v = mXMin + k * (mXMax - mXMin) / (count - 1);
            float x = px(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp);
                mPaint.setColor(mXAxis.getGridColor());
                mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(label(mXAxis, v), x, top ? lineY - 5f * dp : lineY + 13f * dp, mPaint);
            if (mXMax == mXMin) {
                break;
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp);
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        float lineX = left ? mContent.left : mContent.right;
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int k = 0; k < count; k++) {
            // Labels are spaced evenly from the exact minimum to the exact maximum. The library
            // instead rounds its label step to a round value unless the label count is forced.
            float v = mYMin + k * (mYMax - mYMin) / (count - 1);
            float y = py(v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp);
                mPaint.setColor(axis.getGridColor());
                mPaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(label(axis, v), left ? lineX - 4f * dp : lineX + 4f * dp, y + 4f * dp, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp);
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, mContent.top, lineX, mContent.bottom, mPaint);
        }
        if (axis.isDrawZeroLineEnabled() && mYMin <= 0f && mYMax >= 0f) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, py(0f), mContent.right, py(0f), mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float dp) {
        int n = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (n == 0) {
            return;
        }
        mPath.reset();
        float firstX = 0f, lastX = 0f;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            lastX = px(e.getX());
            float y = py(mYMin + (e.getY() - mYMin) * mPhaseY);
            if (i == 0) {
                firstX = lastX;
                mPath.moveTo(lastX, y);
            } else {
                mPath.lineTo(lastX, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            fill.lineTo(lastX, mContent.bottom);
            fill.lineTo(firstX, mContent.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) firstX, (int) mContent.top, (int) lastX, (int) mContent.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * dp);
        mPaint.setColor(set.getColor());
        canvas.drawPath(mPath, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(mYMin + (e.getY() - mYMin) * mPhaseY);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, set.getCircleRadius() * dp, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, set.getCircleRadius() * dp / 2f, mPaint);
                }
            }
        }
    }

    /** A touch or drag selects the value nearest to the finger: nearest x first, then nearest y. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mContent.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mDragEnabled && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            selectNearest(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectNearest(float touchX, float touchY) {
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(px(e.getX()) - touchX);
                float dy = Math.abs(py(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = s;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            if (mHighlight != null) {
                mHighlight = null;
                invalidate();
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            }
            return;
        }
        // Selecting the value that is already highlighted changes nothing here. In the library,
        // tapping the same value again clears the highlight and calls onNothingSelected.
        if (mHighlight != null && mHighlight.getDataSetIndex() == bestSet
                && mHighlight.getX() == best.getX() && mHighlight.getY() == best.getY()) {
            return;
        }
        mHighlight = new Highlight(best.getX(), best.getY(), bestSet);
        invalidate();
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(best, mHighlight);
        }
    }
}
