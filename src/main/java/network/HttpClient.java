package network;

import android.content.Context;

import app.common.ResultCallback;

import org.velreren.net.convert.IResponseConvert;

/**
 * The HTTP client of the card framework, set in the card application config; card requests
 * (pages, ajax, resources) go through it (the default is CardHttpClientImplTemp over the app's
 * network stack). The cache mode says where the answer may come from (16 the network only, 17
 * the cache and the network); the flag says how the url is completed (48 as given, 49 with the
 * common parameters). Callbacks (may be null) hear the result on the thread that sent.
 */
public interface HttpClient {

    <T> void sendRequest(Context context, String url, int cacheMode, Class<T> type, ResultCallback<T> callback,
                         IResponseConvert<T> convert, int flag);

    <T> void sendRequest(Context context, String url, Class<T> type, ResultCallback<T> callback,
                         IResponseConvert<T> convert);

    <T> void sendRequest(String url, int cacheMode, Class<T> type, ResultCallback<T> callback);

    <T> void sendRequest(String url, int cacheMode, Class<T> type, ResultCallback<T> callback, int flag);

    <T> void sendRequest(String url, Class<T> type, ResultCallback<T> callback, int flag);

    /**
     * Sends on the calling thread (never the main thread) and returns the parsed body, or null on
     * failure.
     */
    <T> T execRequest(Context context, String url, int cacheMode, Class<T> type, IResponseConvert<T> convert,
                      int flag);
}
