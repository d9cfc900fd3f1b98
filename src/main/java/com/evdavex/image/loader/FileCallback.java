package com.evdavex.image.loader;

/**
 * Gets the downloaded file's entry, or the error when the load fails.
 */
public interface FileCallback {
    void onFile(DiskEntry file);

    void onError(ImageError error);
}
