package com.belvimex.android.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader display options.
 */
public class ImageUtils {

    /**
     * Options for issue covers and journal images: cached in memory and on disk, decoded as
     * RGB_565 to halve the bitmap memory.
     */
    public static DisplayImageOptions getRegularOptions() {
        // A new options object on each call. RGB_565 has no alpha channel, so transparent parts of
        // an image are not kept.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
