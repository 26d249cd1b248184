// Stand-in for Meizu push MzPushMessageReceiver (not served); turns push broadcasts sent to the app into the callbacks below.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/*
 * Broadcasts (set the app's package on the intent; the sender needs the app's push MESSAGE permission):
 *   "com.meizu.flyme.push.intent.REGISTER.FEEDBACK" or "com.meizu.c2dm.intent.REGISTRATION": String "pushId"
 *       -> onRegister, onRegisterStatus.
 *   "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK": boolean "isUnRegisterSuccess" -> onUnRegister, onUnRegisterStatus.
 *   "com.meizu.flyme.push.intent.MESSAGE" or "com.meizu.c2dm.intent.RECEIVE", by String "method":
 *       none or "message": "content" -> onMessage (pass-through);
 *       "notification_arrived" / "notification_clicked" / "notification_deleted": "title", "content",
 *         "extraMap" (a JSON object's text) -> onNotificationArrived (after onUpdateNotificationBuilder) / Clicked / Deleted.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER_FEEDBACK = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_C2DM_REGISTRATION = "com.meizu.c2dm.intent.REGISTRATION";
    public static final String ACTION_C2DM_RECEIVE = "com.meizu.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTER_FEEDBACK.equals(action) || ACTION_C2DM_REGISTRATION.equals(action)) {
            String pushId = intent.getStringExtra("pushId");
            onRegister(context, pushId);
            // Every registration feedback gets SUCCESS_CODE with an empty message in this stub,
            // even with a null pushId; the Meizu SDK passes on the platform's real status.
            onRegisterStatus(context, new RegisterStatus(BasicPushStatus.SUCCESS_CODE, "", pushId));
        } else if (ACTION_UNREGISTER_FEEDBACK.equals(action)) {
            boolean success = intent.getBooleanExtra("isUnRegisterSuccess", false);
            onUnRegister(context, success);
            // SUCCESS_CODE comes here even when isUnRegisterSuccess is false, unlike the Meizu
            // SDK, which reports the real unregister status.
            onUnRegisterStatus(context, new UnRegisterStatus(BasicPushStatus.SUCCESS_CODE, ""));
        } else if (ACTION_MESSAGE.equals(action) || ACTION_C2DM_RECEIVE.equals(action)) {
            String method = intent.getStringExtra("method");
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String extra = intent.getStringExtra("extraMap");
            if (TextUtils.isEmpty(method) || "message".equals(method)) {
                onMessage(context, content);
            } else if ("notification_arrived".equals(method)) {
                // The fresh builder is dropped after this call and no notification is shown in
                // this stub; the Meizu SDK builds its notification from it.
                onUpdateNotificationBuilder(new PushNotificationBuilder());
                onNotificationArrived(context, title, content, extra);
            } else if ("notification_clicked".equals(method)) {
                onNotificationClicked(context, title, content, extra);
            } else if ("notification_deleted".equals(method)) {
                onNotificationDeleted(context, title, content, extra);
            }
        }
    }

    @Deprecated
    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, String message) {
    }

    @Deprecated
    public void onUnRegister(Context context, boolean success) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
    }
}
