package com.evdavex.image.net;

/**
 * A GET of one url. The queue parses the body on its worker thread and delivers the result or
 * the error on the main thread.
 */
public abstract class Request<T> {

    private final String url;

    private final String cacheKey;

    private final RequestCallbacks.Listener<T> listener;

    private final RequestCallbacks.ErrorListener errorListener;

    /**
     * @param cacheKey the key under which the body goes into the disk cache, or null for none.
     */
    protected Request(String url, String cacheKey, RequestCallbacks.Listener<T> listener,
                      RequestCallbacks.ErrorListener errorListener) {
        this.url = url;
        this.cacheKey = cacheKey;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Runs on a queue worker thread, not the main thread. Throwing RequestError sends the error to
     * the error listener in place of a response.
     */
    protected abstract T parse(byte[] data) throws RequestError;

    /**
     * Called by RequestQueue on the main thread.
     */
    void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * Called by RequestQueue on the main thread.
     */
    void deliverError(RequestError error) {
        errorListener.onErrorResponse(error);
    }
}
