package com.evdavex.image.loader;

/**
 * Why a load failed: the code and message of the request's error.
 */
public class ImageError {
    public final int code;

    public final String message;

    private ImageError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static ImageError create(int code, String message) {
        return new ImageError(code, message);
    }
}
