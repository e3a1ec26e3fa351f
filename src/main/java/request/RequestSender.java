/*
 * Routes requests through whichever HttpClient is current at call time: each send or exec method
 * calls getHttpClient afresh, which returns the client last passed to setHttpClient, or the shared
 * default when that is null. getInstance and getClient return the same single instance, the latter
 * typed as the RequestClient interface.
 */
package request;

import android.content.Context;

import app.common.ResultCallback;
import network.HttpClient;

import org.velreren.basecard.v3.debug.CardHttpClientImplTemp;

import org.velreren.net.convert.IResponseConvert;

/**
 * Where card code sends its requests: through the HTTP client the card application set at init
 * (DefaultCardInitializer), or the default card client (CardHttpClientImplTemp) until one is set.
 */
public final class RequestSender implements RequestClient {

    private static final RequestSender INSTANCE = new RequestSender();
    private static final HttpClient DEFAULT_CLIENT = new CardHttpClientImplTemp();
    /**
     * Volatile, so a client set on one thread is seen by requests sent from another without
     * locking.
     */
    private static volatile HttpClient sHttpClient;

    private RequestSender() {
    }

    public static RequestSender getInstance() {
        return INSTANCE;
    }

    public static RequestClient getClient() {
        return INSTANCE;
    }

    /**
     * A null client falls back to the default one.
     */
    public static void setHttpClient(HttpClient httpClient) {
        sHttpClient = httpClient;
    }

    public static HttpClient getHttpClient() {
        // Read once into a local so the null check and the return see the same value even if
        // setHttpClient runs in between.
        HttpClient client = sHttpClient;
        return client != null ? client : DEFAULT_CLIENT;
    }

    @Override
    public <T> void sendRequest(String url, int cacheMode, Class<T> type, ResultCallback<T> callback, int flag) {
        // A request already handed to a client stays with it; setHttpClient affects only calls
        // made afterwards.
        getHttpClient().sendRequest(url, cacheMode, type, callback, flag);
    }

    public <T> void sendRequest(String url, int cacheMode, Class<T> type, ResultCallback<T> callback) {
        getHttpClient().sendRequest(url, cacheMode, type, callback);
    }

    public <T> void sendRequest(Context context, String url, int cacheMode, Class<T> type, ResultCallback<T> callback,
                                IResponseConvert<T> convert, int flag) {
        getHttpClient().sendRequest(context, url, cacheMode, type, callback, convert, flag);
    }

    /**
     * Unlike the sendRequest overloads, returns the converted result to the caller instead of
     * delivering it to a callback.
     */
    public <T> T execRequest(Context context, String url, int cacheMode, Class<T> type, IResponseConvert<T> convert,
                             int flag) {
        return getHttpClient().execRequest(context, url, cacheMode, type, convert, flag);
    }
}
