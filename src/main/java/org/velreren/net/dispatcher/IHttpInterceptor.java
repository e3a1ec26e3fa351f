package org.velreren.net.dispatcher;

import org.velreren.net.Request;

/**
 * Sees every request just before it is sent and may change it, e.g. rewrite its URL or add
 * headers. Interceptors run in the order they were added to HttpManager.
 */
public interface IHttpInterceptor {

    void intercept(Request<?> request);
}
