package image.pingback;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the image loader knows about each image URL for its load pingbacks: the pingback info of
 * a URL being loaded, and the URLs whose HEIC version failed, so later loads ask for another
 * format. The loader records them; the network interceptors read and extend them.
 */
public final class FrescoPingbackManager {

    private static final Map<String, QYFrescoPingbackInfo> INFOS = new ConcurrentHashMap<>();
    private static final Set<String> HEIC_FAIL_URLS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private FrescoPingbackManager() {
    }

    /**
     * The pingback info of one image load; pingbackInfoExpand holds extra fields the network
     * steps add (such as isHostAggregate).
     */
    public static class QYFrescoPingbackInfo {
        public final String url;
        public Map<String, String> pingbackInfoExpand;

        public QYFrescoPingbackInfo(String url) {
            this.url = url;
        }
    }

    /** Starts (or returns) the pingback info of a URL being loaded. */
    public static QYFrescoPingbackInfo putPingbackInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        QYFrescoPingbackInfo info = INFOS.get(url);
        if (info == null) {
            info = new QYFrescoPingbackInfo(url);
            INFOS.put(url, info);
        }
        return info;
    }

    /** The pingback info of the URL, or null when the loader recorded none. */
    public static QYFrescoPingbackInfo getPingbackInfo(String url) {
        return TextUtils.isEmpty(url) ? null : INFOS.get(url);
    }

    /** Drops the info once the load's pingback is sent. */
    public static QYFrescoPingbackInfo removePingbackInfo(String url) {
        return TextUtils.isEmpty(url) ? null : INFOS.remove(url);
    }

    /** Remembers that the HEIC version of this URL failed to load. */
    public static void addHeicFailUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            HEIC_FAIL_URLS.add(url);
        }
    }

    /** Whether the HEIC version of this URL failed before. */
    public static boolean isCantainHeicFailUrl(String url) {
        return !TextUtils.isEmpty(url) && HEIC_FAIL_URLS.contains(url);
    }
}
