package com.iqiyi.passportsdk.host;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.Map;

import app.callback.HttpRequestConfig;
import app.callback.RequestExecutor;
import app.callback.ResponseCallback;
import app.callback.ResponseParser;

/**
 * Sends the passport SDK's requests (PassportSdk.getDataApi()) through the project's HTTP client:
 * a request with params is a POST of those params, one without a GET of the url. The JSON answer
 * goes through the request's parser and then to its callback; a failed request or parse reaches
 * the callback's onFailed. A request marked sync runs on the calling thread.
 */
public class PassportRequestExecutor implements RequestExecutor {

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    @Override
    public <T> void request(final HttpRequestConfig httpRequestConfig) {
        if (httpRequestConfig == null || httpRequestConfig.getUrl() == null) {
            return;
        }
        final Request<JSONObject> request = buildRequest(httpRequestConfig);
        if (httpRequestConfig.isSync()) {
            Response<JSONObject> response = request.execute();
            if (response != null && response.isSuccess()) {
                deliver(httpRequestConfig, response.result);
            } else {
                fail(httpRequestConfig, response != null && response.error != null
                        ? response.error : new HttpException("request failed"));
            }
            return;
        }
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliver(httpRequestConfig, response);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                fail(httpRequestConfig, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Request<JSONObject> buildRequest(HttpRequestConfig config) {
        Request.Builder<JSONObject> builder = new Request.Builder<JSONObject>().url(config.getUrl());
        Map<String, String> params = config.getParams();
        if (params != null) {
            builder.method(Request.Method.POST).addParams(params);
        } else {
            builder.method(Request.Method.GET);
        }
        Map<String, String> headers = config.getHeaders();
        if (headers != null) {
            builder.setHeaders(headers);
        }
        // Callers pass small timeouts such as 2 in seconds; larger ones are milliseconds.
        int timeout = config.getTimeout();
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT_MS;
        } else if (timeout < 1000) {
            timeout *= 1000;
        }
        builder.connectTimeOut(timeout).readTimeOut(timeout);
        if (config.getRetryCount() > 0) {
            builder.maxRetry(config.getRetryCount());
        }
        if (config.isSkipCache()) {
            builder.cacheMode(Request.CACHE_MODE.ONLY_NET, null, 0);
        }
        return builder.build(JSONObject.class);
    }

    @SuppressWarnings("unchecked")
    private void deliver(HttpRequestConfig config, JSONObject json) {
        ResponseCallback callback = config.getCallback();
        Object result;
        try {
            ResponseParser parser = config.getParser();
            result = json != null ? parser.parse(json) : null;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailed(e);
            }
            return;
        }
        // A null result is handed on as it is: the callers' callbacks treat it as a failure.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void fail(HttpRequestConfig config, Object reason) {
        ResponseCallback callback = config.getCallback();
        if (callback != null) {
            callback.onFailed(reason);
        }
    }
}
