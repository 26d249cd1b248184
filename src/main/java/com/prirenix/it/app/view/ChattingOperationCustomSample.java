/*
 * Chat page operation hook that only passes its pointcut to the SDK base class and overrides
 * nothing.
 */
package com.prirenix.it.app.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperation;

/**
 * 聊天界面操作的自定义, bound to CHATTING_FRAGMENT_OPERATION_POINTCUT by OpenIMManager.
 */
public class ChattingOperationCustomSample extends IMChattingPageOperation {
    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
