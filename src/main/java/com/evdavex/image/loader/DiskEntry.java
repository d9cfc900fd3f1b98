package com.evdavex.image.loader;

import java.io.File;

/**
 * A downloaded file: the url it came from, where it is, and its cache key.
 */
public class DiskEntry {
    public String key;

    public String path;

    public String cacheKey;

    /**
     * True while the file is there.
     */
    public boolean isValid() {
        // False for a null path, a missing file or a directory.
        return path != null && new File(path).isFile();
    }
}
