/*
 * Builds cache locations and memory-cache keys for images. The image directory is the storage
 * cache directory plus "image" and a separator. A key joins width, height and url, so url "a.png"
 * at 100 by 50 gives "#w100#h50#a.png".
 */
package com.evdavex.image.loader;

import android.content.Context;

import com.evdavex.image.util.StorageUtils;

import java.io.File;

class CachePaths {
    final static String getImageDir(Context ctx) {
        return new StringBuilder(String.valueOf(StorageUtils.getCacheDir(ctx))).append("image").append(File.separator).toString();
    }

    static String buildCacheKey(ImageOptions op) {
        return new StringBuilder(op.url.length() + 12)
                .append("#w").append(op.width)
                .append("#h").append(op.height)
                .append("#")
                .append(op.url).toString();
    }

    final static String getCacheDir(Context ctx) {
        return StorageUtils.getCacheDir(ctx);
    }
}
