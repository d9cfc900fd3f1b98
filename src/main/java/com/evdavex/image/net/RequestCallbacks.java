package com.evdavex.image.net;

/**
 * The callbacks of a request, called on the main thread.
 */
public interface RequestCallbacks {

    /**
     * Gets the parsed result of a successful request.
     */
    interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Gets the failure of a request.
     */
    interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
