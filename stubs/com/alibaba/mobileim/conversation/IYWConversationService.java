// Stand-in for Alibaba OpenIM's conversation service (not served); an in-memory list of conversations, unread counts and listeners.
package com.alibaba.mobileim.conversation;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Call it on the main thread: listeners update screens. */
public class IYWConversationService implements Pointcut {
    /**
     * Conversations and messages exist only in this list: receiveMessage and sendMessage add to it
     * directly, so nothing is exchanged with OpenIM's servers as in the real SDK, and all
     * conversations and unread counts are lost when the process ends.
     */
    private final YWIMKit kit;
    private final List<YWConversation> conversations = new ArrayList<>();
    private final List<IYWConversationUnreadChangeListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final List<IYWConversationListener> listeners = new CopyOnWriteArrayList<>();

    public IYWConversationService(YWIMKit kit) {
        this.kit = kit;
    }

    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : conversations) count += conversation.getUnreadCount();
        return count;
    }

    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        unreadListeners.add(listener);
    }

    public void addConversationListener(IYWConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(IYWConversationListener listener) {
        listeners.remove(listener);
    }

    /** Latest message first. */
    public List<YWConversation> getConversationList() {
        List<YWConversation> list = new ArrayList<>(conversations);
        Collections.sort(list, (a, b) -> Long.compare(b.getLatestTimeInMillisecond(), a.getLatestTimeInMillisecond()));
        return list;
    }

    /** The conversation with that user, or null. */
    public YWConversation getConversation(String targetId, String targetAppKey) {
        for (YWConversation conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationId(), targetId)
                    && TextUtils.equals(conversation.getAppKey(), targetAppKey)) {
                return conversation;
            }
        }
        return null;
    }

    /** A message from another user arrives: it is unread, listeners are told and a notification is shown. */
    public YWConversation receiveMessage(String fromUserId, String fromAppKey, String content) {
        YWConversation conversation = obtain(fromUserId, fromAppKey);
        YWMessage message = new YWMessage(fromUserId, fromAppKey, content);
        conversation.add(message, true);
        changed(true);
        IMNotification notification = AdviceBinder.newAdvice(PointCutEnum.NOTIFICATION_POINTCUT, this, IMNotification.class);
        if (notification == null) notification = new IMNotification(this);
        if (SysUtil.getApplication() != null) {
            notification.show(SysUtil.getApplication(), conversation, message,
                    kit.getChattingActivityIntent(fromUserId, fromAppKey));
        }
        return conversation;
    }

    /** This kit's user sends a message to another user. */
    public YWConversation sendMessage(String targetId, String targetAppKey, String content) {
        YWConversation conversation = obtain(targetId, targetAppKey);
        conversation.add(new YWMessage(kit.getUserId(), kit.getAppKey(), content), false);
        changed(false);
        return conversation;
    }

    public void markReaded(YWConversation conversation) {
        if (conversation.getUnreadCount() == 0) return;
        conversation.clearUnread();
        changed(true);
    }

    private YWConversation obtain(String targetId, String targetAppKey) {
        YWConversation conversation = getConversation(targetId, targetAppKey);
        if (conversation == null) {
            conversation = new YWConversation(targetId, targetAppKey);
            conversations.add(conversation);
        }
        return conversation;
    }

    private void changed(boolean unreadChanged) {
        for (IYWConversationListener listener : listeners) listener.onItemUpdated();
        if (unreadChanged) {
            for (IYWConversationUnreadChangeListener listener : unreadListeners) listener.onUnreadChange();
        }
    }
}
