/*
 * Receives the Huawei push SDK's callbacks and, apart from logging, does two things. It cancels
 * the system notification when it is opened or a notification button is clicked. It also saves the
 * push token as "deviceid" in BaofengConfig, under the same key the Meizu receiver uses for its
 * push id.
 */
package com.prirenix.it.app.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.prirenix.it.app.base.BaofengConfig;

import java.io.UnsupportedEncodingException;

public class HuaweiPushRevicer extends PushReceiver {
	private static final String TAG = "HuaweiPushRevicer";
	
	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		Log.e(TAG, "通知栏消息点击事件,内容:" + extras.getString("pushMsg"));
		Log.e(TAG, "通知栏消息点击事件,内容:" + extras.getString("pushNotifyId"));
		Log.e(TAG, "通知栏消息点击事件,内容:" + extras.getString("deviceToken"));
		Log.e(TAG, "通知栏消息点击事件,内容:" + extras.getString("pushState"));
		Log.e(TAG, "通知栏消息点击事件,内容:" + extras.getString("receiveType"));

		if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
			// pushNotifyId defaults to 0 when absent, and 0 is treated as "no notification to
			// cancel".
			int notifyId = extras.getInt("pushNotifyId", 0);
			Log.i(TAG,"收到通知栏消息点击事件,notifyId:" + notifyId);
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
		}

		extras.getString("pushMsg");

		// The SDK's own handling runs only after the notification has been cancelled.
		super.onEvent(context, event, extras);
	}

	@Override
	public void onPushMsg(Context context, byte[] msg, String extras) {
		super.onPushMsg(context, msg, extras);
		Log.e(TAG,"收到PUSH消息,消息内容为:"+extras);
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		super.onToken(context, token, extras);
		Log.e(TAG,"获取Token成功：token："+token+";  belongId:"+extras.getString("belongId"));
		// Each new token replaces the previous "deviceid" value.
		BaofengConfig.getInstance(context).put("deviceid", token);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			// Pass-through payloads are decoded as UTF-8 only to be logged.
			String content = new String(msg, "UTF-8");
			Log.e(TAG,"收到PUSH透传消息,消息内容为:"+content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns false for every pass-through message after it has been logged.
		return false;
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		super.onPushState(context, pushState);
		Log.e(TAG,"Push连接状态为:"+pushState);
	}
}
