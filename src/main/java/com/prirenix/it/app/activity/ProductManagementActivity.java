/*
 * Hosts a single product-management fragment under a two-button header and keeps that fragment
 * subscribed to the default EventBus while the activity lives. onCreate builds the header and
 * popup menu, installs the process-wide crash handler and registers with AppManager. It then calls
 * initFragment, which reuses a restored fragment or adds a new one and subscribes it. The index
 * field records which header button is active: onClick restyles only when the tapped button is not
 * already active, and onDestroy unsubscribes the fragment. The return icon and the first Back
 * press both close the screen through AppManager.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.frament.ManagmentProductActivityFragment;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaPreferences;

public class ProductManagementActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView returnBt;
    private Button leftBtn, rightBtn;
    /**
     * 0 means the left button is active and 1 the right one; onClick checks it so a second tap on
     * the active button changes nothing.
     */
    private int index = 0;      // 当前选中的头部按钮索引值
    private CordovaPreferences cordovaPreferences;
    private String TAG = ProductManagementActivity.class.getSimpleName();
    private Fragment[] fragments;
    private int currentTabIndex;
    private ManagmentProductActivityFragment managmentProductActivityFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_layout);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        RelativeLayout headView2 = (RelativeLayout) findViewById(R.id.layout_two);
        ImageView memo = (ImageView) findViewById(R.id.memo);
        headView2.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        BaofengConfig baofengConfig = BaofengConfig.getInstance(this);
        baofengConfig.initPopupMenu(new int[]{R.drawable.menu_share}, memo);
        OverallsituationApplication appContext = (OverallsituationApplication) getApplication();
        cordovaPreferences = appContext.getCordovaPreferences();
        // setDefaultUncaughtExceptionHandler is static, so this replaces the handler for every
        // thread in the process that has none of its own, not only for this screen.
        java.lang.Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        initFragment();
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        returnBt = (ImageView) findViewById(R.id.return_bt);
        returnBt.setOnClickListener(this);
        initTooBarButton();
        // With false, a touch outside the window bounds does not close the activity; this only
        // matters when the activity is shown with a dialog-like theme.
        setFinishOnTouchOutside(false);
    }

    private void initTooBarButton() {
        rightBtn.setText("推广赚钱");
    }

    private void initFragment() {
        LogManager.i(TAG, "init  fragment");
        // After a configuration change the fragment manager has already put the old fragment back
        // into the container, so looking it up first avoids stacking a second copy on it.
        managmentProductActivityFragment = (ManagmentProductActivityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (managmentProductActivityFragment == null) {
            managmentProductActivityFragment = new ManagmentProductActivityFragment();
            // The fragment is added once here, unless a restored one is already there; fragments
            // holds only this one entry and nothing below switches to another.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, managmentProductActivityFragment).show(managmentProductActivityFragment).commit();
        }
        fragments = new Fragment[]{managmentProductActivityFragment};
        // The same guarded call is repeated in onclickRightButton, so the fragment is handed to
        // the bus's register() only while isRegistered() reports false for it.
        if (!EventBus.getDefault().isRegistered(managmentProductActivityFragment)) {
            EventBus.getDefault().register(managmentProductActivityFragment);
        }
    }

    /**
     * Only logs the received event type; it is the fragment, not this activity, that initFragment
     * hands to the bus.
     */
    public void onEvent(EventBusBean bus) {
        LogManager.i(TAG, "" + bus.eventType);
    }

    /**
     * Marks the right button as active by turning the left button blue with white text, taking the
     * white from the com.just.library resources; the fragment shown stays the same.
     */
    public void onclickRightButton() {
        index = 1;
        leftBtn.setBackgroundResource(R.drawable.left_head_button_style_blue);
        leftBtn.setTextColor(getResources().getColor(com.just.library.R.color.white));
        if (!EventBus.getDefault().isRegistered(managmentProductActivityFragment)) {
            EventBus.getDefault().register(managmentProductActivityFragment);
        }
    }

    /**
     * Returns the left button to its white background and theme-colored text and sets index back
     * to 0.
     */
    public void onclickLeftButton() {
        index = 0;
        leftBtn.setBackgroundResource(R.drawable.left_head_button_style_white);
        leftBtn.setTextColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment, not this activity, is what was handed to the bus, so it is the object
        // passed to unregister() here.
        EventBus.getDefault().unregister(managmentProductActivityFragment);
    }

    @Override
    public void onClick(View v) {
        // The left button acts only when index is 1 and the right button only when index is 0, so
        // each tap moves the selection at most once.
        switch (v.getId()) {
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.left_btn:
                if (this.index == 1) {
                    onclickLeftButton();
                }
                break;
            case R.id.right_btn:
                if (this.index == 0) {
                    onclickRightButton();
                }
                break;
        }
    }

    //返回键关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a Back press closes the screen and is consumed; repeats
        // from a held key (repeat count above 0) and all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
