// Stand-in for the async-http fork's RequestManager (not served); sends through the served AsyncHttpClient 1.4.3.
package com.loopj.android.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prirenix.it.app.dialog.LoadingDialog;

import org.apache.http.entity.StringEntity;

import java.util.Map;

/**
 * One request per call: a(..) POSTs (form fields, a JSON body or nothing), b(..) GETs (map as the
 * query string, or the URL alone). The body goes to ResponseCallBalck then ResponseComplete on the
 * main thread, a failure to ResponseErorr. With showLoading an Activity context gets a loading
 * dialog; cancelling it drops the request's answer and calls BreakRequest.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    private static RequestManager instance;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
        client.setTimeout(30000);
    }

    /** The shared manager. */
    public static synchronized RequestManager a() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** POST, the map as form fields. */
    public void a(Context context, String url, Map<String, String> params, boolean showLoading, RxjavaResponseListener listener) {
        send(context, url, true, new RequestParams(params), null, showLoading, listener);
    }

    /** POST, the string as an application/json body. */
    public void a(Context context, String url, String json, boolean showLoading, RxjavaResponseListener listener) {
        send(context, url, true, null, json, showLoading, listener);
    }

    /** POST with an empty body (any parameters are already in the URL). */
    public void a(Context context, String url, boolean showLoading, RxjavaResponseListener listener) {
        send(context, url, true, null, null, showLoading, listener);
    }

    /** GET, the map as the query string. */
    public void b(Context context, String url, Map<String, String> params, boolean showLoading, RxjavaResponseListener listener) {
        send(context, url, false, new RequestParams(params), null, showLoading, listener);
    }

    /** GET of the URL as given. */
    public void b(Context context, String url, boolean showLoading, RxjavaResponseListener listener) {
        send(context, url, false, null, null, showLoading, listener);
    }

    private void send(final Context context, final String url, final boolean post, final RequestParams params,
                      final String json, final boolean showLoading, final RxjavaResponseListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The handler below delivers on the thread that creates it, so requests start on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    send(context, url, post, params, json, showLoading, listener);
                }
            });
            return;
        }
        Log.i(TAG, (post ? "POST " : "GET ") + url + (params != null ? " " + params : "") + (json != null ? " " + json : ""));
        final boolean[] broken = {false};
        final LoadingDialog dialog = showLoading && context instanceof Activity && !((Activity) context).isFinishing()
                ? new LoadingDialog(context, "数据正在加载中...") : null;
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    broken[0] = true;
                    listener.BreakRequest();
                }
            });
            dialog.show();
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (broken[0]) {
                    return;
                }
                dismiss(dialog);
                listener.ResponseCallBalck(content);
                listener.ResponseComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (broken[0]) {
                    return;
                }
                dismiss(dialog);
                Log.e(TAG, url + " failed: " + error + (content != null ? " " + content : ""));
                listener.ResponseErorr(error != null ? error : new Exception(content));
            }
        };
        if (!post) {
            client.get(context, url, params, handler);
        } else if (json != null) {
            try {
                client.post(context, url, new StringEntity(json, "UTF-8"), "application/json", handler);
            } catch (Exception e) {
                dismiss(dialog);
                listener.ResponseErorr(e);
            }
        } else {
            client.post(context, url, params, handler);
        }
    }

    private static void dismiss(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
            }
        }
    }
}
