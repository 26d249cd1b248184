// Stand-in for the WeChat SDK's WXAPIFactory (not served); records the requests sent and answers them through the app's <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    /** Every request sendReq accepted (e.g. SendMessageToWX.Req with its message and scene), oldest first. */
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());
    /** What isWXAppInstalled answers. */
    public static volatile boolean wxAppInstalled = true;
    /** The errCode the WeChat client answers a request with (BaseResp.ErrCode). */
    public static volatile int answerErrCode = BaseResp.ErrCode.ERR_OK;
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        /** An intent that carries the client's answer gives the handler a SendMessageToWX.Resp. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        /** A valid request is recorded and answered by starting the app's WXEntryActivity with the answer. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!wxAppInstalled || req == null || !req.checkArgs()) return false;
            SENT.add(req);
            String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
            context.startActivity(new Intent().setClassName(context, entry)
                    .putExtra(EXTRA_ERR_CODE, answerErrCode)
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
    }
}
