/*
 * Wraps one shared asynchronous HTTP client that talks to the shop backend and keeps shop data in
 * the local config store. getAppServerCalls must be called first: it creates the singleton and the
 * client with a 30-second timeout, and it records the context that later requests, cache lookups
 * and toasts use. ShopUUID fetches the shop identifier, stores it, and then chains into CacheData
 * to fetch and store the slogan. saveSelf and getStar write their results to config and broadcast
 * them on the default EventBus. The generic get and post methods forward to the same client, and
 * cancle cancels the requests tagged with the stored context.
 */
package com.prirenix.it.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServerCalls {
    /**
     * Shared by every instance method. It is created once in getAppServerCalls and never replaced,
     * so its timeout applies to all requests.
     */
    public static AsyncHttpClient client;
    String TAG = "AppServerCalls";
    private static AppServerCalls instance;
    /**
     * Built from the context of the first getAppServerCalls call only; later contexts do not
     * rebuild it.
     */
    private BaofengConfig config;
    /**
     * Static and overwritten on every getAppServerCalls call, so requests, caching and toasts use
     * whichever context was passed last.
     */
    private static Context context;

    private AppServerCalls() {
    }

    private AppServerCalls(Context context) {
        config = BaofengConfig.getInstance(context);
    }


    /**
     * Creates the singleton and the client only when they are missing, but the context assignment
     * runs on every call.
     */
    public static AppServerCalls getAppServerCalls(Context _context) {
        if (instance == null) {
            instance = new AppServerCalls(_context);
        }
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(30000);
        }
        context = _context;
        return instance;
    }

    public void ShopUUID(String uuid) {
        RequestParams params = new RequestParams();
        params.put("shopUuid", uuid);
        // The uuid is appended to the configured base URL, and the null params argument means
        // nothing else is sent with the request.
        client.get(BaofengConfig.getInstance(context).getURL("shop_url_shopuuid") + uuid, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                LogManager.i(TAG, "send ShopUUID starting...");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    LogManager.i(TAG, "ShopUUID  *****  " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    // Only a non-empty identifier is stored and used to start the CacheData
                    // request, so an empty data field leaves the previous shop_uuid untouched.
                    if (!EmptyUtils.checkEmpty(data)) {
                        config.put("shop_uuid", data);
                        CacheData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogManager.i(TAG, "error" + errorResponse);
            }
        });
    }

    /**
     * Shows the cached avatar at once, then downloads it only when the configured URL differs from
     * the one last cached.
     */
    public void loadUserFace(final ImageView view) {
        final String faceUrl = config.getValue("userface");
        String cached = config.getValue("userfacecached");
        // userfacecached holds the URL that serves as the ACache key, so a non-empty value means a
        // bitmap may be stored under it.
        if (!EmptyUtils.checkEmpty(cached)) {
            Bitmap bitmap = ACache.get(context)
                    .getAsBitmap(cached);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
        if (!EmptyUtils.checkEmpty(faceUrl)) {
            //如果缓存与网络请求不匹配
            //则重新加载
            if (EmptyUtils.checkEmpty(cached) || !faceUrl.equals(cached)) {
                client.get(faceUrl, new BinaryHttpResponseHandler(new String[]{"application/octet-stream", "image/bmp", "image/gif", "image/jpeg", "image/png", "text/html"}) {
                    @Override
                    public void onSuccess(byte[] binaryData) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        // Bytes that cannot be decoded give a null bitmap. Returning here keeps
                        // the old image and leaves the cache marker unchanged, so the next call
                        // tries again.
                        if (bitmap == null) {
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        // The marker and the bitmap are stored under the same URL, which keeps the
                        // lookup at the top of this method consistent.
                        config.put("userfacecached", faceUrl);
                        ACache.get(context).put(faceUrl, bitmap);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        }
        // Runs after the branches above: an empty URL falls back to the bundled default head
        // image, replacing any cached bitmap shown earlier.
        if (EmptyUtils.checkEmpty(faceUrl)) {
            view.setImageResource(R.drawable.default_image_head);
        }

    }


    /**
     * Fetches the shop details for the uuid and stores only the slogan. The data field is a string
     * that is itself parsed as JSON.
     */
    public void CacheData(String uuid) {
        client.get(BaofengConfig.getInstance(context).getURL("shop_url_detatls") + uuid, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "start");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    LogManager.i(TAG, "CacheData  *****  " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    // A missing slogan key throws JSONException, which is only printed, so the
                    // stored slogan stays as it was.
                    JSONObject jsondata = new JSONObject(data);
                    String slogan = jsondata.getString("slogan");
                    config.put("slogan", slogan);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogManager.i(TAG, "error" + errorResponse);
            }
        });
    }

    /**
     * Sends the new slogan. Only when the server answers data equal to success does it store the
     * slogan locally, post a CODE_SAVE_SALF event carrying it, close the current activity and show
     * a toast.
     */
    public void saveSelf(String uuid, final String slogan) {
        HashMap<String, String> params = new HashMap<>();
        LogManager.i(TAG, "uuid:" + uuid);
        LogManager.i(TAG, "slogan:" + slogan);
        params.put("shopUUId", uuid);
        params.put("slogan", slogan);
        RequestManager.a().a(context, BaofengConfig.getInstance(context).getURL("shop_url_update_slogan"), params, true, new RxjavaResponseListener() {
            @Override
            public void ResponseCallBalck(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String data = jsonObject.getString("data");
                    LogManager.i(TAG, "data : " + data);
                    // Local config changes only after the server confirms, so a rejected save does
                    // not alter the stored slogan.
                    if (data.equals("success")) {  //写入成功后
                        config.put("slogan", slogan);
                        EventBusBean bean = new EventBusBean();
                        bean.eventType = EventCode.CODE_SAVE_SALF;
                        bean.data = slogan;
                        EventBus.getDefault().post(bean);
                        AppManager.getAppManager().finishActivity();
                        ToastManager.showShort(context, "保存成功");
                    } else {  //写入失败后
                        ToastManager.showLong(context, "服务器异常，请稍后重试");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and no toast is shown in this case.
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }


            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                ToastManager.showLong(context, "服务器异常，请稍后重试");
            }

            @Override
            public void ResponseComplete() {

            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    /**
     * Fetches the shop's rating. Only code 0 updates shop_star and posts CODE_GET_STAR with the
     * integer value.
     */
    public void getStar(String uuid) {
        LogManager.i(TAG, "send getStar shopid..." + uuid);
        client.get(BaofengConfig.getInstance(context).getURL("shop_url_star") + uuid, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                LogManager.i(TAG, "send getStar starting...");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    LogManager.i(TAG, "send getStar result..." + response);
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // evaluation is read before code is checked, so a reply without it throws even
                    // when code is non-zero. Example: code 0 with evaluation 4 stores the string 4
                    // and posts the integer 4.
                    int value = json.getInt("evaluation");
                    if (code == 0) {
                        config.put("shop_star", "" + value);
                        EventBusBean bean = new EventBusBean();
                        bean.eventType = EventCode.CODE_GET_STAR;
                        bean.data = value;
                        EventBus.getDefault().post(bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                LogManager.i(TAG, "error" + errorResponse);
            }
        });
    }

    /**
     * This and the overloads below log the URL and params, then pass the stored context to the
     * shared client, which lets cancle cancel them later.
     */
    public void get(String url,
                    RequestParams params,
                    AsyncHttpResponseHandler handler) {
        LogManager.v("Get请求：", url + "【请求参数：】" + params);
        client.get(context, url, params, handler);
    }

    public void get(String url,
                    RequestParams params,
                    JsonHttpResponseHandler handler) {
        LogManager.v("Get请求：", url + "【请求参数：】" + params);
        client.get(context, url, params, handler);
    }

    public void post(String url,
                     RequestParams params,
                     AsyncHttpResponseHandler handler) {
        LogManager.v("Post请求：", url + "【请求参数：】" + params);
        client.post(context, url, params, handler);
    }

    /**
     * Unlike the other overloads, this one takes its own context, sends no content type and does
     * not log. cancle reaches these requests only when this context is the stored one.
     */
    public void post(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
        client.post(context, url, entity, null, handler);
    }

    public void post(String url,
                     RequestParams params,
                     JsonHttpResponseHandler handler) {
        LogManager.v("Post请求：", url + "【请求参数：】" + params);
        client.post(context, url, params, handler);
    }

    public void cancle() {
        // Cancels every request tagged with the stored context, and the true flag also interrupts
        // requests already running.
        client.cancelRequests(context, true);
    }


}
