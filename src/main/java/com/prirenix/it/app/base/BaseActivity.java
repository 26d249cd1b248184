/*
 * Base activity whose onCreate sets the content from initView, then runs initRecourse and initData
 * in that order. It then creates a handler that passes every message to dispatchMessage. Resume
 * and pause are reported to the TCAgent analytics agent, and Back goes to AppManager. The soft
 * keyboard is hidden on Enter and on touches outside the focused EditText.
 */
package com.prirenix.it.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tendcloud.tenddata.TCAgent;

/**
 * 所有activity的基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Handler handler;
    private String TAG = BaseActivity.class.getSimpleName();

    // 排斥设备返回Vector Drawable 不一致处理
    static{
        // Runs once when the class loads, before any subclass onCreate, and takes effect for the
        // whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 设置布局
     * @return view
     */
    protected abstract View initView();

    /**
     * 初始化资源内容
     */
    protected abstract void initRecourse();
    /**
     * 用于初始化要显示的数据
     */
    protected abstract void initData();
    /**
     * 处理特殊消息
     */
    public void dispatchMessage(Message message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handler is still null during initView, initRecourse and initData, so none of them can
        // post to it.
        setContentView(initView());
        initRecourse();
        initData();

        // Because dispatchMessage itself is overridden, posted Runnables are not run by this
        // handler; every message, those included, goes to the activity's dispatchMessage.
        handler = new Handler() {
            public void dispatchMessage(Message msg) {
                BaseActivity.this.dispatchMessage(msg);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // super.onKeyDown is skipped for Back, so closing is left to AppManager.
                AppManager.getAppManager().finishActivity();
                isReturn = false;
                break;
            default:
                isReturn = super.onKeyDown(keyCode,event);
                break;
        }

        return isReturn;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 回车键时隐藏软键盘
        boolean isReturn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                //隐藏输入法
                View focus = getCurrentFocus();
                if (focus != null) {
                    HideSoftInput(focus.getWindowToken());
                }

                // Enter is consumed even when no view has focus.
                isReturn = true;
                break;
            default:
                isReturn = super.onKeyUp(keyCode,event);
                break;
        }

        return isReturn;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only ACTION_DOWN is checked, and the event still goes on to super afterwards.
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };

            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds are strict, so a tap exactly on an edge counts as outside. For example,
            // an EditText at x 100 with width 200 hides the keyboard for a tap at x 300.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软件盘
     */
    private void HideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}
