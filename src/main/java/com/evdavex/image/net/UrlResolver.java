package com.evdavex.image.net;

public class UrlResolver {

    /**
     * The url that is fetched for the given one: it is fetched as it is.
     */
    public static String resolve(String url) {
        // Returns its argument unchanged; null stays null.
        return url;
    }
}
