package request;

import app.common.ResultCallback;

/**
 * Sends card requests; {@link RequestSender#getClient()} hands one out.
 */
public interface RequestClient {

    /**
     * Sends asynchronously and parses the body as {@code type}; the callback (may be null) hears
     * the result. The cache mode and flag are those of network.HttpClient.
     */
    <T> void sendRequest(String url, int cacheMode, Class<T> type, ResultCallback<T> callback, int flag);
}
