/*
 * Ties a sent request to its callback. cancel() cancels the request and clears the callback, so
 * the delivery code in NetworkClient, which reads getCallback(), drops later results.
 */
package com.galrivan.iv.ivcore.network;

import org.velreren.net.Request;

public class RequestHandle<T> implements NetworkClient.Cancelable {
    private final Request<?> request;
    private ResultCallback2<T> callback;

    public RequestHandle(Request<?> request, ResultCallback2<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    public ResultCallback2<T> getCallback() {
        return callback;
    }

    @Override
    public void cancel() {
        request.cancel();
        callback = null;
    }

    @Override
    public boolean isCanceled() {
        return request.isCanceled();
    }
}
