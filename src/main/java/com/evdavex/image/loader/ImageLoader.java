/*
 * Front door for image and file loading, built once per process by getInstance. initComponents
 * creates the ImageManager, takes its memory cache, and builds a RequestDispatcher over the same
 * queue and main-thread handler, with a disk store under the app cache directory. Bitmaps go
 * through the manager and plain files through the dispatcher.
 */
package com.evdavex.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.evdavex.AppContextHolder;
import com.evdavex.image.net.RequestError;
import com.evdavex.image.util.ImageResizer;
import com.evdavex.image.util.StringUtils;

public class ImageLoader {
    private static ImageLoader instance;

    private Context appContext;

    private ImageManager.MemoryCache memoryCache;

    private RequestDispatcher dispatcher;

    private ImageManager requestManager;

    private ImageLoader(Context context) {
        this.appContext = context;
    }

    /**
     * Once the instance exists, a context passed to a later getInstance call is ignored.
     */
    public static ImageLoader getDefault() {
        return ImageLoader.getInstance(AppContextHolder.getContext());
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (null == instance) {
            instance = new ImageLoader(context);
            instance.initComponents();
        }
        return instance;
    }

    public static String combineKeys(String source, String keys) {
        return FileNameUtils.combineKeys(source, keys);
    }

    /**
     * Without both sizes positive, this is just loadLocal. With a size, the memory cache is
     * checked under the sized key first, e.g. "#w100#h50#a.png". On a miss the full image is
     * loaded, and only a bitmap is resized and stored under that key; byte entries and misses are
     * returned as they are.
     */
    public static final CachedImage loadSync(ImageOptions op) {
        if (!op.hasSize()) {
            return loadLocal(op);
        } else {
            ImageLoader loader = ImageLoader.getDefault();
            CachedImage image = loader.getFromMemory(op);
            if (null != image) {
                return image;
            }

            image = loadLocal(op);
            Bitmap bitmap = null;
            if (null != image && image.isBitmap()) {
                bitmap = image.asBitmap();
            } else {
                return image;
            }

            bitmap = ImageResizer.resize(bitmap, op.width, op.height);

            // If resizing returns null, the unresized image is returned and nothing is cached.
            if (null != bitmap) {
                image = CachedImage.fromBitmap(bitmap);
                String key = CachePaths.buildCacheKey(op);
                loader.putToMemory(key, image);
            }
            return image;
        }
    }

    private void initComponents() {
        requestManager = ImageManager.create(appContext);
        memoryCache = requestManager.getMemoryCache();

        dispatcher = new RequestDispatcher(requestManager.getRequestQueue(),
                requestManager.getHandler(), DiskStoreFactory.create(CachePaths.getCacheDir(appContext)));
    }

    /**
     * Uses only a disk entry that already exists. No download is started here, and the file is
     * decoded as a local path, at the requested size when there is one.
     */
    private CachedImage loadFromDiskCache(ImageOptions op) {
        // requestFile only looks in the file store, so this never queues a download.
        FileRequest req = FileRequest.create(op.url, op.cacheable, 1, "");
        DiskEntry file = requestFile(req);
        if (null != file) {
            ImageOptions local = ImageOptions.create(file.path);
            local.width = op.width;
            local.height = op.height;
            local.cacheable = false;
            return loadSync(local);
        }
        return null;
    }

    private final static CachedImage loadLocal(ImageOptions op) {
        String url = op.url;
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ImageLoader loader = ImageLoader.getDefault();
        CachedImage image = loader.getFromMemory(op);
        if (null != image) {
            return image;
        }

        // Any url starting with "http", https included, gives null, so network images come only
        // through loadBitmap or loadFile.
        if (url.startsWith("http")) {
            return null;
        }

        return LocalImageLoader.load(url);
    }

    public DiskEntry requestFile(FileRequest op) {
        return dispatcher.getFile(op);
    }

    public final CachedImage getFromMemory(ImageOptions op) {
        return requestManager.getCached(op);
    }

    /**
     * Hands the expiry to the file store's eviction; the memory cache is not touched.
     */
    public void trimMemory(long expire) {
        dispatcher.evictOld(expire);
    }

    /**
     * Cached and downloaded results are handled alike: onFile fires whenever the ticket carries an
     * entry. A null callback drops both results and errors.
     */
    public final void loadFile(FileRequest op, final FileCallback callback) {
        RequestDispatcher.TicketCallback batch = new RequestDispatcher.TicketCallback() {
            @Override
            public void onResult(RequestDispatcher.Ticket ticket, boolean cache) {
                if (null == callback) {
                    return;
                }

                DiskEntry file = ticket.getFile();
                if (cache && file != null) {
                    callback.onFile(file);
                } else if (file != null) {
                    callback.onFile(file);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                if (null != callback) {
                    ImageError err = ImageError.create(
                            error.getErrorCode(), error.getErrorMessage());
                    callback.onError(err);
                }
            }
        };

        dispatcher.load(op, batch);
    }

    /**
     * Tries the file store synchronously first. Otherwise the request goes to the manager, which
     * must be called on the main thread. On a miss, its first, immediate onResult carries a null
     * result, which this listener ignores.
     */
    public final void loadBitmap(ImageOptions op, final ImageCallback callback) {
        if (null == callback) {
            return;
        }

        CachedImage image = loadFromDiskCache(op);
        if (image != null) {
            callback.onGetSuccess(image);
            return;
        }

        ImageManager.ResultListener listener = new ImageManager.ResultListener() {
            @Override
            public void onResult(ImageManager.Waiter waiter, boolean isCache) {
                CachedImage result = waiter.getResult();
                if (isCache && result != null) {
                    callback.onGetSuccess(result);
                } else if (result != null) {
                    callback.onGetSuccess(result);
                }
            }

            @Override
            public void onErrorResponse(RequestError o) {
                ImageError err = ImageError.create(o.getErrorCode(), o.getErrorMessage());
                callback.onGetError(err);
            }
        };

        requestManager.load(op, listener);
    }

    /**
     * Goes to ImageCache.put, which keeps any existing entry for the same key.
     */
    public final void putToMemory(String key, CachedImage image) {
        memoryCache.put(key, image);
    }
}
