// Stand-in for Huawei HMS ResultCallback (not served); receives the result of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
