package com.fr.general.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's HTTP client: a UTF-8 GET through java.net; an error status throws.
 */
public class HttpClient {
    private final String url;
    private int timeout;

    public HttpClient(String url) {
        this.url = url;
    }

    /** Connect and read timeout in milliseconds; 0 waits without end. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getResponseText() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
