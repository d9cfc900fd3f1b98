package com.evdavex.image.net.impl;

import com.evdavex.image.net.RequestError;
import com.evdavex.image.net.http.ConnectionFactory;
import com.evdavex.image.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs GETs over HttpURLConnection, on the url as the transformer rewrites it.
 */
public class UrlHttpStack {

    public interface UrlTransformer {
        String rewriteUrl(String originalUrl);
    }

    private final UrlTransformer transformer;

    private final ConnectionFactory factory;

    public UrlHttpStack(UrlTransformer transformer, ConnectionFactory factory) {
        this.transformer = transformer;
        this.factory = factory;
    }

    /**
     * The body of a 2xx answer; any other status is a RequestError with that status.
     */
    public byte[] performGet(String url, String userAgent) throws RequestError {
        HttpURLConnection connection = null;
        try {
            // A malformed rewritten url throws MalformedURLException, an IOException, so it
            // becomes NO_RESPONSE.
            connection = factory.open(new URL(transformer.rewriteUrl(url)));
            // Without a user agent, the connection's default header is sent.
            if (!StringUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int status = connection.getResponseCode();
            // getResponseCode returns -1 for an answer that is not valid HTTP, and that lands here
            // with the same code as NO_RESPONSE. Redirects that HttpURLConnection does not follow
            // also end here.
            if (status < 200 || status > 299) {
                throw new RequestError(status, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The whole body is read into memory.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new RequestError(RequestError.NO_RESPONSE, e.toString());
        } finally {
            // Disconnects on success and on every error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
