/*
 * Shows an app-update prompt with a version and HTML release notes, and on confirm starts
 * UpdateService with the app name and download url. The outer class holds version, url and
 * description, and a private inner Dialog reads them in onCreate, which runs when the dialog is
 * first shown. So the setters must be called before show. show sets up the window before showing:
 * dim behind, no title, transparent background, 20dp side padding and full width.
 */
package com.prirenix.it.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirenix.it.app.service.UpdateService;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.view.R;

public class APPUpdateDialog {

    private MyDialog dialog;
    private String version, url, description;

    public APPUpdateDialog(Context context) {
        dialog = new MyDialog(context);
    }

    public void show() {
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestFeature has to come before the content is set, and that happens in onCreate
        // during dialog.show(), so this window setup must precede show.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(DensityUtils.dp2px(dialog.context, 20.0F), 0, DensityUtils.dp2px(dialog.context, 20.0F), 0);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // A MATCH_PARENT width with the 20dp decor padding gives a full-width dialog with a 20dp
        // margin on each side.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private class MyDialog extends Dialog implements View.OnClickListener {
        private TextView ver, description, cancle, update;
        Context context;

        public MyDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.my_about_baofeng_app_update);
            ver = (TextView) findViewById(R.id.version);
            // The version text is read only here, so a setVersion call after the first show does
            // not change what is displayed.
            ver.setText(version);
            description = (TextView) findViewById(R.id.discription);
            // Html.fromHtml renders the description markup. The outer field is named explicitly
            // because this inner class's own description field, a TextView, hides it.
            description.setText(Html.fromHtml(APPUpdateDialog.this.description));
            cancle = (TextView) findViewById(R.id.cancle);
            cancle.setOnClickListener(this);
            update = (TextView) findViewById(R.id.update);
            update.setOnClickListener(this);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    cancel();
                    break;
                case R.id.update:
                    // Passes the app name and the stored url as extras to UpdateService, then
                    // closes the dialog, the same way the cancel button does.
                    Intent intent = new Intent(context, UpdateService.class);
                    intent.putExtra("appName", AppUtils.getAppName(context));
                    try {
                        intent.putExtra("downUrl", url);
                    } catch (Exception e) {
                    }
                    context.startService(intent);
                    cancel();
                    break;
            }
        }
    }
}
