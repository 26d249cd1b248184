// Stand-in for Alibaba cloud push MessageReceiver (not served); turns push broadcasts sent to the app into the callbacks below.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Broadcasts (set the app's package on the intent) and their String extras:
 *   ACTION_RECEIVE "com.alibaba.sdk.android.push.RECEIVE": "title", "content", "extraMap" (a JSON object's text)
 *       -> onNotification(title, content, map of extraMap);
 *     with "messageType" = "message": "messageId", "title", "content" -> onMessage(CPushMessage) (pass-through);
 *     with int "openType" (shown inside the app): also "openActivity", "openUrl" -> onNotificationReceivedInApp.
 *   ACTION_OPENED "com.alibaba.push2.action.NOTIFICATION_OPENED": "title", "content", "extraMap"
 *       -> onNotificationOpened(title, content, extraMap text); with boolean "noAction" true -> onNotificationClickedWithNoAction.
 *   ACTION_REMOVED "com.alibaba.push2.action.NOTIFICATION_REMOVED": "messageId" -> onNotificationRemoved.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String extraMap = intent.getStringExtra("extraMap");
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("message".equals(intent.getStringExtra("messageType"))) {
                onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, content));
            } else if (intent.hasExtra("openType")) {
                onNotificationReceivedInApp(context, title, content, toMap(extraMap), intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(context, title, content, toMap(extraMap));
            }
        } else if (ACTION_OPENED.equals(intent.getAction())) {
            if (intent.getBooleanExtra("noAction", false)) {
                onNotificationClickedWithNoAction(context, title, content, extraMap);
            } else {
                onNotificationOpened(context, title, content, extraMap);
            }
        } else if (ACTION_REMOVED.equals(intent.getAction())) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            Log.e("MessageReceiver", "extraMap is no JSON object: " + json);
        }
        return map;
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
