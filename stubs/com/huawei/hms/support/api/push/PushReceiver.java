// Stand-in for Huawei HMS PushReceiver (not served); turns push broadcasts sent to the app into the callbacks below.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.nio.charset.Charset;

/*
 * Broadcasts (set the app's package on the intent); the callbacks get the intent's extras as the Bundle:
 *   ACTION_REGISTRATION "com.huawei.android.push.intent.REGISTRATION": String "device_token", "belongId" -> onToken.
 *   ACTION_RECEIVE "com.huawei.android.push.intent.RECEIVE": "msg_data" (byte[], or a String sent as UTF-8),
 *       "deviceToken" -> onPushMsg(context, bytes, bundle), unless enableReceiveNormalMsg(false).
 *   ACTION_CLICK "com.huawei.android.push.intent.CLICK": "pushMsg", int "pushNotifyId", boolean "click_btn"
 *       -> onEvent(NOTIFICATION_CLICK_BTN if click_btn, else NOTIFICATION_OPENED), unless enableReceiveNotifyMsg(false).
 *   ACTION_PUSH_STATE "com.huawei.intent.action.PUSH_STATE": boolean "push_state" -> onPushState.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    static final String KEY_NORMAL_MSG = "normalMsg";
    static final String KEY_NOTIFY_MSG = "notifyMsg";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(action)) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            if (!preferences(context).getBoolean(KEY_NORMAL_MSG, true)) return;
            Object data = extras.get("msg_data");
            byte[] msg = data instanceof byte[] ? (byte[]) data
                    : data == null ? new byte[0] : data.toString().getBytes(Charset.forName("UTF-8"));
            onPushMsg(context, msg, extras);
        } else if (ACTION_CLICK.equals(action)) {
            if (!preferences(context).getBoolean(KEY_NOTIFY_MSG, true)) return;
            onEvent(context, extras.getBoolean("click_btn") ? Event.NOTIFICATION_CLICK_BTN : Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean("push_state"));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Unless overridden, passes the message on to onPushMsg(context, msg, token). */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString("deviceToken"));
        return true;
    }

    @Deprecated
    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
