/*
 * Handles the push channel's notification callbacks: arrival, click, and a few events that are
 * only logged. On arrival, every type except 2 and 3 is saved as an unread Messagerecord in the
 * local message table. The app then gets an unread flag in BaofengConfig and an EventBus event of
 * type 10. On a click, the JSON extras are parsed to pick a target screen. For ordinary messages,
 * the record saved on arrival is loaded by the same id, marked read, and the same event is posted
 * again. Each click first runs the login-state check, which may open the login or identification
 * screen.
 */
package com.prirenix.it.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliCouldMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "AliCouldMessageReceiver";
    /**
     * DAO taken from the application's session when the receiver instance is created;
     * onNotification inserts into it, and onNotificationOpened loads and updates records by id.
     */
    private MessagerecordDao msgDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    /**
     * Overwritten by checklogin_status on every call with the currently logged-in user, or null.
     */
    private User user;
    //默认消息接收处理方法
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e(REC_TAG, "Receive notification, title: " + title + ", content: " + summary + ", parameters: " + extraMap);
        LogManager.i("MPS:MessageReceiver", "message已到达" + "   ：  title:" + title + ";  content:" + summary + ";  Map:" + extraMap.toString());
        LogManager.i("MPS:MessageReceiver", "parameters:" + extraMap.toString());


        // Appending "" turns a missing type into the text "null", so a message without a type
        // falls through to the storing branch.
        String type = extraMap.get("type") + "";
        // Comment (2) and shop-statistics (3) messages are not stored; on click they are routed by
        // type alone, without loading a record.
        if (type.equals("2") || type.equals("3")) {

        } else {
            Messagerecord msgrecord = new Messagerecord();
            // The push id becomes the record's key, which onNotificationOpened later passes to
            // msgDao.load; a missing or non-numeric id throws NumberFormatException, which nothing
            // here catches.
            msgrecord.setId(Long.parseLong(extraMap.get("id")));
            msgrecord.setTitle(title);
            msgrecord.setType(Integer.parseInt(extraMap.get("type")));
            msgrecord.setContent(extraMap.get("content"));
            msgrecord.setCreatetime(extraMap.get("sendTime"));

            // Stored as 0 (unread); onNotificationOpened sets it to 1 when the message is clicked.
            msgrecord.setIsread(0);
            String cover = extraMap.get("coverbook");
            // For a cover such as <img src="a.png" alt="page">, the src part is cut out by
            // skipping the five characters src=" and stopping at the next quote, giving a.png.
            if (cover != null && cover.trim().startsWith("<img")) {
                cover = cover.trim();
                int srcindex = cover.indexOf("src=\"");
                if (srcindex >= 0 && cover.indexOf("\"", srcindex + 5) >= 0) {
                    String imgPath = cover.substring(srcindex);
                    imgPath = imgPath.substring(5);
                    imgPath = imgPath.substring(0, imgPath.indexOf("\""));
                    msgrecord.setCover(imgPath);
                }
                // The alt value is taken the same way: five characters alt=" are skipped, so the
                // example gives topath "page"; the index must be above 0 because position 0 holds
                // "<img".
                int topathindex = cover.indexOf("alt=");
                if (topathindex > 0 && cover.indexOf("\"", topathindex + 5) >= 0) {
                    String topath = cover.substring(topathindex);
                    topath = topath.substring(5);
                    topath = topath.substring(0, topath.indexOf("\""));
                    msgrecord.setTopath(topath);
                }
            } else {
                // A cover that is not an img tag is stored as given, and the target path then
                // comes from its own topath extra.
                msgrecord.setCover(extraMap.get("coverbook"));
                msgrecord.setTopath(extraMap.get("topath"));
            }
            msgDao.insert(msgrecord);

            // Marks that unread messages exist and posts event type 10 so subscribers can refresh,
            // only after the insert has succeeded.
            BaofengConfig.getInstance(context).put("MessageIsRead", "false");
            final EventBusBean bean = new EventBusBean();
            bean.eventType = 10;
            EventBus.getDefault().post(bean);
        }
    }

    //默认透传消息接收处理方法
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e(REC_TAG, "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    //默认通知点击回调方法
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e(REC_TAG, "onNotificationOpened, title: " + title + ", content: " + summary + ", parameters:" + extraMap);
        LogManager.i("MPS:MessageReceiver", "message已点击");
        LogManager.i("MPS:MessageReceiver", "parameters:" + extraMap);
        // Its boolean result is not used, so routing below still runs, but with needTost true it
        // may already have started the login or identification screen.
        checklogin_status(true, context);
        try {
            // Here the extras arrive as a JSON string, not a map; a missing id or type throws
            // JSONException, which is logged below, and nothing is opened.
            JSONObject jsonObject = new JSONObject(extraMap);
            String id = jsonObject.getString("id");
            BehaviorCollectionUtil.getInstance(context).doCollectionMessage("2", "11", id);
            int type = jsonObject.getInt("type");//类型是1代表普通消息
            LogManager.i("MPS:MessageReceiver", "type:" + type);
            Intent intent = new Intent();
            // NEW_TASK is needed because the context is not an Activity; REORDER_TO_FRONT brings
            // an existing instance of the target forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // The clicked type is saved so other screens can read which kind of message opened the
            // app.
            BaofengConfig.getInstance(context).put("MessageType", type + "");
            //评论消息跳转到评论管理
            if (type == 2) {
                // Comment management opens only when a userid is saved; otherwise a "please log
                // in" toast is shown and no screen is started.
                String userId = BaofengConfig.getInstance(context).getValue("userid");
                if (TextUtils.isEmpty(userId)) {
                    ToastManager.showLong(context, "请登录");
                } else {

                    intent.setClass(context, CommentManagementActivity.class);
                    context.startActivity(intent);

                }

            } else if (type == 3) {
                String userId = BaofengConfig.getInstance(context).getValue("userid");
                if (TextUtils.isEmpty(userId)) {

                    ToastManager.showLong(context, "请登录");
                } else {

                    intent.setClass(context, MicroShopStatisticsActivity.class);
                    context.startActivity(intent);


                }

            } else {//普通消息跳转到详情
                // An ordinary message opens only if the record stored on arrival is still in the
                // table; if load returns null, nothing is started.
                if (!EmptyUtils.checkEmpty(id)) {
                    BaofengConfig.getInstance(context).put("MessageId", String.valueOf(id));
                    Messagerecord msgrecord = msgDao.load(Long.parseLong(id));


                    if (msgrecord != null) {
                        // Type 0 opens its topath in RemoteActivity when one was stored, and
                        // otherwise falls back to the detail screen like type 1.
                        if (type == 0) {//有跳转地址的打开网页，否则打开详情
                            if (!TextUtils.isEmpty(msgrecord.getTopath())) {
                                intent.setClass(context, RemoteActivity.class);
                                intent.putExtra("url", msgrecord.getTopath());
                            } else {
                                intent.setClass(context, SysMessageInfo.class);
                                intent.putExtra("msgId", Long.parseLong(id));
                            }
                        }
                        if (type == 1) {//普通消息跳转到详情
                            intent.setClass(context, SysMessageInfo.class);
                            intent.putExtra("msgId", Long.parseLong(id));
                        }
                        // The record is marked read and event 10 is posted before the screen
                        // starts, so listeners see the new read state.
                        msgrecord.setIsread(1);
                        msgDao.update(msgrecord);

                        final EventBusBean bean = new EventBusBean();
                        bean.eventType = 10;
                        EventBus.getDefault().post(bean);
                        context.startActivity(intent);


                    }
                }
            }

        } catch (JSONException e) {
            // A malformed or incomplete JSON string only produces a log line; the user sees
            // nothing.
            LogManager.i("MPS:MessageReceiver", BaseUtils.getStackTrace(e));
        }

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e(REC_TAG, "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e(REC_TAG, "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e(REC_TAG, "onNotificationRemoved");
    }

    /**
     * Returns true only when a logged-in user exists, the user's info state is "true", and
     * shop_uuid is non-empty. With needTost set, a missing user or a missing shop sends the user
     * to login, and an unverified user to identification.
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
                // Even an unverified user is logged into OpenIM under the user id, which is saved
                // as userid just before.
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void toLoginActivity(Context context) {
        // All stored users are deleted before login opens, so the next getLoginedUser returns null
        // until the user signs in again.
        OverallsituationApplication.getDosession().getUserDao().deleteAll();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
