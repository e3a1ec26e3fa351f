package ads.analytics;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ads.thread.ThreadManager;
import com.norvabex.ads.internal.common.Logger;

/**
 * The pingbacks of the ad SDK: its events (request results, ad network results, boot screen and
 * mixer results, downloads, appointments) as query strings to the pingback host. Events wait in
 * a queue (at most 100) until a flush sends them, one GET each, on the io scheduler; URLs and
 * ready pingbacks are sent at once. Events carry the ad's id and the request's values as text;
 * the SDK's own objects (ad items, contexts, configs) are sent by their text form.
 */
public final class PingbackSender {

    /** The pingback host (a placeholder host). */
    static final String PINGBACK_URL = "https://pingback.example/scp2.gif";

    private static final int MAX_QUEUED = 100;
    private static final int TIMEOUT_MS = 5000;
    private static final PingbackSender INSTANCE = new PingbackSender();

    private final List<String> queue = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private volatile int scene;
    private volatile int state;

    private PingbackSender() {
    }

    public static PingbackSender getInstance() {
        return INSTANCE;
    }

    /** The scene of the events (3 the splash), sent with each. */
    public void setScene(int scene) {
        this.scene = scene;
    }

    /** The SDK's state (20: initialised), sent with each event. */
    public void updateState(int state) {
        this.state = state;
    }

    /** Queues an event with its parameters. */
    public void sendEvent(String name, Map<?, ?> params) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", name);
        putAll(map, params);
        enqueue(map);
    }

    /** Queues an event of an ad (the item, the request or config it belongs to, and extras). */
    public void sendEvent(String name, Object item, Object ad, Map<?, ?> extraInfo) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", name);
        if (item != null) {
            map.put("ai", item);
        }
        if (ad != null) {
            map.put("ac", ad);
        }
        putAll(map, extraInfo);
        enqueue(map);
    }

    /** Same as sendEvent(name, params). */
    public void report(String name, Map<?, ?> params) {
        sendEvent(name, params);
    }

    /** Same as sendEvent(name, params). */
    public void addEvent(String name, Map<?, ?> params) {
        sendEvent(name, params);
    }

    /** The result of an ad request of the given kind ("visit"). */
    public void sendResultPingback(int resultCode, String type, Object adConfig) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", type);
        map.put("rc", resultCode);
        if (adConfig != null) {
            map.put("ac", adConfig);
        }
        enqueue(map);
    }

    /** An ad network's result for an order item. */
    public void sendAdnPingback(String type, Object orderItem, Object sdkContext, Map<?, ?> props) {
        sendEvent(type, orderItem, sdkContext, props);
    }

    /** An ad network's failure for the ad at the index. */
    public void sendAdnError(int adIndex, Object extra, Object sdkContext) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", "adnError");
        map.put("ai", adIndex);
        if (extra != null) {
            map.put("x", extra);
        }
        if (sdkContext != null) {
            map.put("ac", sdkContext);
        }
        enqueue(map);
    }

    /** The result of a mixer (boot screen) request. */
    public void sendMixerPingback(int type, Object requestId, Object status, String errMsg, int duration,
            Object pingback, String loadInfo, String bpLog) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("t", "mixer");
        map.put("y", type);
        map.put("rid", requestId);
        map.put("s", status);
        map.put("em", errMsg);
        map.put("d", duration);
        map.put("li", loadInfo);
        map.put("bp", bpLog);
        if (pingback instanceof Map) {
            putAll(map, (Map<?, ?>) pingback);
        } else if (pingback != null && !TextUtils.isEmpty(pingback.toString())) {
            sendPingback(pingback.toString());
        }
        enqueue(map);
        flush();
    }

    /** The pingback part of an ad's tunnel data: the ad and its request as text. */
    public String buildPingbackParams(Object adItem, Object sdkContext) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ai", adItem);
        map.put("ac", sdkContext);
        return toQuery(map);
    }

    /** Sends the queued events now. */
    public void flush() {
        final List<String> events;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            events = new ArrayList<>(queue);
            queue.clear();
        }
        for (String query : events) {
            sendPingback(query);
        }
    }

    /** Same as flush (the scene and extras are those of the queued events). */
    public void flush(int scene, Object extra, Object extra2) {
        flush();
    }

    /** Writes the kept log lines to the SDK log and clears them. */
    public void flushLogs() {
        final List<String> lines;
        synchronized (logs) {
            lines = new ArrayList<>(logs);
            logs.clear();
        }
        for (String line : lines) {
            Logger.log("pingback: ", line);
        }
    }

    private void enqueue(Map<String, Object> map) {
        map.put("sc", scene);
        map.put("st", state);
        String query = toQuery(map);
        synchronized (queue) {
            if (queue.size() >= MAX_QUEUED) {
                queue.remove(0);
            }
            queue.add(query);
        }
        synchronized (logs) {
            if (logs.size() >= MAX_QUEUED) {
                logs.remove(0);
            }
            logs.add(query);
        }
    }

    private static void putAll(Map<String, Object> map, Map<?, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    private static String toQuery(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * A pingback's query: the request id, the creative id and the custom info ("k:v;..."), each
     * URL-encoded; "" when all are empty.
     */
    public static String buildPingback(String requestId, String creativeId, String customInfo) {
        if (TextUtils.isEmpty(requestId) && TextUtils.isEmpty(creativeId) && TextUtils.isEmpty(customInfo)) {
            return "";
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("rid", requestId == null ? "" : requestId);
        map.put("cid", creativeId == null ? "" : creativeId);
        map.put("ci", customInfo == null ? "" : customInfo);
        return toQuery(map);
    }

    /** Sends a ready pingback query to the pingback host. */
    public static void sendPingback(String query) {
        if (!TextUtils.isEmpty(query)) {
            sendUrl(PINGBACK_URL + "?" + query);
        }
    }

    /** Sends a GET to the URL on the io scheduler; the answer is not read. */
    public static void sendUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.getIoScheduler().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    Logger.log("pingback sent: ", code);
                } catch (Exception e) {
                    Logger.log("pingback failed: ", e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
