package com.landerel.cloudcast;

import java.util.Map;

/**
 * The network requests of the cloud cast API, given to CloudCastHttpApi.init. Methods are
 * {@link #METHOD_GET} (params go into the query) and {@link #METHOD_POST} (body is the JSON text).
 */
public interface IHttpRequester {
    int METHOD_GET = 1;
    int METHOD_POST = 2;

    /**
     * Answer of one request; a null callback is allowed and gets nothing.
     */
    interface CallBack {
        void onSuccess(String response);

        void onFailure(int code, String message);
    }

    void request(int method, String url, Map<String, String> headers, Map<String, String> params,
            String body, CallBack callback);
}
