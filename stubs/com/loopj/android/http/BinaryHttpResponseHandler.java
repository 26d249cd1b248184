// Stand-in for the async-http fork's BinaryHttpResponseHandler (not served), on the served AsyncHttpClient 1.4.3: a download of
// an allowed content type reaches onSuccess(byte[]); every failure, a connection failure included, reaches onFailure(Throwable,
// byte[]); onFinish follows either.
package com.loopj.android.http;

import android.os.Message;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Arrays;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    private final String[] allowedContentTypes;

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }

    /** The downloaded bytes. */
    public void onSuccess(byte[] binaryData) {
    }

    /** A failed download; binaryData is the error answer's body, or null when none arrived. */
    public void onFailure(Throwable error, byte[] binaryData) {
        onFailure(error);
    }

    /** The served client reports a connection failure with a text ("can't resolve host", "socket time out"). */
    @Override
    protected void sendFailureMessage(Throwable error, String message) {
        sendFailureMessage(error, (byte[]) null);
    }

    @Override
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        byte[] body = null;
        try {
            Header[] types = response.getHeaders("Content-Type");
            if (types.length != 1 || !Arrays.asList(allowedContentTypes).contains(types[0].getValue())) {
                throw new HttpResponseException(status.getStatusCode(), "Content-Type not allowed!");
            }
            body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
            if (status.getStatusCode() >= 300) {
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            sendMessage(obtainMessage(SUCCESS_MESSAGE, body));
        } catch (IOException e) {
            sendFailureMessage(e, body);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == SUCCESS_MESSAGE) {
            onSuccess((byte[]) msg.obj);
        } else if (msg.what == FAILURE_MESSAGE) {
            Object[] failure = (Object[]) msg.obj;
            onFailure((Throwable) failure[0], (byte[]) failure[1]);
        } else {
            super.handleMessage(msg);
        }
    }
}
