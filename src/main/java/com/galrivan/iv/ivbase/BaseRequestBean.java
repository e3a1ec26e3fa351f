package com.galrivan.iv.ivbase;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters and headers of a GET request, kept as the bean's setters fill them, ready for
 * NetworkClient.enqueueGet.
 */
public class BaseRequestBean {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> heads = new HashMap<>();

    /**
     * The query parameters; the live map, so setters of subclasses write into it.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The request headers; the live map.
     */
    public Map<String, String> getHeads() {
        return heads;
    }
}
