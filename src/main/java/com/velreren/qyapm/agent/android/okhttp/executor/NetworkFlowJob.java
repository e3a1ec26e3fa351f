package com.velreren.qyapm.agent.android.okhttp.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * Adds the bytes of one request to its host's traffic count. The counts live for the process and
 * are read (and reset) with takeFlows.
 */
public class NetworkFlowJob implements Runnable {

    private static final Map<String, Long> FLOWS = new ConcurrentHashMap<>();

    private final HttpUrl httpUrl;
    private final long flow;

    public NetworkFlowJob(HttpUrl httpUrl, long flow) {
        this.httpUrl = httpUrl;
        this.flow = flow;
    }

    @Override
    public void run() {
        if (httpUrl == null || flow <= 0) {
            return;
        }
        FLOWS.merge(httpUrl.host(), flow, Long::sum);
    }

    /** The bytes per host since the last call; the counts start again at zero. */
    public static Map<String, Long> takeFlows() {
        Map<String, Long> copy = new HashMap<>();
        for (String host : FLOWS.keySet()) {
            Long bytes = FLOWS.remove(host);
            if (bytes != null) {
                copy.put(host, bytes);
            }
        }
        return copy;
    }
}
