package com.evdavex.image.loader;

import com.evdavex.image.net.Request;
import com.evdavex.image.net.RequestCallbacks;
import com.evdavex.image.net.RequestError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the body into a file of its own, outside the disk cache.
 */
class NetworkRequest extends Request<NetworkRequest.Response> {

    static class Response {
        final File file;

        /** The url's file extension, or "" when it has none. */
        final String suffix;

        Response(File file, String suffix) {
            this.file = file;
            this.suffix = suffix;
        }
    }

    private final String filePath;

    NetworkRequest(String url, RequestCallbacks.Listener<Response> listener,
                   RequestCallbacks.ErrorListener errorListener, String filePath) {
        // No cache key, so the body never goes into the disk cache.
        super(url, null, listener, errorListener);
        this.filePath = filePath;
    }

    @Override
    protected Response parse(byte[] data) throws RequestError {
        File file = new File(filePath);
        // The missing folders are created first, or the stream could not open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A write failure is reported as BAD_DATA.
            throw new RequestError(RequestError.BAD_DATA, e.toString());
        }
        String name = getUrl().replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return new Response(file, dot < 0 ? "" : name.substring(dot + 1));
    }
}
