// Stand-in for Alibaba OpenIM IWxCallback (not served); the answer of a login or logout.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
