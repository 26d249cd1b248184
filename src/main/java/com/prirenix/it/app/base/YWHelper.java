/*
 * Keeps one process-wide messaging kit and a context in static fields, and wraps the current-user
 * check and login around YWAPI. init should run first: it sets the current user, builds the kit
 * and stores the context. getIMKit rebuilds the kit lazily, and imLogin goes through getIMKit.
 */
package com.prirenix.it.app.base;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.prirenix.it.app.util.EmptyUtils;

public class YWHelper {
    private static String TAG = YWHelper.class.getSimpleName();
    private static YWIMKit imKit;
    private static Context context;

    public static void init(String userId, Context context) {
        YWAPI.setCurrentUser(userId);
        imKit = YWAPI.getIMKitInstance(userId, YWAPI.getAppKey());
        YWHelper.context = context;
    }


    public static boolean isYWIM(String uid) {
        LogManager.i(TAG, "userid:" + uid);
        LogManager.i(TAG, "userid" + YWAPI.getCurrentUser());
        // True only when uid is non-empty and equals YWAPI's current user; the empty check
        // short-circuits before equals is reached.
        boolean result = !EmptyUtils.checkEmpty(uid) && uid.equals(YWAPI.getCurrentUser());
        return result;
    }

    public static YWIMKit getIMKit() {
        String currentUser = YWAPI.getCurrentUser();
        if (EmptyUtils.checkEmpty(currentUser)) {
            // The fallback id is read through the context that init stored, so this path needs
            // init to have run.
            currentUser = BaofengConfig.getInstance(context).getValue("userid");
        }
        // The kit is built at most once; if both ids are empty, imKit keeps its old value and may
        // be returned as null.
        if (null == imKit && !EmptyUtils.checkEmpty(currentUser)) {
            imKit = YWAPI.getIMKitInstance(currentUser, YWAPI.getAppKey());
        }

        return imKit;
    }

    public static void imLogin(String uid) {
        YWLoginParam loginParam = YWLoginParam.createLoginParam(uid, "123456");
        // All three callback methods are empty, so the caller learns nothing of the login result.
        getIMKit().getLoginService().login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode, String description) {
            }

        });
    }
}
