// Stand-in for the async-http fork's RxjavaResponseListener (not served); how RequestManager reports one request.
package com.loopj.android.http;

import android.support.annotation.NonNull;

public interface RxjavaResponseListener {

    /** The response body, on the main thread. */
    void ResponseCallBalck(String response);

    /** The request failed (network error or an HTTP error status). */
    void ResponseErorr(@NonNull Throwable e);

    /** Called after ResponseCallBalck, once the response has been handled. */
    void ResponseComplete();

    /** The user cancelled the loading dialog; no other callback follows. */
    void BreakRequest();
}
