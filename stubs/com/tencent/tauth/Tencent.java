// Stand-in for the Tencent QQ open SDK's Tencent (not served); records what is shared to QQ and answers the app's listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int ERROR_PARAM = -6;
    /** A copy of every shareToQQ Bundle ("req_type", "targetUrl", "title", "imageUrl", "summary", "appName"), oldest first. */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    /** Records the share; the listener gets onComplete({"ret":0}), or onError when "targetUrl" is missing. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(new Bundle(params));
        if (listener == null) return;
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError(ERROR_PARAM, "传入参数有误!", "targetUrl is empty"));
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
