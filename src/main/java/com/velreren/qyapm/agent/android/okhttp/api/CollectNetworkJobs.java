package com.velreren.qyapm.agent.android.okhttp.api;

import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * What the agent collects from the network stack and the businesses: traffic per request, network
 * records (built by the interceptor or reported by the HTTP adapter as JSON), extra data joined
 * to a record later, and business traces with their summaries. The switches tell callers whether
 * collecting is on before they build data.
 */
public interface CollectNetworkJobs extends NetworkJobManager.BizTraceCollector {

    /** Adds this many bytes of traffic to the request's host. */
    void flowCache(HttpUrl httpUrl, long flow);

    /** One record the interceptor built. */
    void collect(String httpUrl, HttpModel model);

    /** One record the HTTP adapter reported as JSON. */
    void collect(String httpUrl, JSONObject map);

    /** As collect(url, map), for one phase of the request. */
    void collect(String httpUrl, JSONObject map, String phase);

    /** As collect(url, map); the sampling rate applies only when the flag is true. */
    void collect(String httpUrl, JSONObject map, boolean checkRate);

    /** Extra data for the record stored under uniqueKey. */
    void collect(String url, String phase, String uniqueKey, JSONObject data);

    void sumBizTrace(HashMap<String, Object> map);

    void sumBizTrace(List<HashMap<String, Object>> list);

    /** Whether adapter records are collected at the sampling rate. */
    boolean getRateSwitch();

    /** Whether TCP timings are collected. */
    boolean getTCPSwitch();
}
