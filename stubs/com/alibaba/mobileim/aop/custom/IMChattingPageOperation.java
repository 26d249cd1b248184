// Stand-in for Alibaba OpenIM's IMChattingPageOperation advice (not served); the base of the app's advice for the chat screen's operations.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageOperation extends BaseAdvice {
    public IMChattingPageOperation(Pointcut pointcut) {
        super(pointcut);
    }
}
