/*
 * Registers and unregisters a user's device with the app server by POSTing form parameters to URLs
 * taken from the app configuration. Both requests are asynchronous and their responses are only
 * logged, success as the body and failure as a stack trace, so callers get no result back.
 * getInstance lazily creates one shared object, and setInstance can replace it.
 */
package com.prirenix.it.app.reciever;

import android.content.Context;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.util.EmptyUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：用户设备信息
 */
public class UserDevices {

    /**
     * Set lazily by getInstance; the Context of the first call is kept for every later call.
     */
    private static UserDevices instance;

    private Context context;

    private String TAG = "UserDevices";


    public UserDevices(Context context) {
        this.context = context;

    }

    /**
     * 添加用户设备信息
     */
    public void addUserDevice(String userId, String channelId, String deviceType) {
        // Unlike delUserDevice, this method sends the request without checking its arguments.
        String url_devices = BaofengConfig.getInstance(context).getURL("app_url_devices_add");

        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("channelId", channelId);
        param.put("deviceType", deviceType);
        RequestParams params = new RequestParams(param);
        AppServerCalls.getAppServerCalls(context).post(url_devices, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                LogManager.i(TAG, string);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogManager.i(TAG, BaseUtils.getStackTrace(throwable));
            }
        });

    }

    /**
     * 删除用户设备信息
     */
    public void delUserDevice(String userId, String channelId) {
        // Removal needs both ids; if EmptyUtils.checkEmpty reports either one, no request is made.
        if (EmptyUtils.checkEmpty(userId) || EmptyUtils.checkEmpty(channelId)) return;

        String url_devices = BaofengConfig.getInstance(context).getURL("app_url_devices_delete");
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("channelId", channelId);
        RequestParams params = new RequestParams(param);
        AppServerCalls.getAppServerCalls(context).post(url_devices, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                LogManager.i(TAG, string);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogManager.i(TAG, BaseUtils.getStackTrace(throwable));
            }
        });
    }

    public static UserDevices getInstance(Context context) {
        if (instance == null) {
            instance = new UserDevices(context);
        }
        return instance;
    }

    /**
     * Replacing the instance, or setting it to null, makes the next getInstance call return what
     * is stored here, or create a fresh one bound to that call's context.
     */
    public static void setInstance(UserDevices instance) {
        UserDevices.instance = instance;
    }

}
