/*
 * A two-level image cache: get looks in an LRU memory cache sized in bytes, then falls back to the
 * disk cache and keeps what it finds in memory. getInstance holds one shared instance for the
 * image directory. The disk cache is attached afterwards by setDiskCache, and until then every
 * disk lookup misses. With memory caching off in the config, puts are dropped and memory lookups
 * return null.
 */
package com.evdavex.image.loader;

import android.content.Context;

import com.evdavex.image.net.DiskCache;
import com.evdavex.image.util.LruMemoryCache;

public class ImageCache implements ImageManager.MemoryCache {

    static ImageCache instance;

    private DiskCache diskCache;

    /**
     * 内存缓存
     */
    private LruMemoryCache<String, CachedImage> memoryCache;

    private ImageCache(Context ctx, CacheConfig config) {
        initMemoryCache(ctx, config);
    }

    private ImageCache(Context ctx, String dir) {
        this(ctx, new CacheConfig.DefaultConfig(ctx, dir));
    }

    public static ImageCache getInstance(Context context) {
        if (null == instance) {
            instance = forDirectory(context, CachePaths.getImageDir(context));
        }

        return instance;
    }

    public static ImageCache forDirectory(Context context, String sub) {
        return new ImageCache(context, sub);
    }

    private void initMemoryCache(Context context, CacheConfig config) {
        if (config.memoryCacheEnabled) {
            // The limit is config.memorySize and each entry weighs CachedImage.getSize, so the
            // limit counts bytes; the default config sets it to one eighth of the runtime's
            // maximum memory.
            memoryCache = new LruMemoryCache<String, CachedImage>(config.memorySize) {
                @Override
                protected int sizeOf(String key, CachedImage value) {
                    return ImageCache.sizeOf(value);
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            CachedImage oldValue, CachedImage newValue) {
                    // Do nothing.
                }
            };
        }
    }

    private static int sizeOf(CachedImage value) {
        return value.getSize();
    }


    /**
     * An entry without data counts as a miss. Data from a remote path, or data FileNameUtils
     * reports as compressed, stays as bytes; anything else is decoded into a bitmap here.
     */
    private CachedImage loadFromDisk(String id) {
        if (null != diskCache) {
            DiskCache.Entry file = diskCache.get(id);
            if (null != file) {
                if (null == file.data) {
                    return null;
                }

                String path = file.getPath();
                if (FileNameUtils.isRemote(path) || FileNameUtils.isCompressed(file.data)) {
                    return CachedImage.fromBytes(file.data);
                }

                return CachedImage.fromBitmap(FileNameUtils.decodeBitmap(file.data));
            }
        }

        return null;
    }

    @Override
    public CachedImage get(String id) {
        CachedImage result = getFromMemory(id);
        if (result != null) {
            return result;
        }

        return loadAndCache(id);
    }

    final void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    @Override
    public void put(String key, CachedImage value) {
        if (null == memoryCache) {
            return;
        }
        // The first value stored for a key wins: a later put with the same key is ignored while
        // the first is still in memory.
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, value);
        }
    }

    public final CachedImage getFromMemory(String id) {
        if (memoryCache != null) {
            return memoryCache.get(id);
        }
        return null;
    }

    public final CachedImage loadAndCache(String id) {
        CachedImage image = loadFromDisk(id);

        if (image != null) {
            put(id, image);
            return image;
        }

        return null;
    }
}
