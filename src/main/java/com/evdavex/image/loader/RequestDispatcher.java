package com.evdavex.image.loader;

import android.os.Handler;

import com.evdavex.image.net.Request;
import com.evdavex.image.net.RequestCallbacks;
import com.evdavex.image.net.RequestError;
import com.evdavex.image.net.RequestQueue;
import com.evdavex.image.util.StorageUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Removes duplicate file downloads per url. Tickets for the same url share one network request,
 * and all of them are notified together on the handler thread.
 */
class RequestDispatcher {

    /**
     * Downloads that are in flight, keyed by url hash. A batch moves from here to
     * deliveringBatches once its response arrives.
     */
    private final ConcurrentHashMap<String, PendingBatch> pendingBatches = new ConcurrentHashMap<>();

    /**
     * Batches that are waiting for the posted runnable. load also checks this map, so a late
     * caller can join a batch before it is delivered.
     */
    private final ConcurrentHashMap<String, PendingBatch> deliveringBatches = new ConcurrentHashMap<>();

    private final RequestQueue requestQueue;
    private final FileStore fileStore;

    private final Handler handler;

    interface FileStore {
        DiskEntry getEntry(String url);

        void putEntry(String url, DiskEntry entry);

        void evictOld(long expire);

        String getFilePath(String url);
    }

    interface TicketCallback extends RequestCallbacks.ErrorListener {
        void onResult(Ticket ticket, boolean immediate);
    }

    RequestDispatcher(RequestQueue requestQueue, Handler handler, FileStore fileStore) {
        this.requestQueue = requestQueue;
        this.fileStore = fileStore;
        this.handler = handler;
    }


    /**
     * Non-null while a delivery runnable is posted, so many completions share one post.
     */
    private Runnable dispatchRunnable;

    private NetworkRequest newTask(final FileRequest req, final String key) {
        return new NetworkRequest(req.url, new RequestCallbacks.Listener<NetworkRequest.Response>() {
            @Override
            public void onResponse(NetworkRequest.Response resp) {
                deliverFile(req.url, key, resp.file, resp.suffix);
            }
        }, new RequestCallbacks.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                deliverError(req.url, key, error);
            }
        }, fileStore.getFilePath(req.url));
    }

    /**
     * Queues the batch for delivery and posts a single runnable that notifies
     * all waiting tickets on the handler's thread.
     */
    private void scheduleDelivery(String key, PendingBatch pendingBatch) {
        deliveringBatches.put(key, pendingBatch);
        // If we don't already have a dispatch runnable posted, post one.
        if (dispatchRunnable == null) {
            dispatchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each batch leaves the map before its waiters hear of it, so a ticket that
                    // comes during delivery, such as a retry from an error callback, starts a
                    // download of its own instead of joining a batch that is done.
                    for (String key : deliveringBatches.keySet()) {
                        PendingBatch batch = deliveringBatches.remove(key);
                        // Notify waiters if needed.
                        for (Ticket ticket : batch.waiters) {
                            if (ticket.listener == null) {
                                continue;
                            }
                            if (batch.getError() == null) {
                                ticket.file = batch.file;
                                ticket.listener.onResult(ticket, false);
                            } else {
                                ticket.listener.onErrorResponse(batch.getError());
                            }
                        }
                    }
                    dispatchRunnable = null;
                }
            };
            handler.post(dispatchRunnable);
        }
    }

    /**
     * Stores the downloaded file entry and hands the pending batch over for delivery.
     */
    private void deliverFile(String url, String key, File file, String suffix) {
        DiskEntry entry = new DiskEntry();
        entry.key = url;
        entry.path = file.getAbsolutePath();
        // The cache key joins the stored path with the response suffix.
        entry.cacheKey = FileNameUtils.combineKeys(entry.path, suffix);

        fileStore.putEntry(url, entry);

        // Remove the batch from the tracking map and deliver it.
        PendingBatch pendingBatch = pendingBatches.remove(key);
        if (pendingBatch != null) {
            pendingBatch.file = entry;
            scheduleDelivery(key, pendingBatch);
        }
    }

    /**
     * Marks the pending batch as failed and hands it over for delivery.
     */
    private void deliverError(String url, String key, RequestError error) {
        PendingBatch pendingBatch = pendingBatches.remove(key);
        if (pendingBatch != null) {
            pendingBatch.setError(error);
            scheduleDelivery(key, pendingBatch);
        }
    }

    private static String keyFor(FileRequest op) {
        return StorageUtils.hashKey(op.url);
    }

    public DiskEntry getFile(FileRequest op) {
        return fileStore.getEntry(op.url);
    }

    /**
     * A valid disk entry returns at once through cb with immediate set to true. Otherwise the
     * ticket waits for the shared download.
     */
    public Ticket load(FileRequest op, TicketCallback cb) {
        // 从 cache 队列中尝试获取缓存
        DiskEntry file = fileStore.getEntry(op.url);
        if (file != null && file.isValid()) {
            // A ticket with no listener is never notified by the dispatch loop.
            Ticket ticket = new Ticket(file, op.url, null, null);
            cb.onResult(ticket, true);
            return ticket;
        }

        // 获取不到，需要穿透到最底层
        String key = keyFor(op);
        Ticket ticket = new Ticket(null, op.url, key, cb);

        // 请求是否还在中排队
        PendingBatch pendingBatch = pendingBatches.get(key);
        if (pendingBatch == null) {
            pendingBatch = deliveringBatches.get(key);
        }

        // If it is, add our request to the pending list.
        if (pendingBatch != null) {
            // 直接添加到 pendingRequest 队列中
            pendingBatch.addWaiter(ticket);
            return ticket;
        }
        // 构造文件下载请求 NetworkRequest
        NetworkRequest task = newTask(op, key);
        // Registered before the task is queued, so a response that arrives at once finds its batch.
        pendingBatches.put(key, new PendingBatch(task, ticket));
        requestQueue.add(task);
        return ticket;
    }

    public final void evictOld(long expire) {
        fileStore.evictOld(expire);
    }

    /**
     * 封装请求返回值
     */
    class Ticket {
        private DiskEntry file;

        private final String url;

        private final String key;

        private final TicketCallback listener;

        /**
         * @param file     Cached file entry, or null while the download is pending.
         * @param url      Requested url.
         * @param key      Key of the pending download.
         * @param listener Listener interface for the callbacks.
         */
        Ticket(DiskEntry file, String url, String key, TicketCallback listener) {
            this.file = file;
            this.url = url;
            this.key = key;
            this.listener = listener;
        }

        public DiskEntry getFile() {
            return file;
        }
    }

    /**
     * Waiters use a copy-on-write list, so tickets added during delivery do not break the
     * iteration.
     */
    private class PendingBatch {

        // 监听请求返回
        private final CopyOnWriteArrayList<Ticket> waiters = new CopyOnWriteArrayList<>();

        private final Request<?> task;

        private DiskEntry file;

        private RequestError error;

        public PendingBatch(Request<?> task, Ticket ticket) {
            this.task = task;
            this.waiters.add(ticket);
        }

        public RequestError getError() {
            return error;
        }

        public void addWaiter(Ticket waiter) {
            waiters.add(waiter);
        }

        public void setError(RequestError o) {
            error = o;
        }
    }
}
