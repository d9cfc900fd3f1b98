/*
 * Holds the url, target size, caching flag, scale type and bitmap config of one image load; width
 * and height also feed the cache key. hasSize needs both sides above zero, so sides set to
 * WRAP_CONTENT, which is negative, count as unsized.
 */
package com.evdavex.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdavex.image.util.UrlUtils;

public class ImageOptions {

    public String url;

    public int width;

    public int height;

    public boolean cacheable = true;

    public ImageView.ScaleType scaleType;

    public Bitmap.Config config;

    public ImageOptions(String url) {
        this.url = url;
    }

    public static ImageOptions createNoCache(String url) {
        ImageOptions op = new ImageOptions(url);
        op.cacheable = false;
        return op;
    }

    public static ImageOptions create(String url) {
        return new ImageOptions(url);
    }

    public boolean hasSize() {
        return this.width > 0 && this.height > 0;
    }

    public boolean isLocal() {
        return UrlUtils.isLocal(url);
    }

    public boolean isNetwork() {
        return UrlUtils.isNetwork(url);
    }
}
