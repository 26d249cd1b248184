/*
 * Runs a one-shot pick-and-crop flow. onCreate shows a spinner and launches the system content
 * picker, and onActivityResult hands the chosen Uri to cutSquare. cutSquare reads the image twice
 * through decode, first for its size and then for its pixels, and writes a centre square as JPEG.
 * The result is preset to cancelled, so every early exit, back press or error leaves the caller
 * with RESULT_CANCELED; only a successful save replaces it.
 */
package com.prirenix.it.app.activity.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.util.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像: 用系统的图片选择器选一张图片, 从中间裁成正方形 (最大 SIZE 像素) 保存到缓存文件,
 * 以 RESULT_OK 返回, 结果 Intent 的 data 为该文件的 file:// Uri (调用者读取后删除文件).
 * 取消或读取失败时返回 RESULT_CANCELED.
 */
public class SelectAndCutImageActivity extends Activity {

    private static final String TAG = "SelectAndCutImageActivity";
    private static final int REQUEST_PICK = 1;
    /**
     * Upper bound for the saved side in pixels. It also limits how far decoding may subsample.
     */
    private static final int SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
        // Set first, so finishing for any reason without a saved file reports a cancel.
        setResult(RESULT_CANCELED);
        // After recreation the picker request is already pending, and its result still arrives in
        // onActivityResult. Launching again here would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                ToastManager.showShort(this, "没有可以选择图片的应用");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or a result without a Uri, falls through to finish with the cancel
        // result.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = cutSquare(data.getData());
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException e) {
                LogManager.e(TAG, BaseUtils.getStackTrace(e));
                ToastManager.showShort(this, "图片读取失败");
            }
        }
        finish();
    }

    /**
     * 从图片中间裁出正方形, 保存为 JPEG 文件
     */
    private File cutSquare(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header. It allocates no pixels and decode returns null,
        // but outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        int side = Math.min(options.outWidth, options.outHeight);
        // BitmapFactory leaves the sizes at -1 when it cannot read a header, so a non-positive
        // side means the stream is not a decodable image.
        if (side <= 0) {
            throw new IOException("not an image: " + uri);
        }
        // 按 2 的倍数缩小读取, 避免大图占用过多内存
        options.inSampleSize = 1;
        // Doubles the sample size only while the next halving still leaves at least SIZE pixels on
        // the short side. Example: a 3000 by 2000 image has side 2000. Both 2000/2 = 1000 and
        // 2000/4 = 500 pass, and 2000/8 = 250 fails, so the sample size is 4 and the decode is
        // about 750 by 500.
        while (side / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = decode(uri, options);
        if (source == null) {
            throw new IOException("decode failed: " + uri);
        }
        // The decoded bitmap's own size is used rather than the header's. In the example s is 500,
        // so the square starts at x = (750 - 500) / 2 = 125, y = 0.
        int s = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - s) / 2, (source.getHeight() - s) / 2, s, s);
        // Only a larger square is scaled down. The 500 square from the example becomes 400 by 400,
        // while a 300 by 300 image keeps its size and is not enlarged.
        if (s > SIZE) {
            square = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        }
        // The millisecond timestamp gives each pick its own file name in the app cache directory.
        File file = new File(getCacheDir(), "face_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Some providers return null here, hence the check. Each call opens a fresh stream because
        // the header pass consumes the first one.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
