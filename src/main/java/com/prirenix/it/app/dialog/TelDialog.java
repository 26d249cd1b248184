/*
 * Shows a dialog with a configured phone number and two buttons: cancel closes it, and call closes
 * it and then hands control to CustomUtil's CustomServerTel. Although it extends ProgressDialog,
 * onCreate replaces the content with the tel_dialog layout. getInstance keeps one shared dialog
 * and reuses it only while the same context is passed in.
 */
package com.prirenix.it.app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.util.CustomUtil;
import com.prirenix.it.app.view.R;

public class TelDialog extends ProgressDialog implements View.OnClickListener {
    Context context;

    private static TelDialog instance = null;

    /**
     * Lazily created and not synchronized. A new instance is created whenever a different context
     * is passed.
     */
    public static TelDialog getInstance(Context context) {
        // Reuse is decided by identity, not equals: a second Activity, even of the same class,
        // replaces the cached dialog, and the old one is no longer reachable through getInstance.
        if (instance == null || instance.context != context)
            instance = new TelDialog(context);
        return instance;
    }

    public TelDialog(Context context) {
        super(context);
        this.context=context;
    }

    public TelDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tel_dialog);
        TextView tel_no=(TextView)findViewById(R.id.tel_no);
        // The number is the config entry stored under the key custom_tel, read through getURL.
        tel_no.setText(BaofengConfig.getInstance(context).getURL("custom_tel"));
        Button tel_cancel=(Button)findViewById(R.id.tel_cancel);
        Button tel_call=(Button)findViewById(R.id.tel_call);
        tel_cancel.setOnClickListener(this);
        tel_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tel_cancel:
                this.cancel();
                break;
            case R.id.tel_call:
                // Cancel runs before CustomServerTel, so the dialog is already closing when the
                // call step starts.
                this.cancel();
                CustomUtil.getInstance(context).CustomServerTel();
                break;
            default:
                break ;
        }
    }
}
