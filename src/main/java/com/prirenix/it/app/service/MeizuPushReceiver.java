/*
 * Receives Meizu push callbacks, which are mostly logged. The registration callback saves the push
 * id as "deviceid", and the builder callback sets the status-bar icon. A notification click reads
 * the "Info" value from the custom JSON and opens it. It uses ThemeActivity when
 * MainActivity.context is null, and otherwise RemoteActivity, with the user's mobile and shop id
 * added to the URL. Without a saved userid, the login-state check instead opens login or
 * identification, passing the same Info value along as the "url" extra.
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
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    private String TAG = "MeizuPushReceiver";
    private User user;
    /**
     * Set by onNotificationClicked and then read by toUserInfo and toLoginActivity, so those two
     * must run during the same click, after the value is parsed.
     */
    private String InfoValue = "";
    private MessagerecordDao msgDao = OverallsituationApplication.getDosession().getMessagerecordDao();

    @Override  //注册回调
    @Deprecated
    public void onRegister(Context context, String pushid) {
        // 返回接入魅族push平台的唯一标示 pushid
        Log.e(TAG, "onRegister: " + pushid);
        // Saved under the same "deviceid" key as the Huawei token, so whichever channel registers
        // last wins.
        BaofengConfig.getInstance(context).put("deviceid", pushid);
    }


    @Override //接收服务器推送的透传消息
    public void onMessage(Context context, String s) {
        // 接收服务器推送的透传消息

        Log.e(TAG, "onMessage: " + s);
    }


    @Override//取消订阅的回调
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        // 接收注销状态返回结果
        Log.e(TAG, "onUnRegister " + b);
    }

    @Override//  定义通知栏的样式
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // 设置状态栏图标
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.ic_launcher);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 接收通知栏和透传消息开关回调
        Log.e(TAG, "onPushStatus " + pushSwitchStatus.getMessage());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 接收注册的返回结果
        Log.e(TAG, "onRegisterStatus " + registerStatus);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // 接收注销的返回结果
        Log.e(TAG, "onUnRegisterStatus " + unRegisterStatus);

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // 订阅或取消订阅标签后的返回结果
        Log.e(TAG, "onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        // 订阅或取消订阅别名后的返回结果
        Log.e(TAG, "onSubAliasStatus " + subAliasStatus);
    }

    @Override//通知栏消息到达
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        // title 推送通知栏的标题；content 推送通知栏的内容；  selfDefineContentString为用户自定义的键值对
        Log.e(TAG, "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    @Override//点击推送通知栏消息回调
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        // title 推送通知栏的标题；content 推送通知栏的内容；  selfDefineContentString为用户自定义的键值对
        Log.e(TAG, "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
        try {
            JSONObject jsonObject = new JSONObject(selfDefineContentString);
            // A missing "Info" key throws JSONException, which is only printed, and no screen is
            // started.
            InfoValue = jsonObject.getString("Info");

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // With MainActivity.context null, Info is passed to ThemeActivity unchanged, without
            // any login check or added parameters.
            if (MainActivity.context == null) {
                intent.setClass(context, ThemeActivity.class);
                intent.putExtra("from", "PushReceiver");
                intent.putExtra("url", InfoValue);
                context.startActivity(intent);
            } else {
                if (!EmptyUtils.checkEmpty(InfoValue)) {
                    String userId = BaofengConfig.getInstance(context).getValue("userid");
                    String mobile = BaseUtils.getValue(context, "userMobile");
                    String shopUuid = BaseUtils.getValue(context, "shop_uuid");
                    // Without a saved userid, the login check decides the screen. If a verified
                    // user with a shop id still exists, it returns true and nothing is opened.
                    if (TextUtils.isEmpty(userId)) {

                        checklogin_status(true, context);

                    } else {

                        // Parameters go after "&" when a query already exists: "page?a=1" becomes
                        // "page?a=1&mobile=M&shopUuid=S", while "page" becomes
                        // "page?mobile=M&shopUuid=S".
                        if (InfoValue.contains("?")) {
                            InfoValue = InfoValue + "&mobile=" + mobile + "&shopUuid=" + shopUuid;
                        } else {
                            InfoValue = InfoValue + "?mobile=" + mobile + "&shopUuid=" + shopUuid;
                        }
                        intent.setClass(context, RemoteActivity.class);
                        intent.putExtra("url", InfoValue);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override  //通知栏消息被删除
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        Log.e(TAG, "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    /**
     * Returns true only for a logged-in user whose info state is "true" and who has a non-empty
     * shop_uuid. Otherwise it returns false, and with needTost set it opens login (no user or no
     * shop) or identification (unverified).
     */
    private boolean checklogin_status(boolean needTost, Context context) {
        user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
        String shopUuid = BaofengConfig.getInstance(context).getValue("shop_uuid");

        if (user != null) {

            if ("true".equals(user.getInfoState())) {

                // 缺少店铺信息时重新登录
                if (EmptyUtils.checkEmpty(shopUuid)) {

                    if (needTost) {
                        toLoginActivity(context);
                    }

                    return false;
                }

            } else {

                /**
                 * 未认证状态也更新OpenIM信息
                 */
                BaofengConfig.getInstance(context).put("userid", user.getUserId());
                // The unverified user is still logged into OpenIM, and the user id is saved as
                // userid first.
                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());

                if (needTost) {
                    toUserInfo(context);
                }

                return false;
            }

        } else {

            if (needTost) {
                toLoginActivity(context);
            }

            return false;

        }

        return true;
    }

    public void toUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InfoIdentificationActivity.class);

        intent.putExtra("from", "PushReceiver");
        // The pending Info value travels with the screen as "from" = "PushReceiver" and "url", so
        // it can be opened after identification.
        intent.putExtra("url", InfoValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

    }

    protected void toLoginActivity(Context context) {
        // Clearing all stored users leaves getLoginedUser returning null until the user logs in
        // again, and Info is passed on as the "url" extra.
        OverallsituationApplication.getDosession().getUserDao().deleteAll();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", "PushReceiver");
        intent.putExtra("url", InfoValue);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
