/*
 * Customizes the instant-messaging notification through IMNotification overrides: the launcher
 * icon, the app name read from the application instance, and sound for every conversation and
 * message, because needSound returns true unconditionally.
 */
package com.prirenix.it.app.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.AppUtils;

/**
 * 自定义简单的notification
 *
 */
public class Notification extends IMNotification {
    public Notification(Pointcut pointcut) {
        super(pointcut);
    }

    public int getNotificationIconResID() {
        return R.drawable.ic_launcher;
    }

    public String getAppName() {
        return AppUtils.getAppName(OverallsituationApplication.getInstance());
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;//是否需要声音
    }
}
