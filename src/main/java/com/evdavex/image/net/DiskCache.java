package com.evdavex.image.net;

import com.evdavex.image.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Response bodies by key, one file each in its folder, the least recently used dropped past the
 * byte limit.
 */
public class DiskCache {

    public static class Entry {
        public final byte[] data;

        private final String path;

        Entry(byte[] data, String path) {
            this.data = data;
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private final File dir;

    private final long maxBytes;

    public DiskCache(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    /**
     * Synchronized with put, so reads, writes and eviction through one instance do not interleave.
     */
    public synchronized Entry get(String key) {
        File file = new File(dir, StorageUtils.hashKey(key));
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            // Touching the file on read marks it as recently used, since put evicts by
            // modification time.
            file.setLastModified(System.currentTimeMillis());
            return new Entry(data, file.getAbsolutePath());
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, StorageUtils.hashKey(key)))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File[] files = dir.listFiles();
        // Oldest first, so eviction starts with the least recently read or written.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        // Counts every file in the folder, not only those this cache wrote.
        for (File f : files) {
            total += f.length();
        }
        // The newest file, normally the one just written, is never deleted, so a single file
        // larger than maxBytes stays. With limit 10 and sizes 4, 4, 5 oldest first, the total is
        // 13, and deleting the first 4 leaves 9.
        for (int i = 0; total > maxBytes && i < files.length - 1; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
