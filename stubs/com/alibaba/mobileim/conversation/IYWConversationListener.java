// Stand-in for Alibaba OpenIM IYWConversationListener (not served); told when any conversation changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}
