/*
 * TextView with helpers to set extra line spacing from a dp value and to set text from a String.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirenix.it.app.util.DensityUtils;

/**
 * 多行文字 (评论内容), 行间距以 dp 设置, 长文字自动换行
 */
public class StormTextView extends TextView {

    public StormTextView(Context context) {
        this(context, null);
    }

    public StormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 行间距 (dp)
     */
    public void setLineSpacingDP(int dp) {
        // The multiplier of 1 keeps normal line height, and the converted value is added between
        // lines.
        setLineSpacing(DensityUtils.dp2px(getContext(), dp), 1f);
    }

    public void setMText(String text) {
        setText(text);
    }
}
