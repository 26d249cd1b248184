/*
 * Turns a broadcast into a status bar notification: onReceive reads the "msg" extra,
 * shownotification prepares a tap action that opens CommentManagementActivity, and
 * setLatestEventInfo builds and posts the notification. LocalPushService schedules the repeating
 * alarm that sends this broadcast. On API 16 and later the builder's notification is posted; older
 * devices post the Notification object filled in field by field.
 */
package com.prirenix.it.app.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.view.R;

/**
 * 本地推送的广播
 */
public class LocalPushReciever extends BroadcastReceiver {

    public void shownotification(Context context, String msg) {

        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.tickerText = "温馨提示";
        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_ALL; //通知时发出默认的声音

        Intent intent = new Intent();
        intent.setClass(context, CommentManagementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and refreshes its
        // extras; SINGLE_TOP avoids stacking a second copy of the activity when it is already on
        // top.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        setLatestEventInfo(context, n, context.getResources().getString(com.just.library.R.string.app_name), msg, contentIntent);

    }


    @SuppressWarnings("deprecation")
    private void setLatestEventInfo(Context context, Notification n, String title, String text, PendingIntent pendingintent) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (pendingintent == null) {
                // A null tap action is replaced by a broadcast with an empty action so the builder
                // always has a content intent.
                pendingintent = PendingIntent.getBroadcast(context, 0, new Intent(""), 0);
            }
            Notification.Builder notificationbuilder = new Notification.Builder(context);
            notificationbuilder.setAutoCancel(true)//点击后让通知将消失
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title).setContentText(text) //消息内容
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingintent); //执行intent

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n = notificationbuilder.build();
            }
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Posting always uses id 1, so a new notification replaces the previous one instead of
            // adding another.
            manager.notify(1, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String msg = intent.getStringExtra("msg");
        LogManager.i("LocalPushReciever", msg);
        shownotification(context, msg);

    }

}
