/*
 * Keeps the message and button texts in fields so they can be set before the layout exists.
 * onCreate inflates the layout, looks up the three views and applies the stored texts. Each setter
 * also writes straight into its view once that view has been found.
 */
package com.prirenix.it.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 确认对话框: 样式和布局由调用者指定, 布局中 message 显示提示内容, cancel_btn / confirm_btn 为两个按钮,
 * 点击按钮回调 OnDialogSelected (由调用者根据 view.getId() 处理并关闭对话框).
 * setData / setCancelBtn / setConfirmBtn 在 show() 之前或之后调用均可.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * The layout is inflated in onCreate, not in the constructor, so the view fields stay null
     * until the dialog is first created.
     */
    private final int layoutResId;
    private OnDialogSelected onDialogSelected;
    private TextView messageText;
    private TextView cancelBtn;
    private TextView confirmBtn;
    /**
     * These fields keep text given before onCreate so that onCreate can apply it; without them,
     * text set before show() would be lost.
     */
    private String data;
    private String cancelText;
    private String confirmText;

    public interface OnDialogSelected {
        void onDialogClick(CustomDialog dialog, View view);
    }

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        messageText = (TextView) findViewById(R.id.message);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        // A layout may omit either button, and a missing one is skipped.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(this);
        }
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(this);
        }
        setText(messageText, data);
        setText(cancelBtn, cancelText);
        setText(confirmBtn, confirmText);
    }

    /**
     * Does nothing when the view is null (before onCreate, or when the id is missing from the
     * layout) or when the text is null, so passing null never clears existing text.
     */
    private static void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    /**
     * 提示内容
     */
    public void setData(String data) {
        this.data = data;
        setText(messageText, data);
    }

    public void setCancelBtn(String text) {
        this.cancelText = text;
        setText(cancelBtn, text);
    }

    public void setConfirmBtn(String text) {
        this.confirmText = text;
        setText(confirmBtn, text);
    }

    public void setOnDialogSelected(OnDialogSelected onDialogSelected) {
        this.onDialogSelected = onDialogSelected;
    }

    @Override
    public void onClick(View v) {
        if (onDialogSelected != null) {
            onDialogSelected.onDialogClick(this, v);
        } else {
            dismiss();
        }
    }
}
