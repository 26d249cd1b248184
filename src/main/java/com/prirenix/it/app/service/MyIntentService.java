/*
 * Initialises the OpenIM SDK on the IntentService worker thread and then registers its advice
 * binder. These two calls run in that order for every intent handled.
 */
package com.prirenix.it.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;

/**
 * 使用服务，初始化OpenIM SDK
 */

public class MyIntentService extends IntentService {
    /**
     * The no-argument constructor lets the system create the service, naming its worker thread
     * "MyIntentService".
     */
    public MyIntentService() {
        super("MyIntentService");
    }

    public MyIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        OpenIMManager.getInstance(OverallsituationApplication.getInstance()).initYWSDK();
        OpenIMManager.getInstance(OverallsituationApplication.getInstance()).reqisterAdviceBinder();
    }
}
