// Stand-in for the Tencent QQ open SDK's Tencent (not served); answers the app's listener as QQ would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The listener gets onComplete({"ret":0}), or onError when "targetUrl" is missing. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) return;
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError());
        } else {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        }
    }

    /** Hands a QQ share result to the listener: RESULT_OK is onComplete, anything else onCancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
