/*
 * Receives Alibaba push callbacks: an arriving notification becomes a stored Messagerecord and
 * triggers an EventBus event of type 10, and a tapped notification's JSON parameters choose the
 * screen to open. Comment (type 2) and shop statistics (type 3) messages are not stored and on tap
 * only need a logged-in user id. Other types reload the record saved at arrival by its "id"
 * parameter and mark it read before opening it.
 */
package com.prirenix.it.app.reciever;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里消息推送
 */
public class TaobaoMessageReciever extends MessageReceiver {
    private MessagerecordDao msgDao;
    private String TAG = "TaobaoMessageReciever";

    /**
     * Reads the DAO from the application's session, so the application must have set up that
     * session before the push SDK builds this receiver.
     */
    public TaobaoMessageReciever() {
        msgDao = OverallsituationApplication.getDosession()
                .getMessagerecordDao();
    }

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        super.onMessage(context, message);
        LogManager.i(TAG, "message" + message.toString());
    }

    @Override
    protected void onNotification(Context context, String title, String content, Map<String, String> parameters) {
        super.onNotification(context, title, content, parameters);
        LogManager.i(TAG, "message已到达");
        LogManager.i(TAG, "parameters:" + parameters.toString());
        String type = parameters.get("type");
        // Types 2 and 3 open screens that need no stored record, so they are dropped before
        // anything is parsed or inserted.
        if (type.equals("2") || type.equals("3")) {
            return;
        }
        Messagerecord messagerecord = new Messagerecord();
        // The pushed id becomes the primary key that onNotificationOpened later loads by; the
        // notification text becomes the title and the "content" parameter the body.
        messagerecord.setId(Long.parseLong(parameters.get("id")));
        messagerecord.setTitle(content);
        messagerecord.setType(Integer.parseInt(parameters.get("type")));
        messagerecord.setContent(parameters.get("content"));
        messagerecord.setCreatetime(parameters.get("sendTime"));
        // New messages start unread; tapping the notification sets this to 1.
        messagerecord.setIsread(0);

        String cover = parameters.get("coverbook");
        // For cover <img src="a.png" alt="b">, cutting from src= and skipping the five characters
        // src=" leaves a.png" alt="b">, and cutting at the next quote gives a.png.
        if (cover != null && cover.trim().startsWith("<img")) {
            String sub_start = cover.trim().substring(cover.trim().indexOf("src="))
                    .substring(5);
            String src = sub_start.substring(0, sub_start.indexOf("\""));
            messagerecord.setCover(src);

            // A positive index means alt= was found; it cannot be at 0 because the trimmed text
            // starts with <img. Its quoted value, taken like src, becomes the target path.
            int beginIndex = cover.trim().indexOf("alt=");
            if (beginIndex > 0) {
                String sub_alt = cover.trim().substring(beginIndex).substring(5);
                String alt = sub_alt.substring(0, sub_alt.indexOf("\""));
                messagerecord.setTopath(alt);
            }
        } else {
            // Without an img tag the cover is kept as given and the path comes from the separate
            // "topath" parameter.
            messagerecord.setCover(cover);
            messagerecord.setTopath(parameters.get("topath"));
        }
        msgDao.insert(messagerecord);
        // Event type 10 tells subscribers the stored messages changed; it is posted again when a
        // message is marked read.
        EventBusBean bean = new EventBusBean();
        bean.eventType = 10;
        EventBus.getDefault().post(bean);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String content, String parameters) {
        super.onNotificationOpened(context, title, content, parameters);
        LogManager.i(TAG, "message已点击");
        LogManager.i(TAG, "parameters:" + parameters);
        try {
            // Here the parameters arrive as a JSON string, not a map; malformed JSON or a missing
            // key lands in the catch below, which only logs.
            JSONObject jsonObject = new JSONObject(parameters);
            int type = jsonObject.getInt("type");
            LogManager.i(TAG, "type:" + type);
            Intent intent = new Intent();
            // NEW_TASK is required to start an activity from a receiver context; REORDER_TO_FRONT
            // brings an existing instance forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Saved before branching, so the type is kept even when the login check stops
            // navigation.
            BaofengConfig.getInstance(context).put("MessageType", String.valueOf(type));
            if (type == 2) {// 评论消息
                String userid = BaofengConfig.getInstance(context).getValue("userid");
                if (TextUtils.isEmpty(userid)) {
                    ToastManager.showLong(context, "请登录");
                } else {
                    intent.setClass(context, CommentManagementActivity.class);
                    context.startActivity(intent);
                }
                return;
            } else if (type == 3) {
                String userid = BaofengConfig.getInstance(context).getValue("userid");
                if (TextUtils.isEmpty(userid)) {
                    ToastManager.showLong(context, "请登录");
                } else {
                    intent.setClass(context, MicroShopStatisticsActivity.class);
                    context.startActivity(intent);
                }
                return;
            } else {
                String id = jsonObject.getString("id");
                if (!EmptyUtils.checkEmpty(id)) {
                    BaofengConfig.getInstance(context).put("MessageId", String.valueOf(id));
                    // Loads the record inserted on arrival; if none exists nothing is marked read
                    // and no screen opens.
                    Messagerecord messagerecord = msgDao.load(Long.parseLong(id));
                    if (messagerecord != null) {
                        if (type == 0) {
                            // A type 0 message with a target path opens it in RemoteActivity;
                            // without one it falls back to the detail screen by id, as type 1
                            // always does.
                            if (!TextUtils.isEmpty(messagerecord.getTopath())) {
                                intent.setClass(context, RemoteActivity.class);
                                intent.putExtra("url", messagerecord.getTopath());
                            } else {
                                intent.setClass(context, SysMessageInfo.class);
                                intent.putExtra("msgId", Long.parseLong(id));
                            }
                        }
                        if (type == 1) {
                            intent.setClass(context, SysMessageInfo.class);
                            intent.putExtra("msgId", Long.parseLong(id));
                        }
                        messagerecord.setIsread(1);
                        msgDao.update(messagerecord);
                        EventBusBean bean = new EventBusBean();
                        bean.eventType = 10;
                        EventBus.getDefault().post(bean);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            LogManager.i(TAG, BaseUtils.getStackTrace(e));
        }
    }
}
