package com.dorrobex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dorrobex.ui.image.DrawableCallback;
import com.evdavex.image.loader.CachedImage;
import com.evdavex.image.loader.ImageCallback;
import com.evdavex.image.loader.ImageError;
import com.evdavex.image.loader.ImageLoader;
import com.evdavex.image.loader.ImageOptions;

import java.net.URI;

/**
 * What styles need of the framework: resolving urls and loading images as drawables.
 */
public class UiContext {

    private final Context context;

    private final PathResolver pathResolver = new PathResolver();

    private final DrawableLoader imageLoader = new DrawableLoader();

    public UiContext(Context context) {
        this.context = context;
    }

    public PathResolver getPathResolver() {
        return pathResolver;
    }

    public DrawableLoader getImageLoader() {
        return imageLoader;
    }

    public static class PathResolver {
        /**
         * A relative url against the base path, a folder; an absolute one (with a scheme, or a
         * path from the root) as it is. Null when the url is not a valid one.
         */
        public String resolve(String basePath, String url) {
            // A scheme is a letter followed by letters, digits, '+', '.' or '-', then a colon, as
            // in "data:...".
            if (url.startsWith("/") || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
                return url;
            }
            try {
                // The slash keeps the base's last segment: base "img" and url "a.png" give
                // "img/a.png"; without it, resolve would replace "img".
                return URI.create(basePath.endsWith("/") ? basePath : basePath + "/").resolve(url).toString();
            } catch (IllegalArgumentException e) {
                // URI syntax errors, such as a space in the url, end here.
                return null;
            }
        }
    }

    /**
     * Loads through the image loader: a local image at once, an http one when it arrives.
     */
    public class DrawableLoader {
        public void load(ImageOptions op, final DrawableCallback callback) {
            // A local image is loaded on this thread, and the callback runs before load returns.
            if (op.isLocal()) {
                deliver(ImageLoader.loadSync(op), callback);
            } else if (op.isNetwork()) {
                ImageLoader.getDefault().loadBitmap(op, new ImageCallback() {
                    @Override
                    public void onGetSuccess(CachedImage image) {
                        deliver(image, callback);
                    }

                    @Override
                    public void onGetError(ImageError error) {
                        // On an error the callback is not called, and the view keeps what it had.
                        System.err.println("image " + op.url + ": " + error.code + " " + error.message);
                    }
                });
            }
        }

        /**
         * Bytes are decoded here. A null image, or bytes that do not decode, give no callback.
         */
        private void deliver(CachedImage image, DrawableCallback callback) {
            Bitmap bitmap = null;
            if (image != null && image.isBitmap()) {
                bitmap = image.asBitmap();
            } else if (image != null && image.isBytes()) {
                bitmap = BitmapFactory.decodeByteArray(image.asBytes(), 0, image.asBytes().length);
            }
            if (bitmap != null) {
                // The context's resources give the drawable the display's density.
                callback.onDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }
}
