// Stand-in for Huawei HMS HuaweiPush (not served); the token is made on the device and kept in SharedPreferences, answers reach the app's PushReceiver.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Api PUSH_API = new Api();
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        /** retCode of a call on a client that is not connected. */
        public static final int ERROR_NOT_CONNECTED = -1;

        /** Answers with the token, and sends it to the app's PushReceiver.onToken. */
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) return new PendingResult<>(new TokenResult(ERROR_NOT_CONNECTED, null));
            SharedPreferences preferences = preferences(client);
            String token = preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("token", token).apply();
            }
            send(client, new Intent(PushReceiver.ACTION_REGISTRATION).putExtra("device_token", token)
                    .putExtra("belongId", client.getContext().getPackageName()));
            return new PendingResult<>(new TokenResult(0, token));
        }

        public void deleteToken(HuaweiApiClient client, String token) throws PushException {
            if (!client.isConnected()) throw new PushException("HuaweiApiClient is not connected");
            if (TextUtils.isEmpty(token)) throw new PushException("token is empty");
            SharedPreferences preferences = preferences(client);
            if (token.equals(preferences.getString("token", null))) preferences.edit().remove("token").apply();
        }

        /** Sends the connection state to the app's PushReceiver.onPushState. */
        public void getPushState(HuaweiApiClient client) {
            send(client, new Intent(PushReceiver.ACTION_PUSH_STATE).putExtra("push_state", client.isConnected()));
        }

        /** Whether the app's PushReceiver gets pass-through messages. */
        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            preferences(client).edit().putBoolean(PushReceiver.KEY_NORMAL_MSG, enable).apply();
        }

        /** Whether the app's PushReceiver gets notification clicks. */
        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
            preferences(client).edit().putBoolean(PushReceiver.KEY_NOTIFY_MSG, enable).apply();
        }

        private static SharedPreferences preferences(HuaweiApiClient client) {
            return PushReceiver.preferences(client.getContext());
        }

        private static void send(HuaweiApiClient client, Intent intent) {
            Context context = client.getContext();
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }
}
