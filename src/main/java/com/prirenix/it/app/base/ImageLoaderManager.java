/*
 * Builds a Universal Image Loader configuration from the stored Android context and installs it
 * into the library's global ImageLoader. Callers get the shared instance through getInstance. They
 * then call initImageLoader once, before loading any image through ImageLoader.getInstance().
 */
package com.prirenix.it.app.base;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderManager {

    private Context context;
    /**
     * Created on the first getInstance call. The context given then is kept, and contexts passed
     * in later calls are ignored.
     */
    private static ImageLoaderManager imageLoaderManager = null;

    public static ImageLoaderManager getInstance(Context context) {
        if (imageLoaderManager == null) {
            imageLoaderManager = new ImageLoaderManager(context);
        }
        return imageLoaderManager;
    }

    public ImageLoaderManager(Context context) {
        this.context = context;
    }

    public void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.

        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Five loader threads take requests first in, first out, and only one decoded size per
        // image stays in memory. The LRU memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes.
        // Files go to the app cache directory, named by hash code, with a size of 52428800 = 50 *
        // 1024 * 1024 bytes and 100 files given as limits.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(7)
                .tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(10 * 1024 * 1024)
                .memoryCacheSizePercentage(15)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .discCacheSize(52428800) // 50M
                .discCacheFileCount(100).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).writeDebugLogs().build();
        // From here on, every ImageLoader.getInstance() caller in the process uses this
        // configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
}
