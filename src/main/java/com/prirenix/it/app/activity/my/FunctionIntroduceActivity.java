/*
 * Shows a static feature introduction. The view is an inflated layout, and initRecourse sets the
 * title and a share-only menu. The back button closes the screen through AppManager, which
 * onCreate registers it with. onClick is set on no view here and has only a default branch.
 */
package com.prirenix.it.app.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

public class FunctionIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private CordovaPreferences cordovaPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // Replaces the default uncaught-exception handler for every thread in the process, as each
        // screen here does on creation.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {
        ((TextView) findViewById(R.id.title_tv)).setText("功能介绍");
        ImageView memo = (ImageView) findViewById(R.id.memo);
        int[] menuNormal = {R.drawable.menu_share};
        BaofengConfig.getInstance(this).initPopupMenu(menuNormal, memo);
    }

    @Override
    protected View initView() {
        // Inflated without a parent, as in the other screens.
        return getLayoutInflater().inflate(R.layout.my_about_baofeng_function_introduce, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }


}
