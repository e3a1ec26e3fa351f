package resourcecache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which pages are answered from the offline web packages: the offline package manager marks a
 * page url when its package is ready, and unmarks it when the package is removed.
 */
public final class ResourceCacheChecker {

    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<String>());

    private ResourceCacheChecker() {
    }

    public static void markCached(String url) {
        if (url != null) {
            CACHED.add(strip(url));
        }
    }

    public static void unmark(String url) {
        if (url != null) {
            CACHED.remove(strip(url));
        }
    }

    /** True when the page (query and fragment ignored) comes from an offline package. */
    public static boolean isCached(String url) {
        return url != null && CACHED.contains(strip(url));
    }

    private static String strip(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            cut = q;
        }
        int f = url.indexOf('#');
        if (f >= 0 && f < cut) {
            cut = f;
        }
        return url.substring(0, cut);
    }
}
