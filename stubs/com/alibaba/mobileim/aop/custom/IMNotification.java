// Stand-in for Alibaba OpenIM's IMNotification advice (not served); the icon, title and sound of the new-message notification.
package com.alibaba.mobileim.aop.custom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMNotification extends BaseAdvice {
    private static final String CHANNEL = "openim";

    public IMNotification(Pointcut pointcut) {
        super(pointcut);
    }

    /** 0: the app's icon. */
    public int getNotificationIconResID() {
        return 0;
    }

    /** null: the app's label. */
    public String getAppName() {
        return null;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    /** Shows a message as a notification (one per conversation) that opens the chat. */
    public void show(Context context, YWConversation conversation, YWMessage message, Intent chatIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = String.valueOf(conversation.getConversationId()).hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        String title = getAppName();
        builder.setSmallIcon(getNotificationIconResID() != 0 ? getNotificationIconResID() : context.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags));
        if (needSound(conversation, message)) builder.setDefaults(Notification.DEFAULT_SOUND);
        manager.notify(id, builder.build());
    }
}
