/*
 * Loads bitmaps through a request queue, merging requests that share a cache key and delivering
 * results on the main thread. load checks the memory cache, then either joins a pending request
 * for the key or queues a new BitmapRequest. When a request finishes, deliverResult or
 * deliverError moves its entry from pendingRequests to completedRequests. A single posted runnable
 * then notifies every waiter and clears the map. load insists on the main thread, and delivery
 * runs there through mainHandler.
 */
package com.evdavex.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.image.net.Request;
import com.evdavex.image.net.RequestCallbacks;
import com.evdavex.image.net.RequestError;
import com.evdavex.image.net.RequestQueue;
import com.evdavex.image.net.UrlResolver;
import com.evdavex.image.net.http.ConnectionFactory;
import com.evdavex.image.net.impl.QueueFactory;
import com.evdavex.image.net.impl.UrlHttpStack;

import java.util.HashMap;
import java.util.LinkedList;

class ImageManager {

    private final HashMap<String, PendingRequest> pendingRequests =
            new HashMap<>();

    private final HashMap<String, PendingRequest> completedRequests =
            new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RequestQueue requestQueue;
    private final MemoryCache memoryCache;

    /**
     * Implemented by ImageCache, with keys built by CachePaths.buildCacheKey.
     */
    interface MemoryCache {
        CachedImage get(String key);

        void put(String key, CachedImage bitmap);
    }

    interface ResultListener extends RequestCallbacks.ErrorListener {
        void onResult(Waiter waiter, boolean immediate);
    }

    int maxConcurrent = 100;

    ImageManager(RequestQueue requestQueue, MemoryCache memoryCache) {
        this.requestQueue = requestQueue;
        this.memoryCache = memoryCache;
    }

    /**
     * Builds the queue with an empty user agent and the image directory. It then attaches that
     * queue's cache as the disk layer of the shared ImageCache, so memory misses can fall back to
     * files the queue stored.
     */
    static ImageManager create(Context context) {
        // 创建图片加载队列
        UrlHttpStack stack = new UrlHttpStack(new UrlRewriter(), new ConnectionFactory());
        String ua = "";
        RequestQueue requestQueue = QueueFactory.newRequestQueue(context, stack, -1, CachePaths.getImageDir(context), ua);
        // 取得内存缓存
        ImageCache memoryCache = ImageCache.getInstance(context);
        // 指定磁盘缓存
        memoryCache.setDiskCache(requestQueue.getCache());

        return new ImageManager(requestQueue, memoryCache);
    }

    private Runnable dispatchRunnable;

