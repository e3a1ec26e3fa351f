package com.norlelor.sdk.player.data.common;

/**
 * A running player API request.
 */
public interface IAPIDataFetchTask {
    /**
     * Stops the request; its callback is not called afterwards.
     */
    void cancel();

    boolean isCancelled();
}
