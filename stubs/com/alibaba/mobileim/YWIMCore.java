// Stand-in for Alibaba OpenIM YWIMCore (not served); login state, connection listeners and the in-memory services of one user.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one user's login state and connection listeners in memory; disconnect here only sets the
 * state and calls each listener, and no network connection is closed, unlike the OpenIM SDK, which
 * keeps a connection to its servers.
 */
public class YWIMCore {
    private final List<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile YWLoginState loginState = YWLoginState.idle;
    private final IYWLoginService loginService = new IYWLoginService(this);
    private final IYWConversationService conversationService;
    private final IYWContactService contactService = new IYWContactService();

    YWIMCore(YWIMKit kit) {
        conversationService = new IYWConversationService(kit);
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(YWLoginState state) {
        loginState = state;
    }

    /** Drops the connection and tells the listeners, e.g. code -3 when the account logs in elsewhere. */
    public void disconnect(int code, String info) {
        loginState = YWLoginState.disconnect;
        for (IYWConnectionListener listener : connectionListeners) listener.onDisconnect(code, info);
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }
}
