package com.prirenix.it.app.util;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.LogManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求工具: static get/post over AppServerCalls' shared client (made here, with the same
 * 30 s timeout, when AppServerCalls has not made it yet). JsonHttpResponseHandler is an
 * AsyncHttpResponseHandler, so both handler kinds go through the same methods.
 */
public class AsyncHttpUtils {

    private static synchronized AsyncHttpClient client() {
        if (AppServerCalls.client == null) {
            AppServerCalls.client = new AsyncHttpClient();
            AppServerCalls.client.setTimeout(30000);
        }
        return AppServerCalls.client;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        LogManager.v("Get请求：", url + "【请求参数：】" + params);
        client().get(url, params, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        LogManager.v("Post请求：", url + "【请求参数：】" + params);
        client().post(url, params, handler);
    }
}
