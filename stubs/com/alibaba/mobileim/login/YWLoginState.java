// Stand-in for Alibaba OpenIM YWLoginState (not served).
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle, logining, success, fail, disconnect
}
