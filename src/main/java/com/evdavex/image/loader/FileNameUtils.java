package com.evdavex.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdavex.image.util.StringUtils;
import com.evdavex.image.util.UrlUtils;

class FileNameUtils {

    /**
     * The source with the keys after a '#', as in the cache keys of CachePaths; the source alone
     * when there are no keys.
     */
    static String combineKeys(String source, String keys) {
        if (StringUtils.isEmpty(keys)) {
            return source;
        }
        return source + "#" + keys;
    }

    static boolean isRemote(String path) {
        // Only http and https count; file: and content: urls do not.
        return UrlUtils.isNetwork(path);
    }

    /**
     * True for gzip data, which stays as bytes rather than being decoded as an image.
     */
    static boolean isCompressed(byte[] data) {
        // The gzip magic bytes 1f 8b. The mask is needed because Java bytes are signed, so 0x8b
        // reads as -117. Data shorter than two bytes is never gzip.
        return data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    }

    static Bitmap decodeBitmap(byte[] data) {
        // Null when the data is not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
