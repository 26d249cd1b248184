package com.prirenix.it.app.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类: 用于Activity管理和应用程序退出. Activities are kept in a stack in the
 * order they were added; the current activity is the last one added. Activities that finished by
 * themselves are dropped from the stack before it is read.
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<>();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity (堆栈中最后一个压入的); null when none is tracked.
     */
    public synchronized Activity currentActivity() {
        prune();
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束当前Activity (堆栈中最后一个压入的)
     */
    public synchronized void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束堆栈中第 index 个 (从0起) Activity
     */
    public synchronized void finishActivity(int index) {
        prune();
        if (index >= 0 && index < activityStack.size()) {
            finishActivity(activityStack.get(index));
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public synchronized int size() {
        prune();
        return activityStack.size();
    }

    /**
     * 退出应用程序: finishes every activity and ends the process.
     */
    public void exitApp(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void prune() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
    }
}
