package com.galrivan.iv.ivcore.network;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Collects the parameters and headers of one request and sends it through its NetworkClient.
 * Parameters keep their values (strings, numbers, JSON trees): a GET sends them as query text, a
 * POST as a form, or as a JSON body when the "Content-Type" header says application/json. Several
 * callers name the same step differently (addParam or putString, enqueue, execute or send); the
 * pairs do the same.
 */
public class RequestBuilder {
    private final NetworkClient client;
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean post;

    public RequestBuilder(NetworkClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    // ---- parameters ----

    public RequestBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder putString(String key, String value) {
        return addParam(key, value);
    }

    public RequestBuilder addStringParam(String key, String value) {
        return addParam(key, value);
    }

    public RequestBuilder addQueryParam(String key, String value) {
        return addParam(key, value);
    }

    public RequestBuilder addLongParam(String key, long value) {
        return addParam(key, value);
    }

    public RequestBuilder putLong(String key, long value) {
        return addParam(key, value);
    }

    public RequestBuilder addNumberParam(String key, Number value) {
        return addParam(key, value);
    }

    public RequestBuilder addIntParam(String key, int value) {
        return addParam(key, value);
    }

    public RequestBuilder putInt(String key, int value) {
        return addParam(key, value);
    }

    /**
     * A JSON tree (Gson or org.json) sent as a nested object in a JSON body, or as its text.
     */
    public RequestBuilder addJsonParam(String key, Object json) {
        return addParam(key, json);
    }

    public RequestBuilder putJson(String key, Object json) {
        return addParam(key, json);
    }

    /**
     * Adds every entry; a null map adds nothing.
     */
    public RequestBuilder addParams(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public RequestBuilder setParams(Map<String, ?> values) {
        return addParams(values);
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestBuilder header(String name, String value) {
        return addHeader(name, value);
    }

    /**
     * Signs the parameters added so far and adds the signature as parameter {@code name}: the
     * entries sorted by key are joined as key + kvSeparator + value with separator between them,
     * then tail and the secret are appended, and the MD5 of that text in lower-case hex is the
     * signature.
     */
    public RequestBuilder addSignature(String name, String secret, String separator,
                                       String kvSeparator, String tail) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                text.append(separator);
            }
            String key = keys.get(i);
            text.append(key).append(kvSeparator).append(textOf(params.get(key)));
        }
        text.append(tail).append(secret);
        return addParam(name, md5(text.toString()));
    }

    public RequestBuilder putToken(String name, String secret, String separator,
                                   String kvSeparator, String tail) {
        return addSignature(name, secret, separator, kvSeparator, tail);
    }

    /**
     * The parameters as text, the way a GET sends them.
     */
    public Map<String, String> getParams() {
        Map<String, String> text = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            text.put(entry.getKey(), textOf(entry.getValue()));
        }
        return text;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    // ---- sending ----

    /**
     * Ends the building chain; the request is sent by one of the send methods below.
     */
    public RequestBuilder build() {
        return this;
    }

    /**
     * Same as {@link #build()}.
     */
    public RequestBuilder prepare() {
        return build();
    }

    /**
     * Sends the request as a POST from now on.
     */
    public RequestBuilder asPost() {
        post = true;
        return this;
    }

    /**
     * Sends asynchronously, as a GET unless {@link #asPost()} was called; the callback gets the
     * result.
     */
    public <T> NetworkClient.Cancelable enqueue(ResultCallback2<T> callback) {
        if (post) {
            return client.enqueuePostWithHeaders(url, new LinkedHashMap<>(params), headers, callback);
        }
        return client.enqueueGet(url, getParams(), headers, callback);
    }

    public <T> NetworkClient.Cancelable execute(ResultCallback2<T> callback) {
        return enqueue(callback);
    }

    public <T> NetworkClient.Cancelable send(ResultCallback2<T> callback) {
        return enqueue(callback);
    }

    public <T> NetworkClient.Cancelable sendRequest(ResultCallback2<T> callback) {
        return enqueue(callback);
    }

    /**
     * Sends asynchronously as a GET.
     */
    public <T> NetworkClient.Cancelable get(ResultCallback2<T> callback) {
        post = false;
        return enqueue(callback);
    }

    /**
     * Sends asynchronously as a POST.
     */
    public <T> NetworkClient.Cancelable post(ResultCallback2<T> callback) {
        post = true;
        return enqueue(callback);
    }

    /**
     * Sends a GET and blocks until the body arrives; null on any failure.
     */
    public ResponseBody get() {
        return client.getResponseBody(url, getParams(), headers);
    }

    /**
     * Sends a POST and blocks until the body arrives; null on any failure.
     */
    public ResponseBody post() {
        return client.postResponseBody(url, new LinkedHashMap<>(params), headers);
    }

    public ResponseBody executeGet() {
        return get();
    }

    public ResponseBody executePost() {
        return post();
    }

    /**
     * Sends and blocks until the body arrives, as a GET unless {@link #asPost()} was called; null
     * on any failure.
     */
    public ResponseBody execute() {
        return post ? post() : get();
    }

    private static String textOf(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, hash).toString(16);
            StringBuilder padded = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) {
                padded.append('0');
            }
            return padded.append(hex).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
