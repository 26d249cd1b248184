package com.prirenix.it.app.util;

import com.prirenix.it.app.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项 (Universal Image Loader DisplayImageOptions); all cache in memory and on disk.
 */
public class ImageUtils {

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    /**
     * 默认选项 (no placeholder)
     */
    public static DisplayImageOptions getImageLoaderOption() {
        return builder().build();
    }

    /**
     * 头像选项: the default head while loading, for an empty URL and on failure.
     */
    public static DisplayImageOptions getHeadviewImageLoaderOption() {
        return MyDisplayImageOptions(R.drawable.default_image_head);
    }

    /**
     * 加载中显示 placeholderResId
     */
    public static DisplayImageOptions getImageLoaderOptionWithLoading(int placeholderResId) {
        return builder().showImageOnLoading(placeholderResId).build();
    }

    /**
     * placeholderResId while loading, for an empty URL and on failure (product list icons).
     */
    public static DisplayImageOptions MyDisplayImageOptions(int placeholderResId) {
        return builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .build();
    }
}
