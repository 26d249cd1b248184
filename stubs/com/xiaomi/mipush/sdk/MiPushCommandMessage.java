// Stand-in for Xiaomi push MiPushCommandMessage (not served); a command result read from a push broadcast's extras.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

public class MiPushCommandMessage {
    private final Intent intent;

    MiPushCommandMessage(Intent intent) {
        this.intent = intent;
    }

    public String getCommand() {
        return intent.getStringExtra("command");
    }

    public List<String> getCommandArguments() {
        return intent.getStringArrayListExtra("commandArguments");
    }

    public long getResultCode() {
        return intent.getLongExtra("resultCode", -1L);
    }
}
