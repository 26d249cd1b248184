/*
 * Stores byte payloads in files under a fixed cache subfolder, with one instance per folder path
 * shared through a static map. Each put turns its value into bytes and goes through write, and
 * each getAs* goes through read and converts back. Both find the file by hashing the key. write,
 * read, remove and clear synchronize on the instance, so calls on one cache never interleave their
 * file access.
 */
package com.prirenix.it.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirenix.it.app.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: strings, JSON objects and bitmaps kept by key, one file per key (named by the key's
 * MD5) in the folder "ACache" of the context's cache dir, so values outlive the process but go
 * when the app's cache is cleared. Every getAs* returns null for a missing or unreadable key.
 */
public class ACache {
    private static final String TAG = "ACache";
    /**
     * Keyed by absolute folder path. The folder is the same subfolder of the context's cache dir
     * each time, so contexts with the same cache dir share one instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * Synchronized on the class, so two threads asking at once cannot create two instances for one
     * folder.
     */
    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // A null string is stored as an empty file. getAsString then returns an empty string
        // rather than null, while getAsJSONObject and getAsBitmap treat the entry as absent.
        write(key, value == null ? new byte[0] : value.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    public void put(String key, JSONObject value) {
        // A null object takes the null-string path and leaves an empty file.
        put(key, value == null ? null : value.toString());
    }

    public void put(String key, Bitmap value) {
        if (value == null) {
            // Unlike the string overloads, a null bitmap deletes the entry instead of writing an
            // empty file.
            remove(key);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and the bitmap reads back pixel for
        // pixel, alpha included.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
    }

    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        // Empty text, as left by a null put, counts as no value rather than a parse error.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        // decodeByteArray returns null for bytes that are not an image, so a corrupt entry also
        // comes back as null.
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }

    /**
     * 清空缓存: deletes every cached file.
     */
    public synchronized void clear() {
        // listFiles returns null when the folder does not exist yet, as before the first write or
        // after the app cache is cleared.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        // Hashing turns any key, including one with slashes, into a single valid file name. Equal
        // keys always map to the same file.
        return new File(dir, MD5.sign(key));
    }

    private synchronized void write(String key, byte[] data) {
        // The folder is made again on each write: clearing the app cache removes it.
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so a put replaces any earlier value for
            // the key.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            // Unlike read failures, write failures reach the caller as an unchecked exception.
            throw new RuntimeException("ACache write failed: " + key, e);
        } finally {
            close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        // A missing entry, or a directory where the file should be, reads as absent without
        // logging.
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until end of stream, so the whole file is read into memory
            // whatever its size.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogManager.e(TAG, BaseUtils.getStackTrace(e));
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
