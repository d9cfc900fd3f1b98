package com.evdavex.image.net.impl;

import android.content.Context;

import com.evdavex.image.net.DiskCache;
import com.evdavex.image.net.RequestQueue;

import java.io.File;

public class QueueFactory {

    /**
     * 10 MiB, that is 10485760 bytes.
     */
    private static final long DEFAULT_DISK_BYTES = 10 * 1024 * 1024;

    private static final int THREADS = 4;

    /**
     * A started queue whose disk cache is cacheDir; maxDiskBytes -1 gives the default size.
     */
    public static RequestQueue newRequestQueue(Context context, UrlHttpStack stack, long maxDiskBytes, String cacheDir, String userAgent) {
        // Only -1 means the default; 0 and every other value are taken as they are.
        DiskCache cache = new DiskCache(new File(cacheDir), maxDiskBytes == -1 ? DEFAULT_DISK_BYTES : maxDiskBytes);
        RequestQueue queue = new RequestQueue(stack, cache, userAgent);
        // Already started, so requests can be added at once.
        queue.start(THREADS);
        return queue;
    }
}
