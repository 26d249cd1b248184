// Stand-in for Alibaba OpenIM's login service (not served); login and logout answer at once through the callback.
package com.alibaba.mobileim.login;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {
    /** onError code when the login parameter names no user. */
    public static final int ERROR_NO_USER_ID = 2;
    private final YWIMCore core;

    public IYWLoginService(YWIMCore core) {
        this.core = core;
    }

    public void login(YWLoginParam param, IWxCallback callback) {
        core.setLoginState(YWLoginState.logining);
        if (callback != null) callback.onProgress(0);
        if (param == null || TextUtils.isEmpty(param.getUserId())) {
            core.setLoginState(YWLoginState.fail);
            if (callback != null) callback.onError(ERROR_NO_USER_ID, "userId is empty");
            return;
        }
        core.setLoginState(YWLoginState.success);
        if (callback != null) callback.onSuccess(param.getUserId());
    }

    public void logout(IWxCallback callback) {
        core.setLoginState(YWLoginState.idle);
        if (callback != null) callback.onSuccess();
    }
}
