/*
 * Shows a full-screen loading overlay with an optional message and an endlessly spinning icon, and
 * can be tied to an AppServerCalls request. After handCalls links the request, cancelling the
 * dialog, for example with the back key, also cancels that request through calls.cancle().
 */
package com.prirenix.it.app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.view.R;

/**
 * loading窗口
 *
 */
public class LoadingDialog extends ProgressDialog {
    private String message;
    private AppServerCalls calls;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.Loading);
        // Touches outside do not close it. Back still cancels it, since cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        TextView textView = (TextView) findViewById(R.id.loading_text);
        // A null message keeps whatever text the layout defines.
        if (message != null) {
            textView.setText(message);
        }
        ImageView roundView = (ImageView) findViewById(R.id.loading_icon);
        // Pivots at 0.5 of the view's own size, so the icon turns about its centre; one full turn
        // takes 1500 ms at a linear speed and repeats forever.
        RotateAnimation ra = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1500);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());
        roundView.setAnimation(ra);
        ra.startNow();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void handCalls(AppServerCalls calls) {
        this.calls = calls;
    }

    @Override
    public void cancel() {
        // super.cancel runs first, so the dialog closes before the request is cancelled; with no
        // linked calls, only the dialog closes.
        super.cancel();
        if (calls != null) {
            LogManager.d("RegisterActivity", "------");
            calls.cancle();
        }
    }
}
