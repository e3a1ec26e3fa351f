/*
 * Process-wide singleton that holds the request headers and the image capability list used by
 * HttpDataFetcher. setClientVersion stores a User-Agent built from the major and minor parts of a
 * version. addCapability collects distinct format names. withCapList appends those names as a
 * caplist query to URLs that have no query string yet. Both collections are concurrent, so they
 * can be changed while fetches read them.
 */
package com.norlelor.imageprovider.engine.fetcher;

import android.text.TextUtils;

import com.norlelor.imageprovider.util.ImageLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpHeaders2 {
    public static final String TAG = "ImageProvider/HttpHeader";

    private static final String WEBP_FORMAT = "webp";
    private static final String CAPLIST_PARAM = "?caplist=";
    private static final HttpHeaders2 INSTANCE = new HttpHeaders2();

    public static HttpHeaders2 getInstance() {
        return INSTANCE;
    }

    /**
     * Returned as the live map, so headers put later are seen by every subsequent connection.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<String, String>(4);

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String withCapList(String url) {
        if (capList.isEmpty()) {
            return url;
        }
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            String format = getFileExtension(url);
            if (format == null) {
                return url;
            }
            StringBuilder builder = new StringBuilder(url);
            builder.append(buildCapListQuery(format));
            return builder.toString();
        }
        return url;
    }

    private final List<String> capList = new CopyOnWriteArrayList<String>();
    /**
     * Set to 1 on the first check and never to anything else, so isWebpAllowed always returns
     * true.
     */
    private int webpState = -1; // -1: not yet checked, 1: allowed

    private boolean isWebpAllowed() {
        if (webpState < 0) {
            webpState = 1;
        }
        return webpState == 1;
    }

    public void setClientVersion(String clientVersion) {
        headers.put("User-Agent", buildUserAgent(getShortVersion(clientVersion)));
        ImageLog.info(TAG, "setClientVersion: headers = " + headers);
    }

    public void addCapability(String cap) {
        if (TextUtils.isEmpty(cap)) {
            return;
        }

        if (!isWebpAllowed() && WEBP_FORMAT.equalsIgnoreCase(cap)) {
            return;
        }

        // The duplicate check is case-sensitive, so "webp" and "WEBP" would both be kept.
        if (!capList.contains(cap)) {
            capList.add(cap);
        }
    }

    private static String buildUserAgent(String tvesVersion) {
        return "tva/tv-client.example/" + tvesVersion + "/ImageProvider";
    }

    /**
     * For example, "3.12.7" becomes "3.12" and "3" stays "3". A null version throws inside the try
     * and null is returned.
     */
    private String getShortVersion(String version) {
        try {
            String[] ret = version.split("\\.");
            return ret.length >= 2 ? ret[0] + "." + ret[1] : version;
        } catch (Exception e) {
            ImageLog.error(TAG, "getShortVersion: version=" + version, e);
            return version;
        }
    }

    private String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the last dot counts. For a URL without a file extension it may fall in the host
        // name, and the text after it is kept only if it passes the length check.
        int dotPosition = url.lastIndexOf('.');
        if (dotPosition < 0) {
            return null;
        }
        String format = null;
        if (dotPosition + 1 < url.length()) {
            dotPosition += 1;
            format = url.substring(dotPosition);
            // Extensions shorter than 2 or longer than 5 characters are rejected, e.g. "jpeg"
            // passes but "com/images" does not.
            if (format != null && (format.length() < 2 || format.length() > 5)) {
                format = null;
            }
        }
        return format;
    }

    private String buildCapListQuery(String format) {
        StringBuilder builder = new StringBuilder();
        // The URL's own extension leads the list, followed by each capability, all separated by
        // commas.
        builder.append(CAPLIST_PARAM).append(format);
        for (String append : capList) {
            builder.append(",").append(append);
        }
        return builder.toString();
    }
}
