/*
 * Describes one file download: the url, whether it may be cached, a level and an extra key.
 * createNoCache turns caching off with level 1, and create sets all four fields.
 */
package com.evdavex.image.loader;

public class FileRequest {
    public final String url;

    public boolean cacheable = true;

    public String extraKey;

    public int level;

    public FileRequest(String url) {
        this.url = url;
    }

    public static FileRequest createNoCache(String url) {
        FileRequest op = new FileRequest(url);
        op.cacheable = false;
        op.level = 1;
        return op;
    }

    public static FileRequest create(String url, boolean cache, int level, String extraKey) {
        FileRequest op = new FileRequest(url);
        op.cacheable = cache;
        op.level = level;
        op.extraKey = extraKey;
        return op;
    }
}
