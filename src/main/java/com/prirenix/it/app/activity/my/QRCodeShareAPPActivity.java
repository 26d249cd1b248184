/*
 * Screen that shows a QR code image for sharing the app. onCreate requests the configured QR-code
 * URL, and when the response arrives it passes the returned string to Universal Image Loader as
 * the image address for qrcode_img. While that load runs, and when the string is empty or the load
 * fails, the appimg drawable is shown. The back button closes the screen through AppManager, and
 * initRecourse attaches the share popup menu.
 */
package com.prirenix.it.app.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.cordova.CordovaPreferences;

public class QRCodeShareAPPActivity extends BaseActivity {
    private CordovaPreferences cordovaPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication) getApplication()).getCordovaPreferences();
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
        final ImageView qr_img = (ImageView) findViewById(R.id.qrcode_img);
        String url = BaofengConfig.getInstance(this).getURL("app_url_version_get_qr_code");
        // The response body itself is used as the image URL. Only onSuccess is overridden, so a
        // failed request leaves the image view as the layout set it.
        AsyncHttpUtils.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String imgUrl) {
                // Loading waits 1000 ms and keeps the current image until then. The result is not
                // cached in memory, so each visit fetches the image again.
                com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.appimg).showImageForEmptyUri(R.drawable.appimg).showImageOnFail(R.drawable.appimg).resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(false).considerExifParams(false).build();

                ImageLoader.getInstance().displayImage(imgUrl, qr_img, options);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRecourse() {
        // Attaches a popup menu built from a single share icon to the memo image view, as the
        // other account screens do.
        ImageView share_btn = (ImageView) findViewById(R.id.memo);
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, share_btn);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.my_share_app_qr_code, null);
    }

}
