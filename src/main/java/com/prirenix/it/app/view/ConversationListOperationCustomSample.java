/*
 * Conversation list operation hook that only passes its pointcut to the SDK base class and
 * overrides nothing.
 */
package com.prirenix.it.app.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;

/**
 * 会话列表操作的自定义, bound to CONVERSATION_FRAGMENT_OPERATION_POINTCUT by OpenIMManager.
 */
public class ConversationListOperationCustomSample extends IMConversationListOperation {
    public ConversationListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
