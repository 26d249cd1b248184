/*
 * Shows a full-screen failure screen with a back image and a reset button that opens the system
 * settings screen. Back goes through doBack, which looks at the activity that AppManager reports
 * as current. It finishes that activity only when its simple class name is RemoteActivity, and
 * then always dismisses this dialog. Key presses bypass the dialog's default handling.
 */
package com.prirenix.it.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.view.R;

public class WifiFailDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Default theme for the one-argument constructor; the two-argument constructor lets a caller
     * choose another theme.
     */
    static int theme=android.R.style.Theme_Black_NoTitleBar_Fullscreen;

    Context context;
    public WifiFailDialog(Context context) {
        super(context,theme);
        this.context=context;
    }

    public WifiFailDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wifi2);
        ImageView return_bt=(ImageView)findViewById(R.id.return_bt);
        Button resetbtn=(Button)findViewById(R.id.resetBtn);
        return_bt.setOnClickListener(this);
        resetbtn.setOnClickListener(this);
    }

    //返回
    public void doBack() {
        Activity activity=AppManager.getAppManager().currentActivity();
        String screen_name=activity.getComponentName().getClassName();
        // The simple name is the text after the last dot, e.g. com.x.RemoteActivity gives
        // RemoteActivity; a name with no dot, or with its only dot at index 0, skips the check and
        // finishes nothing.
        int beg=screen_name.lastIndexOf(".");
        if(beg>0){
            screen_name=screen_name.substring(beg+1);
            if(screen_name.equals("RemoteActivity")){
                activity.finish();
            }
        }
        this.dismiss();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Dialog's own key handling for every key.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.return_bt:
                this.doBack();
                break;
            case R.id.resetBtn:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
                break;
            default:
                break ;
        }
    }

}
