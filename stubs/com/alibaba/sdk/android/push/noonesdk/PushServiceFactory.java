// Stand-in for Alibaba cloud push PushServiceFactory (not served); holds the one CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        service = new CloudPushService(context);
    }

    /** null before init. */
    public static CloudPushService getCloudPushService() {
        return service;
    }
}
