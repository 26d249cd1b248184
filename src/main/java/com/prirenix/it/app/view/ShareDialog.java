/*
 * Bottom share sheet offering Wechat chat, Wechat moments and QQ, plus refresh and cancel actions,
 * each reported through ShareCallBack. The url, title, content and icon fields are read when a
 * target is tapped, so the setters must run before that. For both Wechat targets the icon is
 * downloaded and shrunk to 32 KB or less by iconByte, and WXEntryActivity starts only when the
 * request finishes; QQ passes the icon URL straight to the Tencent SDK. The activity and the
 * callback are static, so all instances and the static QQ listener share them, and the last one
 * set wins.
 */
package com.prirenix.it.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.wxapi.WXEntryActivity;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPreferences;

public class ShareDialog {

    public static final String TAG = ShareDialog.class.getSimpleName();

    /**
     * Its onCreate, which reads hidePlatforms and refresh_show, runs only on the first show.
     */
    private MyDialog dialog;

    private Tencent tencent;

    /**
     * Written by each MyDialog constructor; used to start the share activity and to show the QQ
     * result toasts.
     */
    private static Activity ac;

    private String url = "";
    private String title = "";
    private String content = "";
    private String icon = "";

    /**
     * Static, so setCallback on any instance replaces the callback for all of them.
     */
    private static ShareCallBack callback;

    /**
     * Only QQ is checked, and it must be added before the first show, because onCreate applies it
     * once.
     */
    private List<Platform> hidePlatforms = new ArrayList<>();

    /**
     * Side in pixels of the square the icon is scaled to. Each shrink step lowers it by 10, and it
     * is never reset, so later shares from the same dialog start smaller.
     */
    private int max = 120;

    private CordovaPreferences cordovaPreferences;

    public ShareDialog(Activity ac) {
        this.dialog = new MyDialog(ac);
        cordovaPreferences = OverallsituationApplication.getInstance().getCordovaPreferences();
    }

    public void addHidePlatform(Platform platform) {
        if (!hidePlatforms.contains(platform)) hidePlatforms.add(platform);
    }

    public void show() {
        dialog.show();
    }


    private class MyDialog extends Dialog implements View.OnClickListener {

        private View wechat,wechatmoments,qq,refresh,cancle;

        private boolean refresh_show = false;

        public MyDialog(Activity ac) {
            super(ac);
            ShareDialog.this.ac = ac;
            this.setOwnerActivity(ShareDialog.this.ac);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.my_share_dialog);
            wechat = findViewById(R.id.share_wechat);
            wechatmoments = findViewById(R.id.share_wechatmoments);
            qq = findViewById(R.id.share_qq);
            refresh = findViewById(R.id.share_refresh);
            cancle = findViewById(R.id.share_cancle);
            wechat.setOnClickListener(this);
            wechatmoments.setOnClickListener(this);
            if (hidePlatforms.contains(Platform.QQ)) qq.setVisibility(View.GONE);
            else qq.setOnClickListener(this);
            refresh.setOnClickListener(this);
            if (refresh_show) refresh.setVisibility(View.VISIBLE);
            cancle.setOnClickListener(this);
            this.setCanceledOnTouchOutside(true);
            // The app id comes from the Cordova preference tencent_app_id and is null when absent;
            // each creation of the dialog makes a new Tencent instance.
            tencent = Tencent.createInstance(cordovaPreferences.getString("tencent_app_id",null),getContext());
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Back closes the dialog and reports cancle, the same as the cancel button.
            if (callback != null) callback.onBack(Platform.cancle);
        }

