package com.velreren.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Adds query parameters to a url.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * The url with each parameter appended, encoded, after "?" or "&" as the url needs; keys or
     * values that are null are left out, and so is a key the url already carries. A null url is
     * returned as it is.
     */
    public static String build(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (uri.isHierarchical() && uri.getQueryParameter(key) != null) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(value));
        }
        return sb.toString();
    }
}
