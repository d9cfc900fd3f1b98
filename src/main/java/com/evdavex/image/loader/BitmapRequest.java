package com.evdavex.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdavex.image.net.Request;
import com.evdavex.image.net.RequestCallbacks;
import com.evdavex.image.net.RequestError;
import com.evdavex.image.util.ImageResizer;

/**
 * Decodes the body into a bitmap in the options' config, resized when the options have a size.
 * The body is disk-cached under the options' cache key, the key that ImageCache asks for.
 */
class BitmapRequest extends Request<CachedImage> {

    private final ImageOptions op;

    BitmapRequest(String url, RequestCallbacks.Listener<CachedImage> listener, ImageOptions op,
                  RequestCallbacks.ErrorListener errorListener) {
        // A null key keeps the body of an uncacheable request out of the disk cache.
        super(url, op.cacheable ? CachePaths.buildCacheKey(op) : null, listener, errorListener);
        this.op = op;
    }

    @Override
    protected CachedImage parse(byte[] data) throws RequestError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = op.config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // BitmapFactory returns null for data it cannot decode, and that becomes BAD_DATA.
        if (bitmap == null) {
            throw new RequestError(RequestError.BAD_DATA, "not an image: " + getUrl());
        }
        if (op.hasSize()) {
            // Scales to exactly width by height without keeping the aspect ratio: 800x600 asked as
            // 100x100 comes out 100x100.
            bitmap = ImageResizer.resize(bitmap, op.width, op.height);
        }
        return CachedImage.fromBitmap(bitmap);
    }
}
