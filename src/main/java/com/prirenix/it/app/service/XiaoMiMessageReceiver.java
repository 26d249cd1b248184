/*
 * Handles callbacks from the Xiaomi push SDK for pass-through messages, notification arrival,
 * notification clicks, command results and registration results. Each message callback copies the
 * topic, alias or user account into instance fields, checked in that order, so only the first
 * non-empty one is stored. Only a notification click starts activities. It reads the "Info" extra
 * into InfoValue and picks a screen from whether MainActivity.context is set and whether a user id
 * is stored. It may also go through checklogin_status to the login or identification screens,
 * which forward InfoValue as their "url" extra. A successful registration stores the registration
 * id in BaofengConfig under "deviceid".
 */
package com.prirenix.it.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.ThemeActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 小米推送消息接收：透传消息、通知到达、通知点击、命令结果和注册结果回调。
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Private copies of the latest values reported by the SDK callbacks; they last only as long as
     * this receiver object.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mCommand;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private String mUserAccount;
    private long mResultCode = -1L;
    private MessagerecordDao msgDao;
    private static final String TAG = "XiaoMiMessageReceiver";
    private User user;

    /**
     * Link from the "Info" extra of a clicked notification. It is kept in a field rather than a
     * local so toUserInfo and toLoginActivity can forward it as their "url" extra, which means it
     * must be set before checklogin_status runs.
     */
    private String InfoValue;

    public XiaoMiMessageReceiver(){
        // Looks up the message record DAO from the application's shared session at construction,
        // so that session must already exist when the SDK creates this receiver.
        msgDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    }

    /**
     * Pass-through messages only record their content and the first non-empty of topic, alias and
     * user account; nothing is shown or persisted.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Because of the else-if chain, a message carrying both a topic and an alias updates only
        // mTopic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * Runs when the user taps a notification. Whatever branch runs, including when no screen is
     * opened, an event of type 10 is posted on the default EventBus at the end.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e(TAG, "点击打开消息：" + mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        Log.e("AliCouldMessageReceiver", "onNotificationMessageClicked, title: " + message.getTitle() + ", content: " + message.getContent());
        // If the main screen is open and EmptyUtils reports this value empty, no activity is
        // started at all.
        InfoValue = message.getExtra().get("Info");
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a receiver
        // Context rather than an Activity; REORDER_TO_FRONT brings an existing instance of the
        // target forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A null MainActivity.context sends the link straight to ThemeActivity with
        // from="PushReceiver"; this branch does no login check.
        if (MainActivity.context == null){
            intent.setClass(context,ThemeActivity.class);
            intent.putExtra("from", "PushReceiver");
            intent.putExtra("url",InfoValue);
            context.startActivity(intent);
        }else{
            if (!EmptyUtils.checkEmpty(InfoValue)){
                // The user id is read through BaofengConfig while phone and shop uuid are read
                // through BaseUtils; checklogin_status later reads shop_uuid through
                // BaofengConfig.
                String userid = BaofengConfig.getInstance(context).getValue("userid");
                String userphone = BaseUtils.getValue(context, "userMobile");
                String shopUuid = BaseUtils.getValue(context, "shop_uuid");
                // With no stored user id, checklogin_status is run with redirect on, which opens
                // the login or identification screen with the link unmodified.
                if (TextUtils.isEmpty(userid)) {
                    checklogin_status(true, context);
                }else {
                    // Appends phone and shop uuid as query parameters, using "&" when the link
                    // already has a query and "?" otherwise; for example, a link ending "?id=7"
                    // gains "&mobile=…&shopUuid=…".
                    if (InfoValue.contains("?")) {
                        InfoValue += "&mobile=" + userphone + "&shopUuid=" + shopUuid;
                    } else {
                        InfoValue += "?mobile=" + userphone + "&shopUuid=" + shopUuid;
                    }
                    intent.setClass(context,RemoteActivity.class);
                    intent.putExtra("url",InfoValue);
                    context.startActivity(intent);
                }
            }
        }
        // Posted on every click regardless of the branch taken; subscribers recognise it by
        // eventType 10.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.eventType = 10;
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * Arrival of a displayed notification is only logged: title, description and the "Info" extra
     * are read for the log, and nothing is started or stored.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.e(TAG, "收到小米推送消息：" + mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        String title = message.getTitle();
        String content = message.getDescription();
        String info = message.getExtra().get("Info");
        Log.e("AliCouldMessageReceiver", "Receive notification, title: " + title + ", content: " + content + ", Value:" + info);
        LogManager.i(TAG, "message已到达   ：  title:" +title+";  content:"+content+"; ");
    }

    /**
     * Each command updates its field only when the result code is 0, so a failed command leaves
     * the previous value. Missing arguments become null rather than throwing; for example, a
     * successful "register" with an empty argument list sets mRegId to null.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards against a null or short argument list. The first argument is what each branch
        // stores; the second is used only as the end time for "accept-time".
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
        Log.e(TAG, "onCommandResult：cmdArg1："+cmdArg1+"; cmdArg2:"+ cmdArg2 + "; mRegId:" + mRegId + "; mAlias:" + mAlias);
    }

    /**
     * Shows a toast with the command name on every registration callback, success or failure,
     * before the result is checked.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Log.e(TAG, "小米注册结果回调：command："+command);
        ToastManager.displayToast(context,"小米注册结果回调：command："+command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.e(TAG, "小米注册结果回调：cmdArg1："+cmdArg1);
        Log.e(TAG, "小米注册结果回调：cmdArg2："+ cmdArg2);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e(TAG, "小米注册结果回调：mRegId："+ mRegId);
                // Persists the id under "deviceid" only when the command is "register" and the
                // result code is 0; any other case leaves the stored value untouched.
                BaofengConfig.getInstance(context).put("deviceid", mRegId);
                Log.e(TAG, "小米注册结果回调：cmdArg2："+ cmdArg2);
            }
        }
    }

    /**
     * 检测 登陆状态
     */
    private boolean checklogin_status(boolean redirect, Context context) {
        // Returns true only when a logged-in user exists, its info state is the string "true" and
        // a shop uuid is stored. Every other case returns false and, when redirect is set, opens a
        // screen.
        boolean flag = true;

        user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
        String shopUuid = BaofengConfig.getInstance(context).getValue("shop_uuid");
        if (user != null) {
            // When the info state is anything but "true", the user's id is saved as "userid",
            // OpenIMManager.LoginYW is called with it, and the identification screen is opened.
            if ("true".equals(user.getInfoState())) {
                // A user whose info state is "true" but who has no shop uuid is sent to the login
                // screen, which also clears all stored users.
                if (EmptyUtils.checkEmpty(shopUuid)) {
                    flag = false;
                    if (redirect) {
                        toLoginActivity(context);
                    }
                }
            } else {
                flag = false;
                BaofengConfig.getInstance(context).put("userid", user.getUserId());
                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
                if (redirect) {
                    toUserInfo(context);
                }
            }
        } else {
            // With no stored user at all, redirect likewise leads to the login screen.
            flag = false;
            if (redirect) {
                toLoginActivity(context);
            }
        }
        return flag;
    }

    /**
     * Opens the identification screen with from="PushReceiver" and the current InfoValue as "url".
     */
    public void toUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InfoIdentificationActivity.class);
        intent.putExtra("from", "PushReceiver");
        intent.putExtra("url",InfoValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    protected void toLoginActivity(Context context) {
        // Deletes every row of the user table before opening login, so the previous user is gone
        // even if login is then abandoned.
        OverallsituationApplication.getDosession().getUserDao().deleteAll();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "PushReceiver");
        intent.putExtra("url",InfoValue);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

}
