/*
 * Draws 27 labels in equal-height cells down the view and turns a touch's y position into a cell
 * index. The listener is notified only when the touched cell changes. The choose field marks the
 * bold label and the pressed state, and any other touch action clears both.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 客户列表右侧的字母索引条 (A-Z, 最后是 "#"), 手指按下或滑动到某个字母时回调 OnAlphaChangedListener
 */
public class AlphaView extends View {

    private static final String[] ALPHAS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAlphaChangedListener listener;
    /**
     * -1 means no label is touched; otherwise it is an index from 0 to 26 into ALPHAS.
     */
    private int choose = -1;

    public interface OnAlphaChangedListener {
        void OnAlphaChanged(String letter, int index);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#707070"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 540 px tall view each cell is 20 px. The text size is the smaller of 80% of the
        // cell height and 60% of the width, so with a 30 px width it is min(16, 18) = 16.
        float cell = (float) getHeight() / ALPHAS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < ALPHAS.length; i++) {
            paint.setFakeBoldText(i == choose);
            // The baseline is placed at the cell top plus half of (cell height + text size); for
            // cell 0 with height 20 and size 16 that is 18, which roughly centres the glyph in the
            // cell.
            canvas.drawText(ALPHAS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For y = 270 in a 540 px view, 270 / 540 * 27 = 13.5, which truncates to 13, or "N". The
        // clamp keeps drags above the top or below the bottom on "A" or "#".
        int index = (int) (event.getY() / getHeight() * ALPHAS.length);
        index = Math.max(0, Math.min(ALPHAS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Moving within the same cell does not call the listener again or redraw the view.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.OnAlphaChanged(ALPHAS[index], index);
                    }
                    invalidate();
                }
                break;
            default:
                // UP, CANCEL and any other action clear the highlight and reset choose to -1, so
                // pressing the same letter again fires the listener again.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view after the DOWN.
        return true;
    }
}
