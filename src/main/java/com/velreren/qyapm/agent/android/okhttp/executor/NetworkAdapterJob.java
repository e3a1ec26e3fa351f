package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONObject;

/**
 * Stores one network record the HTTP adapter reported as JSON (method, status or error code,
 * timings in ms and sizes in bytes), optionally for one phase of the request. The JSON is kept
 * whole as the record's extra data, so nothing the adapter sent is lost.
 */
public class NetworkAdapterJob implements Runnable {

    private final String httpUrl;
    private final JSONObject data;
    private final String phase;

    public NetworkAdapterJob(String httpUrl, JSONObject data) {
        this(httpUrl, data, null);
    }

    public NetworkAdapterJob(String httpUrl, JSONObject data, String phase) {
        this.httpUrl = httpUrl;
        this.data = data;
        this.phase = phase;
    }

    @Override
    public void run() {
        if (data == null) {
            return;
        }
        HttpModel model = new HttpModel();
        model.setHttpUrl(httpUrl);
        model.setMethod(data.optString("method", ""));
        model.setStatusCode(data.optInt("status", data.optInt("statusCode", 0)));
        model.setErrorCode(data.optInt("error", data.optInt("errorCode", 0)));
        model.setStartTime(data.optLong("start", data.optLong("startTime", 0)));
        model.setTotalTime(data.optLong("total", data.optLong("totalTime", 0)));
        model.setDnsTime(data.optLong("dns", data.optLong("dnsTime", 0)));
        model.setConnectTime(data.optLong("connect", data.optLong("connectTime", 0)));
        model.setSslTime(data.optLong("ssl", data.optLong("sslTime", 0)));
        model.setFirstByteTime(data.optLong("ttfb", data.optLong("firstByteTime", 0)));
        model.setRequestSize(data.optLong("reqSize", data.optLong("requestSize", 0)));
        model.setResponseSize(data.optLong("respSize", data.optLong("responseSize", 0)));
        model.setExtraData(data.toString());
        NetCommonStorage storage = NetCommonStorage.getInstance();
        if (!storage.isStorageEnabled()) {
            return;
        }
        String key = httpUrl == null ? "" : httpUrl;
        if (phase != null) {
            key = key + "#" + phase;
        }
        storage.put(storage.checkDup(key), model);
    }
}
