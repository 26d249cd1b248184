// Stand-in for Alibaba OpenIM YWConversation (not served); the in-memory messages with one user and their unread count.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWConversation {
    private final String conversationId;
    private final String appKey;
    private final List<YWMessage> messages = new ArrayList<>();
    private int unreadCount;

    YWConversation(String targetId, String appKey) {
        conversationId = targetId;
        this.appKey = appKey;
    }

    /** The other user's id. */
    public String getConversationId() {
        return conversationId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<YWMessage> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLatestTimeInMillisecond() {
        return messages.isEmpty() ? 0 : latest().getTimeInMillisecond();
    }

    public String getLatestContent() {
        return messages.isEmpty() ? "" : latest().getContent();
    }

    public String getLatestMessageAuthorId() {
        return messages.isEmpty() ? conversationId : latest().getAuthorUserId();
    }

    public String getLatestMessageAuthorAppKey() {
        return messages.isEmpty() ? appKey : latest().getAuthorAppKey();
    }

    private YWMessage latest() {
        return messages.get(messages.size() - 1);
    }

    void add(YWMessage message, boolean unread) {
        messages.add(message);
        if (unread) unreadCount++;
    }

    void clearUnread() {
        unreadCount = 0;
    }
}
