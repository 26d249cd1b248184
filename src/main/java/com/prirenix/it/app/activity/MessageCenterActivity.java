/*
 * Shows a message screen with two fragments, ActFragment and SysFragment, in one container, and
 * only one of them is visible at a time. onCreate stores the "from" extra and marks messages as
 * read in BaofengConfig. It then posts an EventBusBean with eventType 10. After that it reuses the
 * fragments restored under the tags "act" and "sys", or creates new ones, and setDefFragment shows
 * one of them based on "from". onClick finishes the activity for the return view. For the left and
 * right button ids, it hides one fragment and shows the other, and uses preBtnId to skip a repeat
 * click on the same button.
 */
package com.prirenix.it.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.frament.ActFragment;
import com.prirenix.it.app.frament.SysFragment;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the view whose click performs the right-button switch, and its label is the "from"
     * extra.
     */
    private String TAG = "MessageCenterActivity";
    private Button rightBtn;
    private ImageView returnBtn;
    private ActFragment actFragment;
    private SysFragment sysFragment;
    private FragmentManager manager;
    /**
     * Reassigned for every switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;
    /**
     * Starts at 0, so the first click on either button is never treated as a repeat.
     */
    private int preBtnId;
    String from = "";

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.main_fragment_infomation_list, null);
    }

    @Override
    protected void initRecourse() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes the text "null" instead of a null reference, so the later equals
        // and setText calls always get a String.
        from = getIntent().getStringExtra("from") + "";
        // 设置异常捕获
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler
                (((OverallsituationApplication) this.getApplication()).getCordovaPreferences()));
        // Registers this activity with AppManager, whose size decides the back-key behaviour in
        // onKeyDown.
        AppManager.getAppManager().addActivity(this);
        // 存储标识
        BaofengConfig.getInstance(this).put("MessageIsRead", "true");
        // 通知刷新消息提示
        EventBusBean eventBus = new EventBusBean();
        // Subscribers tell this event apart by eventType 10.
        eventBus.eventType = 10;
        EventBus.getDefault().post(eventBus);
        // After the activity is recreated, the FragmentManager already holds fragments under these
        // tags, and reusing them keeps a second copy from being added.
        actFragment = (ActFragment) getFragmentManager().findFragmentByTag("act");
        sysFragment = (SysFragment) getFragmentManager().findFragmentByTag("sys");
        if (actFragment == null) actFragment = new ActFragment();
        if (sysFragment == null) sysFragment = new SysFragment();
        rightBtn = (Button) this.findViewById(R.id.right_btn);
        returnBtn = (ImageView) this.findViewById(R.id.return_bt);
        initBtn();


        returnBtn.setOnClickListener(this);
        // Runs after the views are found and the fragments are resolved, because setDefFragment
        // needs both fragment references.
        setDefFragment();
    }

    /**
     * 设置默认Fragment
     */
    private void setDefFragment() {
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        // The isAdded checks skip fragments that are already attached. The tags match the
        // findFragmentByTag lookups in onCreate.
        if (!actFragment.isAdded()) transaction.add(R.id.message_center, actFragment, "act");
        if (!sysFragment.isAdded()) transaction.add(R.id.message_center, sysFragment, "sys");
        // Only the exact text "活动消息" shows actFragment. Any other value, including "null" from a
        // missing extra, shows sysFragment.
        if (from.equals("活动消息")){
            transaction.hide(sysFragment);
            transaction.show(actFragment);
        }else {
            transaction.show(sysFragment);
            transaction.hide(actFragment);
        }
        transaction.commit();
    }

    /**
     * 初始化按钮
     */
    public void initBtn() {
        rightBtn.setText(from);
    }

    /**
     * Empty hook that onClick calls before it shows actFragment.
     */
    public void leftBtnClicked() {

    }

    /**
     * Empty hook that onClick calls before it shows sysFragment.
     */
    public void rightBtnClicked() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.left_btn:
                // 如果之前点击的左键
                if (preBtnId == R.id.left_btn)
                    return;
                // 切换左键操作
                leftBtnClicked();
                // 替换fragment
                if (actFragment != null) {
                    transaction = manager.beginTransaction();
                    if (!actFragment.isAdded())
                        transaction.add(R.id.message_center, actFragment);
                    // Hiding and showing in one transaction means both changes take effect
                    // together on commit.
                    transaction.hide(sysFragment);
                    transaction.show(actFragment);
                    // 提交事务
                    transaction.commit();
                }
                break;
            case R.id.right_btn:
                // 如果之前点击的右键
                if (preBtnId == R.id.right_btn)
                    return;
                // 切换右键操作
                rightBtnClicked();
                // 替换fragment
                if (sysFragment != null) {
                    transaction = manager.beginTransaction();
                    if (!sysFragment.isAdded())
                        transaction.add(R.id.message_center, sysFragment);
                    // Mirrors the left case: sysFragment becomes visible and actFragment is
                    // hidden.
                    transaction.hide(actFragment);
                    transaction.show(sysFragment);
                    // 提交事务
                    transaction.commit();
                }
                break;



        }
        // This is reached only when the code did not return early, so preBtnId keeps the last
        // button that actually caused a switch. The return view's id is recorded here too.
        preBtnId = v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // A repeat count of 0 handles only the first press, so holding the key does not finish
        // several activities.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // When AppManager tracks only this activity, ThemeActivity is started before
            // finishing, so the app does not leave with no screen to return to.
            if (AppManager.getAppManager().size() == 1) {
                startActivity(new Intent(this, ThemeActivity.class));
            }
            AppManager.getAppManager().finishActivity();

            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
