// Stand-in for the async-http fork's StringResponseHandler (not served); a 1.4.3 response handler whose users take the body as a String.
package com.loopj.android.http;

public abstract class StringResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public abstract void onSuccess(String content);

    @Override
    public abstract void onFailure(Throwable error, String content);
}
