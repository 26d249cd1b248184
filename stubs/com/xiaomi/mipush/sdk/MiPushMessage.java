// Stand-in for Xiaomi push MiPushMessage (not served); a message read from a push broadcast's extras.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MiPushMessage {
    private final Intent intent;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(Intent intent) {
        this.intent = intent;
        String json = intent.getStringExtra("extraMap");
        if (json == null) return;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            Logger.log("extraMap is no JSON object: " + json);
        }
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public String getDescription() {
        return intent.getStringExtra("description");
    }

    public String getTopic() {
        return intent.getStringExtra("topic");
    }

    public String getAlias() {
        return intent.getStringExtra("alias");
    }

    public String getUserAccount() {
        return intent.getStringExtra("userAccount");
    }

    /** Never null. */
    public Map<String, String> getExtra() {
        return extra;
    }
}
