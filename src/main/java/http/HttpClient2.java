package http;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.logging.Logger2;
import net.obtedex.DomainReplacer;

/**
 * Opens the plain HTTP connections the ad app downloads read from (file size probe, ranged
 * download), the fingerprint requests and the block reports. The connection is set up but not
 * yet connected; the first read of the response connects it. The app's host settings apply to it
 * as to every request of the app's own client (see withHostSettings).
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
            HttpURLConnection connection = (HttpURLConnection) new URL(withHostSettings(url)).openConnection();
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

    /**
     * The address with the app's host settings applied, as DomainReplacer applies them to the
     * requests of the app's own client: a host in the domain-replace list is replaced, and its ssl
     * value (1 when none is set) makes it https (1) or http (0). Other addresses stay as they are.
     */
    public static String withHostSettings(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        Map<String, String> domains = DomainReplacer.getDomainMap();
        String target = host == null || domains == null ? null : domains.get(host);
        if (TextUtils.isEmpty(target)) {
            return url;
        }
        Map<String, Integer> sslMap = DomainReplacer.getSslMap();
        Integer ssl = sslMap == null ? null : sslMap.get(host);
        int sslValue = ssl == null ? 1 : ssl;
        String scheme = sslValue == 1 ? "https" : sslValue == 0 ? "http" : uri.getScheme();
        return uri.buildUpon().scheme(scheme).encodedAuthority(target).build().toString();
    }
}
