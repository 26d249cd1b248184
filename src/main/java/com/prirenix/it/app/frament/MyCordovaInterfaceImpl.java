/*
 * Wraps Cordova's CordovaInterfaceImpl and keeps the constructor's Activity so callers can get it
 * back with getActivity.
 */
package com.prirenix.it.app.frament;

import android.app.Activity;

import org.apache.cordova.CordovaInterfaceImpl;

/**
 * Cordova 接口实现, 持有页面所在的 Activity
 */
public class MyCordovaInterfaceImpl extends CordovaInterfaceImpl {
    private Activity mActivity;

    public MyCordovaInterfaceImpl(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

}
