package app.phone;

import android.text.TextUtils;

import java.util.Stack;

/**
 * What the web container shares of the page it shows: the current URL (with share=iqiyi added),
 * the page's tag, info and extra the page reports, and the URLs visited so far, newest on top.
 * IqiyiSchemeWebClient updates it as pages load.
 */
public final class TrialWatchingManager {

    public static volatile String currentUrl = "";
    public static volatile String pageTag = "";
    public static volatile String pageInfo = "";
    public static volatile String pageExtra = "";
    public static final Stack<String> urlStack = new Stack<>();

    private TrialWatchingManager() {
    }

    /**
     * The URL without the named query parameters (every occurrence; names match exactly); the
     * fallback when the URL is empty. The fragment is kept.
     */
    public static String removeParams(String url, String[] names, String fallback) {
        if (TextUtils.isEmpty(url)) {
            return fallback;
        }
        if (names == null || names.length == 0) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        int hash = url.indexOf('#', q);
        String base = url.substring(0, q);
        String query = hash < 0 ? url.substring(q + 1) : url.substring(q + 1, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            boolean drop = false;
            for (String n : names) {
                if (name.equals(n)) {
                    drop = true;
                    break;
                }
            }
            if (!drop) {
                if (kept.length() > 0) {
                    kept.append('&');
                }
                kept.append(pair);
            }
        }
        return kept.length() == 0 ? base + fragment : base + "?" + kept + fragment;
    }
}
