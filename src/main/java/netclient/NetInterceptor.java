package netclient;

import org.velreren.net.Response;

import java.io.InputStream;

/**
 * A step of the image client's request chain. An interceptor may rewrite the request before it
 * goes on (chain.proceed) and may look at, retry or replace the response that comes back.
 * Interceptors run in the order they were added to the client; after the last one the request
 * goes to the network.
 */
public interface NetInterceptor {

    Response<InputStream> intercept(Chain chain);

    /**
     * The rest of the chain as one interceptor sees it.
     */
    interface Chain {

        /** The request as it reached this interceptor. */
        NetRequest request();

        /** Passes the request to the next interceptor, or to the network after the last. */
        Response<InputStream> proceed(NetRequest request);
    }
}
