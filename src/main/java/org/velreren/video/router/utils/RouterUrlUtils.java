package org.velreren.video.router.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Route url helpers: the path segments of a route url and the decoding of its param values.
 */
public final class RouterUrlUtils {

    private RouterUrlUtils() {
    }

    /**
     * The non-empty path segments after the scheme ("scheme://"), without query or fragment:
     * "iqiyi://router/page/:i{id}?a=1" gives [router, page, :i{id}]. Empty for an empty url.
     */
    public static List<String> splitPath(String url) {
        List<String> segments = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return segments;
        }
        String path = url;
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            path = path.substring(schemeEnd + 3);
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        for (String segment : path.substring(0, end).split("/")) {
            if (!TextUtils.isEmpty(segment)) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * The UTF-8 decoded value; the value as it is when it cannot be decoded.
     */
    public static String decodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
