/*
 * Downloads an update APK on a worker thread and then hands it to the system installer.
 * onStartCommand validates the intent, picks the target file and starts the thread. The thread
 * runs download and then install, and in all cases clears the flag and stops the service. The
 * volatile downloading flag is shared between the main thread and the worker, and it makes any
 * start that arrives while a download runs a no-op.
 */
package com.prirenix.it.app.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: downloads the APK at the "downUrl" extra into <external files>/Download/<appName>.apk
 * (the cache dir when there is no external storage), then opens it with ACTION_VIEW so the system
 * installer offers it. From Android 7 the file is handed over through the FileProvider with the
 * authority <package>.fileprovider. One download runs at a time; the service stops itself after.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Volatile because the worker thread clears it while onStartCommand reads it on the main
     * thread.
     */
    private volatile boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated the same as a missing URL.
        final String url = intent == null ? null : intent.getStringExtra("downUrl");
        String appName = intent == null ? null : intent.getStringExtra("appName");
        // If the URL is empty and nothing is running, this start is stopped at once. If a download
        // is already running, the request is dropped but the service keeps running, so the
        // worker's own stopSelf ends it later.
        if (EmptyUtils.checkEmpty(url) || downloading) {
            if (!downloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // With appName "Foo" the file is Foo.apk, and with an empty name it is update.apk. An
        // existing file of the same name is overwritten by the download.
        final File apk = new File(dir, (EmptyUtils.checkEmpty(appName) ? "update" : appName) + ".apk");
        // Set on the main thread before the worker starts, so a second onStartCommand, which also
        // runs on the main thread, already sees it.
        downloading = true;
        ToastManager.showShort(this, "正在下载新版本…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, apk);
                    install(apk);
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    // Deletes the partly written or unusable file so that a later attempt starts
                    // clean.
                    apk.delete();
                    ToastManager.showShort(UpdateService.this, "下载失败，请稍后重试");
                } finally {
                    downloading = false;
                    // stopSelf() without a start id stops the service even if other starts were
                    // received while this download ran.
                    stopSelf();
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url, File apk) throws Exception {
        // The result of mkdirs is ignored; if the directory still does not exist, FileOutputStream
        // throws and the caller's catch handles it.
        apk.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 becomes an IOException, so error pages are never saved as
            // the APK.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Sits in the outer finally, so the connection is also released when the status check
            // throws.
            conn.disconnect();
        }
    }

    private void install(File apk) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws if the authority or the file's location does not match its
            // configuration. Because install runs inside the worker's try, that failure deletes
            // the APK and shows the failure toast.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Lets the installer activity read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        // Required because the activity is started from a Service context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
