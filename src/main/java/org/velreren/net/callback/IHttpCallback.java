package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

/**
 * Result of a request sent with Request.sendRequest: the converted body, or the failure. Called
 * on the main thread unless the request was built with callBackOnWorkThread().
 */
public interface IHttpCallback<T> {

    void onResponse(T response);

    void onErrorResponse(HttpException e);
}
