package com.evdavex.image.net;

/**
 * Why a request failed: the HTTP status, or one of the codes below when there was no usable
 * answer.
 */
public class RequestError extends Exception {

    /** The server could not be reached or the connection broke. */
    public static final int NO_RESPONSE = -1;

    /** The answer could not be read as what was asked for. */
    public static final int BAD_DATA = -2;

    private final int errorCode;

    /**
     * errorCode is either an HTTP status or one of the negative codes above, which no HTTP status
     * can equal.
     */
    public RequestError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
