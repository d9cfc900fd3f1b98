/*
 * Wraps a cached image as either a Bitmap or a byte array, tagged by an int type, and reports its
 * size in bytes for the memory cache's LRU accounting. The accessors return null when the tag does
 * not match, so asBitmap on a byte entry gives null rather than a cast error.
 */
package com.evdavex.image.loader;

import android.graphics.Bitmap;
import android.os.Build;

public class CachedImage {

    // data types
    private int type;

    private Object value;

    public CachedImage(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static final CachedImage create(int type, Object value) {
        return new CachedImage(type, value);
    }

    public static final CachedImage fromBitmap(Bitmap bitmap) {
        return create(51, bitmap);
    }

    public static final CachedImage fromBytes(byte[] bytes) {
        return create(8, bytes);
    }

    private int bitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else {
            return bitmap.getByteCount();
        }
    }

    public boolean isBitmap() {
        // A bit mask test: the tag set by fromBitmap shares bits with the mask, and the tag set by
        // fromBytes does not.
        return (this.type & 0x33) != 0;
    }

    public boolean isBytes() {
        return this.type == 8;
    }

    public Bitmap asBitmap() {
        if (isBitmap()) {
            return (Bitmap) value;
        }
        return null;
    }

    public byte[] asBytes() {
        if (isBytes()) {
            return (byte[]) value;
        }
        return null;
    }

    /**
     * A null value weighs zero. On KitKat and later a bitmap weighs its allocation size, which can
     * exceed getByteCount.
     */
    public int getSize() {
        if (this.value == null)
            return 0;
        else if (isBitmap()) {
            Bitmap bitmap = asBitmap();
            return bitmapSize(bitmap);
        } else {
            return asBytes().length;
        }
    }
}
