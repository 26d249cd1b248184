/*
 * Wraps Toast so callers on any thread can show messages. The four show variants build a new Toast
 * per call, optionally centred, so messages queue one after another. displayToast instead keeps
 * one Toast in a static field and changes its text. Both paths go through runOnMain, which runs
 * the work inline on the main thread or posts it there.
 */
package com.prirenix.it.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具: Toast wrappers that may be called from any thread (the toast is shown on the main
 * thread). displayToast reuses one Toast, so a new message replaces the one still showing
 * instead of queueing behind it.
 */
public class ToastManager {
    /**
     * Only read and written inside runOnMain runnables, so it is touched on the main thread only.
     * It is built with the application context, so the static field never holds an Activity.
     */
    private static Toast toast;

    public static void showShort(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortCenter(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT, true);
    }

    public static void showLongCenter(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_LONG, true);
    }

    public static void displayToast(final Context ctx, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The duration is fixed at LENGTH_SHORT when the Toast is first created; later
                    // calls only replace its text.
                    toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    private static void show(final Context ctx, final String msg, final int duration, final boolean center) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so a Service or background caller's context works
                // the same way as an Activity's.
                Toast t = Toast.makeText(ctx.getApplicationContext(), msg, duration);
                if (center) {
                    t.setGravity(Gravity.CENTER, 0, 0);
                }
                t.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast is shown synchronously. From other threads it is posted, so
        // it appears after whatever the main looper is already running.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
