/*
 * Adds, swaps or strips the _width_height tag that image URLs carry before their extension, and
 * builds a sized URL that carries the original as a fallback query parameter.
 */
package com.galrivan.iv.ivbase.util;

import org.velreren.basecard.common.utils.StringUtils2;
import app.logging.Logger2;
public class PicUrlUtils {
    /**
     * Inserts before the last dot, so ("p/c.jpg", 100, 200) gives "p/c_100_200.jpg". With no dot,
     * lastIndexOf is -1 and insert throws.
     */
    public static String insertSizeSuffix(String oldUrl, int w, int h) {
        if (StringUtils2.isEmpty(oldUrl)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(oldUrl);
        sb.insert(sb.lastIndexOf("."), "_" + w + "_" + h);
        return sb.toString();
    }

    /**
     * ("p/c_260_360.jpg", 100, 200) gives "p/c_100_200.jpg?fallback=p/c_260_360.jpg"; the appended
     * oldUrl is not encoded.
     */
    public static String getSizedUrlWithFallback(String oldUrl, int w, int h) {
        if (StringUtils2.isEmpty(oldUrl)) {
            return "";
        }
        Logger2.logDebug("PicUrlUtils", "getSizedUrlWithFallback oldUrl - " + oldUrl);
        String regex = ".*" + "_\\d+_\\d+\\." + ".*";
        String sizedUrl;
        if (oldUrl.matches(regex)) {
            sizedUrl = oldUrl.replaceAll("_\\d+_\\d+\\.", "_" + w + "_" + h + ".");
        } else {
            StringBuilder sb = new StringBuilder(oldUrl);
            sb.insert(sb.lastIndexOf("."), "_" + w + "_" + h);
            sizedUrl = sb.toString();
        }
        return sizedUrl + ((sizedUrl.contains("?")) ? "&fallback=" : "?fallback=") + oldUrl;
    }

    /**
     * Returns null, not "", for empty input. Any query string is dropped first, so
     * "p/c_260_360.jpg?x=1" becomes "p/c.jpg".
     */
    public static String stripSizeSuffix(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String baseUrl = url;
        if (url.contains("?")) {
            baseUrl = url.split("\\?")[0];
        }
        String regex = ".*" + "_\\d+_\\d+\\." + ".*";
        if (baseUrl.matches(regex)) {
            baseUrl = baseUrl.replaceAll("_\\d+_\\d+\\.", ".");
        }
        return baseUrl;
    }

    /**
     * 将 url 中的 "_宽_高." 替换为给定的尺寸
     */
    public static String replaceSizeSuffix(String url, int width, int height) {
        // A URL without a size tag comes back unchanged; a null url throws inside the try and null
        // is returned.
        try {
            String newString = width + "_" + height;
            String regex = "(_\\d+_\\d+\\.)";
            return url.replaceAll(regex, "_" + newString + ".");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
