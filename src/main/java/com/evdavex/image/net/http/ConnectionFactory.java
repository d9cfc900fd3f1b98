package com.evdavex.image.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection for a URL.
 */
public class ConnectionFactory {

    /**
     * 15 seconds each to connect and to wait on each read. When one expires a
     * SocketTimeoutException is thrown, which is an IOException.
     */
    private static final int TIMEOUT_MS = 15000;

    public HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
