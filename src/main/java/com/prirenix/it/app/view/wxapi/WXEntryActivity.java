/*
 * Shares a web page to WeChat and reports the outcome with a short toast. onCreate reads the app
 * id from the Cordova preferences held by the application object and registers it with the WeChat
 * SDK. It then either hands a callback intent to the SDK, which routes a reply to onResp, or
 * builds a page message from the intent's extras and sends it. Each branch of onCreate ends with
 * finish, so the activity lives only long enough to send or receive one message.
 */
package com.prirenix.it.app.view.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.ToastManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.CordovaPreferences;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private boolean timelineOrSession;
    private CordovaPreferences cordovaPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        // A missing key yields null, which is passed to createWXAPI and registerApp unchanged.
        String weixinId = cordovaPreferences.getString("wechat_app_id", null);
        IWXAPI api = WXAPIFactory.createWXAPI(this, weixinId);
        // 将该app注册到微信
        api.registerApp(weixinId);
        // Without the WeChat client nothing is sent; the user gets a toast and the activity
        // closes.
        if (!api.isWXAppInstalled()) {
            ToastManager.showShort(this, "您还未安装微信客户端");
            finish();
        } else {
            Intent intent = getIntent();
            // handleIntent returns true when the intent is a callback from WeChat. The SDK then
            // calls onReq or onResp, and the activity closes without sending a new share.
            if (api.handleIntent(intent, this)) {
                finish();
                return;
            }
            // The starting intent is expected to carry these extras: timelineOrSession (true
            // shares to the timeline; false or absent to a chat session), url, title, content, and
            // icon as thumbnail bytes, such as those from bmpToByteArray.
            timelineOrSession = intent.getBooleanExtra("timelineOrSession", false);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = intent.getStringExtra("url");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = intent.getStringExtra("title");
            msg.description = intent.getStringExtra("content");
            msg.thumbData = intent.getByteArrayExtra("icon");

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is "webpage" followed by the current time in milliseconds, so
            // requests sent at different milliseconds get distinct tags.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = timelineOrSession ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        // Success and user cancel get their own texts; denied authorisation and every other code
        // share the failure text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                break;
            default:
                result = "分享失败";
                break;
        }
        ToastManager.showShort(this, result);
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond timestamp; otherwise the type is put in front of
        // it, e.g. "webpage" followed by the digits of the current time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG and returns the bytes; the quality argument 100 has no effect
     * because PNG is lossless. With needRecycle set, the bitmap is recycled after compressing, so
     * the caller must not draw it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the bytes copied out above stay valid
        // whatever happens here.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