        /**
         * The window settings come before super.show, so the sheet opens at the bottom, full
         * width, with a transparent background, dimming behind it and no decor padding.
         */
        @Override
        public void show() {
            // 进入和退出动画
            Window window = this.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setBackgroundDrawableResource(R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            super.show();
        }

        /**
         * Returns the bytes unchanged at 32 KB (32768 bytes) or less. Otherwise it decodes them,
         * scales the image to max × max without keeping the aspect ratio, re-encodes it as PNG and
         * recurses until the result fits. Example: a 200 KB JPEG becomes a 120 × 120 PNG, and if
         * that is still over 32 KB the next try is 110 × 110. max must stay above zero for
         * createScaledBitmap.
         */
        public byte[] iconByte(byte[] result) {
            if (result.length > 32*1024) {
                Bitmap decoded = BitmapFactory.decodeByteArray(result, 0, result.length);
                if (decoded == null) {
                    // Not a picture (e.g. an HTML page): the bundled one, as when the download fails.
                    decoded = BitmapFactory.decodeResource(ac.getResources(), R.drawable.face_default);
                }
                Bitmap bitmap = Bitmap.createScaledBitmap(decoded, max, max, true);
                max = max - 10;
                result = iconByte(bmpToByteArray(bitmap, true));
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_wechat:
                    // Chat share; unlike the moments share, it sets no timelineOrSession extra.
                    final Intent session = new Intent(ac, WXEntryActivity.class);
                    session.putExtra("url", url);
                    session.putExtra("title", title);
                    session.putExtra("content", content);
                    // An empty icon is replaced in the field itself by a fixed image URL, so a
                    // later QQ share from this dialog sends that URL too.
                    if (EmptyUtils.checkEmpty(icon)) icon = "https://mmbiz.qlogo.cn/mmbiz/nOqag9ia9BOEibhbSk29icxcHUI4Rq1Z3vOjRystbRbicibcauVjvlfONqWpmLpPow9fbxfzWBAXXvV1J5DcMk44nrQ/0?wx_fmt=png";
                    LogManager.d(TAG,icon);
                    // text/html is among the accepted types, so a web page reply reaches onSuccess
                    // instead of onFailure; iconByte decodes only replies over 32 KB.
                    AppServerCalls.getAppServerCalls(ac).get(icon, null, new BinaryHttpResponseHandler(new String[]{"application/octet-stream", "image/bmp", "image/gif", "image/jpeg", "image/png", "text/html"}) {

                        @Override
                        public void onSuccess(byte[] result) {
                            session.putExtra("icon", iconByte(result));
                            LogManager.d(TAG, "load share icon success size:" + result.length);
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] binaryData) {
                            // On failure the bundled image is encoded and put through the same
                            // size check, so both outcomes set the icon extra before onFinish
                            // starts the activity.
                            Bitmap bitmap = BitmapFactory.decodeResource(ac.getResources(), R.drawable.face_default);
                            session.putExtra("icon", iconByte(bmpToByteArray(bitmap,true)));
                            LogManager.d(TAG,"load share icon faild");
                        }

                        @Override
                        public void onFinish() {
                            // Runs after either outcome, so the share screen opens even when the
                            // icon download failed.
                            ac.startActivity(session);
                        }
                    });
                    // The callback and the dismissal happen at once, before the download ends; the
                    // later start goes through the static activity.
                    if (callback != null) callback.onBack(Platform.Wechat);
                    this.cancel();
                    break;
                case R.id.share_wechatmoments:
                    final Intent timeline = new Intent(ac, WXEntryActivity.class);
                    // This is the only extra that differs from the chat share; it marks this
                    // intent as the moments share.
                    timeline.putExtra("timelineOrSession", true);
                    timeline.putExtra("url", url);
                    timeline.putExtra("title", title);
                    timeline.putExtra("content", content);
                    if (EmptyUtils.checkEmpty(icon)) icon = "https://mmbiz.qlogo.cn/mmbiz/nOqag9ia9BOEibhbSk29icxcHUI4Rq1Z3vOjRystbRbicibcauVjvlfONqWpmLpPow9fbxfzWBAXXvV1J5DcMk44nrQ/0?wx_fmt=png";
                    AppServerCalls.getAppServerCalls(ac).get(icon, null, new BinaryHttpResponseHandler(new String[]{"application/octet-stream", "image/bmp", "image/gif", "image/jpeg", "image/png", "text/html"}) {

                        @Override
                        public void onSuccess(byte[] result) {
                            LogManager.d(TAG,"load share icon success");
                            timeline.putExtra("icon", iconByte(result));
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] binaryData) {
                            Bitmap bitmap = BitmapFactory.decodeResource(ac.getResources(), R.drawable.face_default);
                            timeline.putExtra("icon", iconByte(bmpToByteArray(bitmap,true)));
                            LogManager.d(TAG,"load share icon faild");
                        }

                        @Override
                        public void onFinish() {
                            ac.startActivity(timeline);
                        }
                    });
                    if (callback != null) callback.onBack(Platform.WechatComments);
                    this.cancel();
                    break;
                case R.id.share_qq:
                    Bundle bundle = new Bundle();
                    // imageUrl is the raw icon string, neither downloaded nor shrunk, and it stays
                    // empty unless it was set or a Wechat share filled it in.
                    bundle.putInt("req_type", 1);
                    bundle.putString("targetUrl", url);
                    bundle.putString("title", title);
                    bundle.putString("imageUrl", icon);
                    bundle.putString("summary", content);
                    bundle.putString("appName", "示例应用");

                    // Results arrive at the static listener, which shows a toast on the static
                    // activity.
                    tencent.shareToQQ(ac, bundle, listener);
                    if (callback != null) callback.onBack(Platform.QQ);
                    this.cancel();
                    break;
                case R.id.share_refresh:
                    // Refresh only reports to the callback; the dialog stays open.
                    if (callback != null) callback.onBack(Platform.refresh);
                    break;
                case R.id.share_cancle:
                    if (callback != null) callback.onBack(Platform.cancle);
                    this.cancel();
                    break;
            }
        }
    }

    public static final IUiListener listener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            ToastManager.showShort(ac, "分享失败");
        }

        @Override
        public void onComplete(Object o) {
            ToastManager.showShort(ac, "分享成功");
        }

        @Override
        public void onCancel() {
            ToastManager.showShort(ac, "取消分享");
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * PNG is lossless, so the quality value of 100 does not change the size. With needRecycle the
     * bitmap is recycled and must not be used afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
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
        LogManager.i(TAG,"" + result.length);
        return result;
    }

    public void setCallback(ShareCallBack callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the first show; onCreate only switches the button to visible and never
     * hides it again.
     */
    public void setRefreshShow(boolean refresh_show) {
        this.dialog.refresh_show = refresh_show;
    }

    public interface ShareCallBack {

        public void onBack(Platform platform);

    }

    /**
     * Besides the three share targets, refresh and cancle report the two non-share buttons through
     * the same callback.
     */
    public enum Platform {
        QQ,Wechat,WechatComments,refresh,cancle
    }
}
