// Stand-in for Xiaomi push PushMessageReceiver (not served); turns push broadcasts sent to the app into the callbacks below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Broadcasts (set the app's package on the intent; the sender needs the app's MIPUSH_RECEIVE permission):
 *   ACTION_RECEIVE_MESSAGE "com.xiaomi.mipush.RECEIVE_MESSAGE":
 *     with String "command", String list "commandArguments", long "resultCode" (0 = success)
 *       -> onReceiveRegisterResult (command "register" only), then onCommandResult;
 *     else a message -> onReceivePassThroughMessage, or onNotificationMessageClicked with boolean "clicked" true.
 *   ACTION_MESSAGE_ARRIVED "com.xiaomi.mipush.MESSAGE_ARRIVED": a message -> onNotificationMessageArrived.
 *   ACTION_ERROR "com.xiaomi.mipush.ERROR": the command extras above -> onCommandResult.
 * A message's String extras: "content", "title", "description", "topic", "alias", "userAccount",
 *   "extraMap" (a JSON object's text, read by MiPushMessage.getExtra()).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action) || (ACTION_RECEIVE_MESSAGE.equals(action) && intent.hasExtra("command"))) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent);
            if (ACTION_RECEIVE_MESSAGE.equals(action) && MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, new MiPushMessage(intent));
            } else {
                onReceivePassThroughMessage(context, new MiPushMessage(intent));
            }
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
