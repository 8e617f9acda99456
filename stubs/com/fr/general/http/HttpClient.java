package com.fr.general.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's HTTP client: a GET of the URL through java.net, its body read as
 * UTF-8 text. An answer with an error status throws.
 */
public class HttpClient {
    private final String url;
    private int timeout;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * Connect and read timeout in milliseconds; 0 waits without end.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getResponseText() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
