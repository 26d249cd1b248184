package com.prirenix.it.app.view;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

/**
 * 聊天界面的自定义, bound to CHATTING_FRAGMENT_UI_POINTCUT by OpenIMManager: whether the chat page
 * shows its reply bar.
 */
public class ChattingUICustomSample extends IMChattingPageUI {
    /**
     * Static, so it applies to the next chat page the SDK builds; ChattingActivity resets it to
     * false when a chat opens and closes.
     */
    private static boolean hideReplyBar = false;

    public ChattingUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    public static void hideReplyBar(boolean hide) {
        hideReplyBar = hide;
    }

    @Override
    public boolean needHideReplyBar() {
        return hideReplyBar;
    }
}
