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

    private static volatile FrescoPingbackHandler pingbackHandler;
    private static volatile long memoryStaticInterval;
    private static volatile boolean postMemoryHitInfo;

    /** The receiver of the image pingbacks; with none, nothing is sent. */
    public static void setPingbackHandler(FrescoPingbackHandler handler) {
        pingbackHandler = handler;
    }

    public static FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    /** How often (ms) the memory-cache statistics are to be sent. */
    public static void setMemoryStaticInterval(long intervalMs) {
        memoryStaticInterval = intervalMs;
    }

    public static long getMemoryStaticInterval() {
        return memoryStaticInterval;
    }

    /** Whether memory-cache hits are reported too. */
    public static void setPostMemeryHitInfo(boolean post) {
        postMemoryHitInfo = post;
    }

    /**
     * Sends the loader's set-up (memory class, cache size, bitmap config) as one pingback.
     */
    public static void handleSettingInfo(Map<String, String> settingInfos) {
        FrescoPingbackHandler handler = pingbackHandler;
        if (handler == null || settingInfos == null) {
            return;
        }
        Map<String, String> params = new java.util.HashMap<>(settingInfos);
        params.put("type", "setting");
        handler.onPingback(params);
    }

    /**
     * A view starts loading url: its page, size and whether it is on screen are kept with the
     * url's pingback info, with the start time, until the image is set.
     */
    public static void onImageViewInit(String url, android.app.Activity activity, int viewHeight,
                                       int viewWidth, boolean attached,
                                       Map<String, String> pingbackInfoExpand) {
        QYFrescoPingbackInfo info = putPingbackInfo(url);
        if (info == null) {
            return;
        }
        Map<String, String> expand = info.pingbackInfoExpand != null
                ? info.pingbackInfoExpand : new java.util.HashMap<String, String>();
        if (pingbackInfoExpand != null) {
            expand.putAll(pingbackInfoExpand);
        }
        expand.put("url", url);
        if (activity != null) {
            expand.put("page", activity.getClass().getSimpleName());
        }
        expand.put("viewHeight", String.valueOf(viewHeight));
        expand.put("viewWidth", String.valueOf(viewWidth));
        expand.put("attached", attached ? "1" : "0");
        expand.put("startTime", String.valueOf(android.os.SystemClock.elapsedRealtime()));
        info.pingbackInfoExpand = expand;
    }

    /**
     * The image of url is set: sends its load pingback (what onImageViewInit kept, the view size
     * now, the image size and format when known, the time taken) and forgets the url.
     */
    public static void onFinalImageSet(String url, android.app.Activity activity, int viewHeight,
                                       int viewWidth, Integer imageWidth, Integer imageHeight,
                                       String imageFormat, Map<String, String> extra) {
        QYFrescoPingbackInfo info = removePingbackInfo(url);
        FrescoPingbackHandler handler = pingbackHandler;
        if (handler == null) {
            return;
        }
        Map<String, String> params = new java.util.HashMap<>();
        if (info != null && info.pingbackInfoExpand != null) {
            params.putAll(info.pingbackInfoExpand);
        }
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("type", "load");
        params.put("url", url);
        if (activity != null) {
            params.put("page", activity.getClass().getSimpleName());
        }
        params.put("viewHeight", String.valueOf(viewHeight));
        params.put("viewWidth", String.valueOf(viewWidth));
        if (imageWidth != null) {
            params.put("imageWidth", String.valueOf(imageWidth));
        }
        if (imageHeight != null) {
            params.put("imageHeight", String.valueOf(imageHeight));
        }
        if (imageFormat != null) {
            params.put("imageFormat", imageFormat);
        }
        String start = params.get("startTime");
        if (start != null) {
            try {
                params.put("cost", String.valueOf(
                        android.os.SystemClock.elapsedRealtime() - Long.parseLong(start)));
            } catch (NumberFormatException ignored) {
                // no start time, no cost
            }
        }
        handler.onPingback(params);
    }
}
