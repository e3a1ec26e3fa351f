package http;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.logging.Logger2;

/**
 * Opens the plain HTTP connections the ad app downloads read from (file size probe, ranged
 * download). The connection is set up but not yet connected; the first read of the response
 * connects it.
 */
public final class HttpClient2 {

    private HttpClient2() {
    }

    /**
     * timeoutMs bounds both connecting and each read. Returns null for an empty or malformed URL
     * or when the connection cannot be opened.
     */
    public static HttpURLConnection openConnection(String url, String method, int timeoutMs,
            Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(TextUtils.isEmpty(method) ? "GET" : method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            return connection;
        } catch (Exception e) {
            Logger2.error("HttpClient2", "open " + url + " failed: " + e);
            return null;
        }
    }
}
