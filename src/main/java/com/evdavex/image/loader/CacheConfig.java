package com.evdavex.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

abstract class CacheConfig {
    /**
     * One eighth of the max heap. For example, a 256 MB heap gives 32 MB. DefaultConfig uses this
     * instead of the 2 MB field default.
     */
    final static int defaultMemorySize = (int) (Runtime.getRuntime().maxMemory() / 8);
    protected final static Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;

    /**
     * The directory, caches are under.
     */
    public String cacheDir;

    /**
     * The memory cache maximum size in bytes. The default is 2 MB.
     */
    public int memorySize = 2 * 1024 * 1024;

    /**
     * 磁盘图片缓存
     */
    public long diskSize = 10 * 1024 * 1024;

    /**
     * Compression format for cached bitmaps.
     */
    public Bitmap.CompressFormat format = defaultFormat;

    /**
     * Hint to the Bitmap Compressor, 0-100. 0 meaning compress for small size,
     * 100 meaning compress for max quality. Some formats, like PNG which is
     * lossless, will ignore the quality setting
     */
    public int quality = 100;

    /**
     * 内存加载
     */
    public boolean memoryCacheEnabled = true;

    /**
     * 清理
     */
    public boolean clearOnInit = false;

    public boolean logEnabled = false;

    public String filePrefix = "img_";

    public int version = 0;

    static class DefaultConfig extends CacheConfig {
        public DefaultConfig(Context ctx, String dir) {
            this.cacheDir = dir;
            this.memorySize = CacheConfig.defaultMemorySize;
        }
    }
}
