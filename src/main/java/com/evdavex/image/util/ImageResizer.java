package com.evdavex.image.util;

import android.graphics.Bitmap;

public class ImageResizer {

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // Exact size, ignoring the aspect ratio; true filters while scaling for a smoother result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
