/*
 * Turns one IHttpRequester call into a Request of the app's network client and maps its answer
 * back to the CallBack. A Content-Type entry in the headers is not sent as a header; it becomes
 * the body's content type, which is JSON by default. Every other header is added as given. Success
 * hands over the text answer, and failure passes the HTTP status with the exception message.
 */
package com.landerel.cloudcast;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.Map;

/**
 * The cloud cast API's requests sent through the app's network client. Answers come back on
 * the network thread as text; a failure carries the HTTP status, or 0 when nothing came back.
 */
public class CloudCastHttpRequester implements IHttpRequester {
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    @Override
    public void request(int method, String url, Map<String, String> headers, Map<String, String> params,
            String body, final CallBack callback) {
        Request.Builder<String> builder = new Request.Builder<String>();
        builder.url(url);
        // Any method other than METHOD_POST, e.g. 3, is sent as GET.
        builder.method(method == METHOD_POST ? Request.Method.POST : Request.Method.GET);
        builder.disableAutoAddParams();
        builder.callBackOnWorkThread();
        if (params != null) {
            builder.addParams(params);
        }
        Request<String> request = builder.build(String.class);
        String contentType = JSON_TYPE;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Matched without regard to case, so with headers {content-type: text/plain, X-A:
                // 1} the body is typed text/plain and only X-A is added as a header.
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                } else {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // With no body, no content type is set at all, not even one taken from the headers.
        if (body != null) {
            request.setBodyContentType(contentType);
            request.setJsonBody(body);
        }
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (callback != null) {
                    // A failure without a network response gives code 0.
                    int code = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                    callback.onFailure(code, e.getMessage());
                }
            }
        });
    }
}
