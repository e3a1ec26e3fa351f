package app.util2;

import android.app.Activity;
import android.net.Uri;

import app.error.ErrorReporter;

import java.net.URI;

public class UrlUtils {
    /**
     * 检测 是否来自哪个外部url跳链
     */
    public static Uri getReferrer(Activity activity) {
        return activity.getReferrer();
    }

    /**
     * 获取http/https url的host
     * @return
     */
    public static String extractHost(String url) {
        if (url == null || "".equals(url.trim())) {
            return null;
        }
        String headlessUrl = url.trim();
        if (headlessUrl.length() <= 0) {
            return null;
        }
        if (!(headlessUrl.startsWith("http://") || headlessUrl.startsWith("https://"))) {
            return null;
        }

        headlessUrl = autoClipTailParam(headlessUrl);
        URI uri = null;
        try {
            uri = new URI(headlessUrl);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // A parse failure is reported and yields "", while rejected input yields null, so callers
        // can tell the two apart.
        return uri != null ? uri.getHost() : "";
    }

    /**
     * 判断是否有参数
     * @return
     */
    private static boolean hasParam(final String url) {
        return url.indexOf("?") > 0;
    }
    /**
     * 切割尾部携带的参数
     *
     * @param url
     * @return
     */
    private static String autoClipTailParam(final String url) {
        if (!hasParam(url)) {
            return url;
        }
        int keyIndex = url.indexOf("?");
        return url.substring(0, keyIndex);
    }

    /**
     * Test whether a string is empty or null.
     */
    /**
     * The url without its query and fragment, the key calls to one address are grouped by in the
     * network statistics; "" for null.
     */
    public static String getUrlKey(String url) {
        String key = apmcache.PageInfoCache.normalizeUrl(url);
        return key == null ? "" : key;
    }

    public static boolean isEmptyOrNull(String string) {
        // The word "null" in any letter case, such as "NULL", also counts as empty.
        return string == null || "".equals(string) || "null".equals(string)
                || (string.length() == 4 && string.toLowerCase().equals("null"));
    }

    /**
     * Test whether a string is not empty and not null.
     */
    public static boolean isNotEmptyOrNull(String string) {
        return !isEmptyOrNull(string);
    }
}
