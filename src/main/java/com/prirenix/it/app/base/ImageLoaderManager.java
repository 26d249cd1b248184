package com.prirenix.it.app.base;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.a.b;
import com.nostra13.universalimageloader.cache.disc.naming.a;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.e;
import com.nostra13.universalimageloader.utils.d;

import java.io.File;

public class ImageLoaderManager {

    private Context context;
    private static ImageLoaderManager imageLoaderManager = null;

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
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

        File cacheDir = d.a(context);
        // The multiplied literals give 2,097,152 and 10,485,760 bytes; 52428800 is 50 * 1024 *
        // 1024, the 50M noted beside it.
        e config = new e.a(context)
                .a(5)
                .b(7)
                .a(QueueProcessingType.FIFO).a()
                .a(new com.nostra13.universalimageloader.cache.memory.a.b(2 * 1024 * 1024)).c(10 * 1024 * 1024)
                .d(15)
                .a(new b(cacheDir))
                .e(52428800) // 50M
                .g(100).a(new a()).b().c();
        com.nostra13.universalimageloader.core.d.a().a(config);
    }
}
