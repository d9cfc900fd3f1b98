package com.evdavex.image.loader;

/**
 * Gets the loaded image, or the error when the load fails.
 */
public interface ImageCallback {
    void onGetSuccess(CachedImage image);

    void onGetError(ImageError error);
}
