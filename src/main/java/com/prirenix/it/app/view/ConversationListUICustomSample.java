/*
 * Conversation list UI hook that only passes its pointcut to the SDK base class and overrides
 * nothing.
 */
package com.prirenix.it.app.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

/**
 * 会话列表界面的自定义, bound to CONVERSATION_FRAGMENT_UI_POINTCUT by OpenIMManager.
 */
public class ConversationListUICustomSample extends IMConversationListUI {
    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
