package com.evdavex.image.net;

import android.os.Handler;
import android.os.Looper;

import com.evdavex.image.net.impl.UrlHttpStack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on worker threads: from the disk cache when it holds the request's key, else
 * through the HTTP stack, storing what is to be cached. Results reach the listeners on the main
 * thread.
 */
public class RequestQueue {

    private final UrlHttpStack stack;

    private final DiskCache cache;

    private final String userAgent;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService workers;

    public RequestQueue(UrlHttpStack stack, DiskCache cache, String userAgent) {
        this.stack = stack;
        this.cache = cache;
        this.userAgent = userAgent;
    }

    public void start(int threads) {
        // A fixed pool: at most threads requests run at once and the rest wait. Daemon threads do
        // not keep the process alive.
        workers = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "image-request");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * start must run first; before it, workers is null.
     */
    public <T> void add(final Request<T> request) {
        workers.execute(() -> {
            try {
                String key = request.getCacheKey();
                // A request without a key skips the cache both for reading and for writing.
                DiskCache.Entry entry = key == null ? null : cache.get(key);
                byte[] data;
                if (entry != null) {
                    data = entry.data;
                } else {
                    data = stack.performGet(request.getUrl(), userAgent);
                    if (key != null) {
                        // Stored before parsing, so the cache holds the raw body whatever parse
                        // makes of it.
                        cache.put(key, data);
                    }
                }
                final T response = request.parse(data);
                // Results and errors are posted to the main looper, so listeners run on the main
                // thread and not on a worker.
                mainHandler.post(() -> request.deliverResponse(response));
            } catch (final RequestError error) {
                mainHandler.post(() -> request.deliverError(error));
            }
        });
    }

    public DiskCache getCache() {
        return cache;
    }
}
