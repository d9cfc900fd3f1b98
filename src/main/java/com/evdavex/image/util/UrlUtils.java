package com.evdavex.image.util;

public class UrlUtils {

    /**
     * A file path or a file: url.
     */
    public static boolean isLocal(String url) {
        // Case-sensitive, so "FILE:/x" is not local.
        return url != null && (url.startsWith("/") || url.startsWith("file:"));
    }

    public static boolean isNetwork(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
