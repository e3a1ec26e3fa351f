package com.norlelor.sdk.player.data.common;

/**
 * The result of one player API request; called on the request thread.
 */
public interface INetworkDataCallback {
    /**
     * @param httpCode the HTTP status
     * @param data     the response body
     */
    void onSuccess(int httpCode, String data);

    /**
     * @param httpCode the HTTP status, or -1 when no response came
     */
    void onFailure(int httpCode, Exception exception);
}
