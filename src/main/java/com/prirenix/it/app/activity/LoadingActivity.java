/*
 * Shows a full-screen loading page with a spinning icon and a caption, opened by show and
 * dismissed by close from anywhere in the app. Static fields link the two calls: shown counts show
 * calls, instance holds the live page, and closePending records a close that came before its page
 * existed, which onCreate then carries out. close keeps a page up for at least half a second
 * before finishing it.
 */
package com.prirenix.it.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

// 弹出加载页窗体
public class LoadingActivity extends Activity {
    /**
     * The page currently alive, or null; onDestroy clears it only while it still points to the
     * page being destroyed.
     */
    static LoadingActivity instance;
    static int shown;
    static boolean closePending;
    /**
     * Number of the show call that started this page; compared with shown to tell the latest page
     * from a stale one.
     */
    int seq;
    static String TAG = LoadingActivity.class.getSimpleName();
    String text;
    private CordovaPreferences cordovaPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        setContentView(R.layout.loading);
        text = getIntent().getStringExtra("text");
        seq = getIntent().getIntExtra("seq", 0);
        instance = this;
        shownAt = System.currentTimeMillis();
        // A close that came before this page was created takes effect now, but only if this page
        // belongs to the latest show call.
        if (closePending && seq == shown) {
            closePending = false;
            close();
        }
        TextView loading_text = (TextView) findViewById(R.id.loading_text);
        loading_text.setText(text);
        ImageView loading_icon = (ImageView) findViewById(R.id.loading_icon);
        // Spins a full turn about the icon's centre every 1.5 seconds, at constant speed and
        // without end.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(1500);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        loading_icon.setAnimation(rotation);
        rotation.startNow();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void show(Context context, String text) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("text", text);
        shown++;
        closePending = false;
        intent.putExtra("seq", shown);
        // Needed because the given context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private long shownAt;
    private long closedAt;

    /**
     * 捕获用户按键(非触屏)事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses skip the superclass handler and are reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void close() {
        LogManager.i(TAG, "close");
        final LoadingActivity current = instance;
        // With no page, or only one from an earlier show call, the close is saved for the page
        // still to come; a stale page is finished as well.
        if (current == null || current.seq != shown) {
            closePending = true;
        }
        if (current != null) {
            current.closedAt = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: shown at 1000 ms and closed at 1200 ms gives 200 ms, so the thread
                    // sleeps 300 ms before finishing; at 500 ms or more it finishes at once.
                    long elapsed = current.closedAt - current.shownAt;//消耗的毫秒
                    //至少显示0.5秒，不足则等待剩余时间
                    if (elapsed < 500)
                        SystemClock.sleep(500 - elapsed);

                    current.finish();
                }
            }).start();
        }
    }


}
