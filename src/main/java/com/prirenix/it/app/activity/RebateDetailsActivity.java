/*
 * Shows the withdrawal-detail list as a platform fragment under a two-button header with a help
 * icon. onCreate registers the screen, styles the buttons through initBtn, and reuses the fragment
 * already in the container or creates one. setDefFragment then adds it if needed and shows it. The
 * left button restores its own styling and shows the same fragment again, while the right button
 * only restyles the left button; only this one fragment is attached. setDefFragment also stores
 * the FragmentManager that the left-button handler later uses, so it has to run in onCreate before
 * any tap.
 */
package com.prirenix.it.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.frament.RebateDetailLeftFragment;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

public class RebateDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the android.app fragment manager via getFragmentManager(), not from the support
     * library.
     */
    private RebateDetailLeftFragment leftFragment;
    private Button leftBtn, rightBtn;
    private String TAG = RebateDetailsActivity.class.getSimpleName();
    private FragmentTransaction transaction;
    private ImageView return_bt;

    private FragmentManager manager;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallsituationApplication appContext = (OverallsituationApplication) getApplication();
        CordovaPreferences cordovaPreferences = appContext.getCordovaPreferences();
        java.lang.Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        return_bt = (ImageView) findViewById(R.id.return_bt);
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        return_bt.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        initBtn();
        // A fragment restored after recreation is found here by its container id, so
        // setDefFragment sees it as added and only shows it.
        leftFragment = (RebateDetailLeftFragment) getFragmentManager().findFragmentById(R.id.rebate_detail_fragment);
        if (leftFragment == null) {
            leftFragment = new RebateDetailLeftFragment();
        }
        setDefFragment();

        ImageView memo= (ImageView) findViewById(R.id.memo);

        memo.setVisibility(View.VISIBLE);
        // The memo icon is made visible and used as a help button; its URL is read from
        // BaofengConfig on each tap.
        memo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_what));
        memo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl= BaofengConfig.getInstance(RebateDetailsActivity.this).getURL("app_url_remarks_account_shouzhi");
                BaseUtils.goRemote(RebateDetailsActivity.this, helpUrl);
            }
        });
    }

    @Override
    protected View initView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rebate_details_fragment, null);
        return view;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initRecourse() {
    }

    private void setDefFragment() {
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        // add is skipped for a fragment that is already attached, since adding the same instance
        // twice throws IllegalStateException; show is applied either way.
        if (!leftFragment.isAdded()) {
            transaction.add(R.id.rebate_detail_fragment, leftFragment);
        }
        transaction.show(leftFragment);
        transaction.commit();
    }

    /**
     * Sets the initial left-selected look and labels the right button; the left button keeps the
     * text from the layout.
     */
    public void initBtn() {
        leftBtn.setBackgroundResource(R.drawable.left_head_button_style_white);
        leftBtn.setTextColor(getResources().getColor(R.color.theme_color));
        rightBtn.setText("收支明细");
    }

    public void leftBtnClicked() {
        leftBtn.setBackgroundResource(R.drawable.left_head_button_style_white);
        leftBtn.setTextColor(getResources().getColor(R.color.theme_color));
    }

    public void centerBtnClicked() {
    }

    /**
     * Only the left button's colors change; the right button's style and the shown fragment stay
     * as they were.
     */
    public void rightBtnClicked() {
        leftBtn.setBackgroundResource(R.drawable.left_head_button_style_blue);
        leftBtn.setTextColor(getResources().getColor(com.just.library.R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;


//            头菜单切换
            case R.id.left_btn:
                leftBtnClicked();
                // leftFragment is always assigned in onCreate, so each tap builds and commits a
                // new transaction on the manager saved by setDefFragment.
                if (leftFragment != null) {
                    transaction = manager.beginTransaction();
                    if (!leftFragment.isAdded()) {
                        transaction.add(R.id.rebate_detail_fragment, leftFragment);
                    }
                    transaction.show(leftFragment);
                    transaction.commit();
                }
                break;
            case R.id.right_btn:
                rightBtnClicked();
                break;
        }
    }

    //返回键关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the other screens, any Back event, including repeats from a held key, calls
        // finishActivity, and the method returns false, reporting the key as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AppManager.getAppManager().finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
