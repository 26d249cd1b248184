// Stand-in for Alibaba OpenIM YWIMKit (not served); gives the user's services and plain conversation-list and chat screens.
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.ChattingFragment;
import com.alibaba.mobileim.kit.ConversationFragment;
import com.alibaba.mobileim.kit.YWChattingActivity;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.wxlib.util.SysUtil;

public class YWIMKit {
    private final String userId;
    private final String appKey;
    private final YWIMCore core;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
        core = new YWIMCore(this);
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    public IYWLoginService getLoginService() {
        return core.getLoginService();
    }

    public IYWConversationService getConversationService() {
        return core.getConversationService();
    }

    public IYWContactService getContactService() {
        return core.getContactService();
    }

    public Fragment getConversationFragment() {
        return ConversationFragment.newInstance(userId, appKey);
    }

    public Fragment getChattingFragment(String targetId, String targetAppKey) {
        return ChattingFragment.newInstance(userId, appKey, targetId, targetAppKey);
    }

    /** Opens the chat with a user (needs SysUtil.setApplication, as YWAPI.init does). */
    public Intent getChattingActivityIntent(String targetId, String targetAppKey) {
        return new Intent(SysUtil.getApplication(), YWChattingActivity.class)
                .putExtras(ChattingFragment.newInstance(userId, appKey, targetId, targetAppKey).getArguments());
    }

    /** The customer-service account belongs to this app key. */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        return getChattingActivityIntent(contact.getUserId(), appKey);
    }
}
