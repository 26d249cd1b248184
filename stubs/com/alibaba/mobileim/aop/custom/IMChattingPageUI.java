// Stand-in for Alibaba OpenIM's IMChattingPageUI advice (not served); the base of the app's advice for the chat screen's look.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageUI extends BaseAdvice {
    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /** true: the chat screen shows no reply bar. */
    public boolean needHideReplyBar() {
        return false;
    }
}
