// Stand-in for Alibaba OpenIM IYWConnectionListener (not served); told when the IM connection changes.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onReConnecting();

    void onReConnected();

    /** code -3: the same account logged in on another device. */
    void onDisconnect(int code, String info);
}
