/*
 * Schedules a repeating wake-up alarm that broadcasts to LocalPushReciever with a fixed reminder
 * message as its "msg" extra. onCreate arms the alarm with a 12-hour interval and stopPush cancels
 * it; onDestroy leaves it registered, so the alarm outlives the service.
 */
package com.prirenix.it.app.reciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prirenix.it.app.util.DateUtil;

/**
 * 说明：本地启动的服务
 */
public class LocalPushService extends Service {


    private static final String startTime = "2016-01-01 08:00:01";
    private static final int intervalTime = 60 * 60 * 12;


    public void startPush(Context context, int intervalTime, String title) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalPushReciever.class);
        intent.putExtra("msg", title);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        // 这是一个重复的闹钟，第一次触发在startTime加整数倍intervalTime后最近的未来时间点,之后每一次触发在此基础上加intervalTime.
        long triggerAt = DateUtil.toDate(startTime).getTime();
        // Example with the 12-hour interval (43,200,000 ms): if now is 30 hours after the start
        // time, 30h / 12h truncates to 2, plus 1 gives 3 steps, so the first trigger is start +
        // 36h, six hours from now. A start time still in the future is used as is.
        long intervalMillis = intervalTime * 1000L;
        long now = System.currentTimeMillis();
        if (triggerAt <= now && intervalMillis > 0) {
            triggerAt += ((now - triggerAt) / intervalMillis + 1) * intervalMillis;
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalTime * 1000, sender);
    }

    public void stopPush(Context context) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras are ignored when PendingIntents are matched, so this intent without "msg" still
        // finds and cancels the alarm set by startPush.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context, LocalPushReciever.class), 0);
        am.cancel(sender);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startPush(LocalPushService.this, intervalTime, "报告老板，今天就快过去了，快来看看店内生意如何吧");
    }

    @Override
    public void onDestroy() {

    }
}
