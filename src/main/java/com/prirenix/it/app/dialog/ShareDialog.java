/*
 * Shows a bottom sheet for sharing a link with title, summary and icon to WeChat chats, WeChat
 * Moments or QQ, and reports each choice through an optional ShareCallBack. Callers set url,
 * title, content, icon and any hidden platforms before the first show, because onCreate reads
 * hidePlatforms only then. WeChat sharing first downloads the icon and scales it to 120x120 PNG
 * bytes, or falls back to a bundled image. It starts WXEntryActivity only after the download ends.
 * QQ sharing hands a bundle to the Tencent SDK, and every button click closes the sheet.
 */
package com.prirenix.it.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.wxapi.WXEntryActivity;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPreferences;

/**
 * 分享对话框，包含微信，朋友圈，qq分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = ShareDialog.class.getSimpleName();
    private String url, title, content, icon;
    private Activity context;
    private Tencent tencent;
    private CordovaPreferences cordovaPreferences;
    /**
     * Platforms to leave out of the sheet; onCreate checks only QQ, so the other values change
     * nothing in the layout.
     */
    private List<Platform> hidePlatforms = new ArrayList<>();

    /**
     * refresh has no button in this dialog; cancle is reported both for the cancel button and for
     * a back press.
     */
    public enum Platform {
        QQ, Wechat, WechatComments, refresh, cancle
    }

    private ShareCallBack callback;

    public interface ShareCallBack {
        void onBack(Platform platform);
    }

    public ShareDialog(Activity context) {
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
        setOwnerActivity(context);
        // The activity's Application must be OverallsituationApplication or this cast throws; the
        // QQ app id comes from the Cordova preferences under tencent_app_id.
        cordovaPreferences = ((OverallsituationApplication) context.getApplication()).getCordovaPreferences();
        tencent = Tencent.createInstance(cordovaPreferences.getString("tencent_app_id", null), getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_share_dialog);

        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechatmoments).setOnClickListener(this);
        findViewById(R.id.share_cancle).setOnClickListener(this);
        View qq = findViewById(R.id.share_qq);
        // A hidden QQ button also gets no listener, so it can never reach doShareQQ.
        if (hidePlatforms.contains(Platform.QQ)) {
            qq.setVisibility(View.GONE);
        } else {
            qq.setOnClickListener(this);
        }
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with full width and zero decor padding makes the sheet span the bottom
        // edge to edge; the height is left as the layout sets it.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    public void setCallback(ShareCallBack callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                // The callback fires as soon as the share starts, before the icon download or the
                // WeChat screen finishes, so it reports the choice, not the outcome.
                doShareWechat(false);
                if (callback != null) {
                    callback.onBack(Platform.Wechat);
                }
                break;
            case R.id.share_wechatmoments:
                doShareWechat(true);
                if (callback != null) {
                    callback.onBack(Platform.WechatComments);
                }
                break;
            case R.id.share_qq:
                // doShareQQ sends its own callback, so none is sent here.
                doShareQQ();
                break;
            case R.id.share_cancle:
                if (callback != null) {
                    callback.onBack(Platform.cancle);
                }
                break;
        }
        // Runs after every button, closing the sheet even while a WeChat icon download is still
        // running; that request keeps its own reference to the intent and activity.
        cancel();
    }

    @Override
    public void onBackPressed() {
        // The base class cancels the dialog first, then cancle is reported, the same as the cancel
        // button.
        super.onBackPressed();
        if (callback != null) {
            callback.onBack(Platform.cancle);
        }
    }

    /**
     * true targets Moments and false a single chat. The intent is final because the response
     * handler adds the icon to it later.
     */
    private void doShareWechat(boolean timelineOrSession) {
        final Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("timelineOrSession", timelineOrSession);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // An empty icon is replaced by a fixed default image url. The replacement stays in the
        // field, so a later QQ share from this dialog uses it too.
        if (EmptyUtils.checkEmpty(icon)) {
            icon = "https://mmbiz.qlogo.cn/mmbiz/nOqag9ia9BOEibhbSk29icxcHUI4Rq1Z3vOjRystbRbicibcauVjvlfONqWpmLpPow9fbxfzWBAXXvV1J5DcMk44nrQ/0?wx_fmt=png";
        }
        // text/html is in the accepted types, so such a response still reaches onSuccess, where
        // decoding decides whether it is an image.
        AppServerCalls.getAppServerCalls(context).get(icon, null, new BinaryHttpResponseHandler(new String[]{
                "application/octet-stream", "image/bmp", "image/gif",
                "image/jpeg", "image/png", "text/html"}) {

            @Override
            public void onSuccess(byte[] response) {
                Bitmap source = BitmapFactory.decodeByteArray(response, 0, response.length);
                // Bytes that do not decode as an image go through the same fallback as a network
                // failure.
                if (source == null) {
                    onFailure(null, response);
                    return;
                }
                // Scaled to exactly 120x120 whatever the source's aspect ratio, with filtering,
                // then PNG-encoded without recycling.
                Bitmap bitmap = Bitmap.createScaledBitmap(source, 120, 120, true);
                intent.putExtra("icon", bmpToByteArray(bitmap, false));
                LogManager.d(TAG, "load share icon success");
            }

            @Override
            public void onFailure(Throwable throwable, byte[] bytes) {
                // The bundled face_default drawable is used at its own size and recycled after
                // encoding, since nothing else holds it.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.face_default);
                intent.putExtra("icon", bmpToByteArray(bitmap, true));
                LogManager.d(TAG, "load share icon faild");
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so WXEntryActivity starts once per
                // share with whichever icon was set.
                context.startActivity(intent);
            }
        });
    }

    private void doShareQQ() {
        Bundle bundle = new Bundle();
        // These keys form the bundle handed to shareToQQ. The icon goes as a url, not as
        // downloaded bytes, and can be null when neither setIcon nor an earlier WeChat share
        // filled it.
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", url);
        bundle.putString("title", title);
        bundle.putString("imageUrl", icon);
        bundle.putString("summary", content);
        bundle.putString("appName", "保蜂");

        // An anonymous subclass is needed because QQShareListener is abstract; its toasts show the
        // outcome, and the callback below fires without waiting for it.
        tencent.shareToQQ(context, bundle, new QQShareListener(context) {
        });
        if (callback != null) {
            callback.onBack(Platform.QQ);
        }
    }

    /**
     * Quality 100 is ignored for PNG, which is lossless. needRecycle lets the caller free a bitmap
     * it owns right after encoding. Closing a ByteArrayOutputStream has no effect, so the catch
     * only satisfies the declared exception.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Abstract with no abstract methods, so it must be subclassed. Each SDK outcome (cancel,
     * complete, error) maps to a short toast on the given activity.
     */
    public abstract static class QQShareListener implements IUiListener {

        private Activity activity;

        public QQShareListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel() {
            ToastManager.showShort(activity, "取消分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastManager.showShort(activity, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastManager.showShort(activity, "分享失败");
        }
    }

    public void addHidePlatform(Platform p) {
        // Duplicates are skipped, so each platform appears in the list at most once.
        if (!this.hidePlatforms.contains(p)) {
            hidePlatforms.add(p);
        }
    }

}
