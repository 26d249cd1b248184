// Stand-in for Alibaba OpenIM IYWConversationUnreadChangeListener (not served); told when the total unread count changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
