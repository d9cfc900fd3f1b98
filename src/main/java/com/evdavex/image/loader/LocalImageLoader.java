package com.evdavex.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes a local image, given as a path or a file: url.
 */
class LocalImageLoader {

    static CachedImage load(String url) {
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Null when the file is missing or is not an image.
        return bitmap == null ? null : CachedImage.fromBitmap(bitmap);
    }
}