    private Request<CachedImage> createTask(ImageOptions op, final String key) {
        // Writes RGB_565 into the caller's options object, so the change stays visible on op
        // afterwards.
        op.config = Bitmap.Config.RGB_565;
        return new BitmapRequest(op.url, new RequestCallbacks.Listener<CachedImage>() {
            @Override
            public void onResponse(CachedImage image) {
                deliverResult(key, image);
            }
        }, op, new RequestCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                deliverError(key, error);
            }
        });
    }

    /**
     * Stores the result in memory before notifying, so a later load for the same key is answered
     * from the cache. With no pending entry, only the cache is updated.
     */
    private void deliverResult(String key, CachedImage result) {
        memoryCache.put(key, result);

        PendingRequest pendingRequest = pendingRequests.remove(key);
        if (pendingRequest != null) {
            pendingRequest.result = result;
            scheduleDelivery(key, pendingRequest);
        }
    }

    /**
     * Queues the request for delivery and posts a single runnable that notifies
     * all waiters on the main thread.
     */
    private void scheduleDelivery(String key, PendingRequest pendingRequest) {
        // Keyed by cache key, so if one key completes twice before the runnable runs, only the
        // later request's waiters are notified.
        completedRequests.put(key, pendingRequest);
        // If we don't already have a dispatch runnable posted, post one.
        if (dispatchRunnable == null) {
            dispatchRunnable = new Runnable() {
                @Override
                public void run() {
                    for (PendingRequest request : completedRequests.values()) {
                        // Notify waiters if needed.
                        for (Waiter waiter : request.waiters) {
                            // Waiters built without a listener get no callback.
                            if (waiter.listener == null) {
                                continue;
                            }
                            // All waiters of a request get the same outcome: the shared result or
                            // the shared error.
                            if (request.getError() == null) {
                                waiter.result = request.result;
                                waiter.listener.onResult(waiter, false);
                            } else {
                                waiter.listener.onErrorResponse(request.getError());
                            }
                        }
                    }
                    completedRequests.clear();
                    dispatchRunnable = null;
                }
            };
            mainHandler.post(dispatchRunnable);
        }
    }

    /**
     * Marks the pending request as failed and hands it over for delivery.
     */
    private void deliverError(String key, RequestError error) {
        // 移除 pendingRequest
        PendingRequest pendingRequest = pendingRequests.remove(key);
        if (pendingRequest != null) {
            pendingRequest.setError(error);
            scheduleDelivery(key, pendingRequest);
        }
    }

    private static String keyFor(ImageOptions op) {
        return CachePaths.buildCacheKey(op);
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    public CachedImage getCached(ImageOptions op) {
        String key = keyFor(op);
        return memoryCache.get(key);
    }

    /**
     * Throws IllegalStateException off the main thread. On a hit, the listener is called once with
     * the image and immediate true. On a miss it is first called with a null result and true, and
     * later, from the dispatch runnable, with false or an error.
     */
    public Waiter load(ImageOptions op, ResultListener listener) {
        checkMainThread();

        // Try to look up the request in the memory cache. If it is present,
        // pass the result to the listener and return the waiter.
        String key = keyFor(op);
        CachedImage image = memoryCache.get(key);

        if (image != null) {
            Waiter waiter = new Waiter(image, op.url, null, null);
            listener.onResult(waiter, true);
            return waiter;
        }

        // The request is not already in cache. Look at the in-flight map to see if a request
        // is already in flight.
        final Waiter waiter = new Waiter(null, op.url, key, listener);
        // Update the caller to see if we have cache.
        listener.onResult(waiter, true);

        // Attempt to get a pendingRequest.
        PendingRequest pendingRequest = pendingRequests.get(key);
        // Request has been added
        if (pendingRequest != null) {
            // Joins the in-flight request, so two loads of the same url and size share one
            // download.
            pendingRequest.addWaiter(waiter);
            return waiter;
        }

        // 创建 request
        Request<CachedImage> task = createTask(op, key);
        requestQueue.add(task);

        pendingRequests.put(key, new PendingRequest(task, waiter));
        return waiter;
    }


    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private static class UrlRewriter implements UrlHttpStack.UrlTransformer {
        @Override
        public String rewriteUrl(String originalUrl) {
            return UrlResolver.resolve(originalUrl);
        }
    }

    /**
     * Groups every waiter for one key with the task that serves them; result or error is set
     * before delivery.
     */
    private class PendingRequest {
        private final LinkedList<Waiter> waiters = new LinkedList<>();
        private final Request<?> task;
        private CachedImage result;
        private RequestError error;

        public PendingRequest(Request<?> task, Waiter waiter) {
            this.task = task;
            this.waiters.add(waiter);
        }

        public RequestError getError() {
            return error;
        }

        public void addWaiter(Waiter waiter) {
            waiters.add(waiter);
        }

        public void setError(RequestError o) {
            error = o;
        }
    }

    /**
     * 封装请求返回值
     */
    public class Waiter {
        /**
         * 返回的图片数据
         */
        private CachedImage result;

        /**
         * 请求地址
         */
        private final String url;

        /**
         * 结果监听接口
         */
        private final ResultListener listener;

        /**
         * Null for a cache-hit waiter, which never joins a pending request.
         */
        private final String key;

        /**
         * @param result   Image of the request.
         * @param url      Requested url.
         * @param key      Cache key of the request.
         * @param listener Listener interface for the callbacks.
         */
        public Waiter(CachedImage result, String url, String key, ResultListener listener) {
            this.result = result;
            this.url = url;
            this.key = key;
            this.listener = listener;
        }

        public CachedImage getResult() {
            return result;
        }

    }


}
