package com.evdavex.image.util;

import android.util.LruCache;

/**
 * A size-bounded LRU map: subclasses weigh entries with sizeOf and hear of removals through
 * entryRemoved.
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

    /**
     * maxSize is in sizeOf units, and without an override each entry weighs 1.
     */
    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
