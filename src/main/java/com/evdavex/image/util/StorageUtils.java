package com.evdavex.image.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageUtils {

    /**
     * The app's cache folder, ending in a separator.
     */
    public static String getCacheDir(Context ctx) {
        // The trailing separator lets callers append a file name directly.
        return ctx.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * A stable, file-safe key: the MD5 of the url in hex.
     */
    public static String hashKey(String url) {
        try {
            // UTF-8 so the same url gives the same key on every device. MD5 gives 16 bytes, which
            // is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps the leading zero: byte 0x0a gives "0a", not "a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
