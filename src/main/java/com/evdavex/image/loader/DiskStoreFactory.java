package com.evdavex.image.loader;

import com.evdavex.image.util.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file store of RequestDispatcher: an entry per url, its file under the folder named by the
 * url's hash.
 */
class DiskStoreFactory {

    static RequestDispatcher.FileStore create(final String dir) {
        return new RequestDispatcher.FileStore() {
            // Concurrent so that evictOld can iterate while other threads put entries, without a
            // ConcurrentModificationException.
            private final ConcurrentHashMap<String, DiskEntry> entries = new ConcurrentHashMap<>();

            @Override
            public DiskEntry getEntry(String url) {
                return entries.get(url);
            }

            @Override
            public void putEntry(String url, DiskEntry entry) {
                entries.put(url, entry);
            }

            /**
             * Drops and deletes the files older than expire milliseconds, and the entries whose
             * file is gone.
             */
            @Override
            public void evictOld(long expire) {
                // The cutoff time: with expire 3600000, files last modified more than an hour ago
                // go.
                long oldest = System.currentTimeMillis() - expire;
                Iterator<DiskEntry> it = entries.values().iterator();
                while (it.hasNext()) {
                    File file = new File(it.next().path);
                    // For a missing file only the entry goes; delete on it just returns false.
                    if (!file.isFile() || file.lastModified() < oldest) {
                        file.delete();
                        it.remove();
                    }
                }
            }

            @Override
            public String getFilePath(String url) {
                // The same url always maps to the same name, 32 hex characters directly under dir.
                return new File(dir, StorageUtils.hashKey(url)).getAbsolutePath();
            }
        };
    }
}
