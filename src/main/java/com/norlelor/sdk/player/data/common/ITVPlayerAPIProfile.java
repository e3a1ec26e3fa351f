package com.norlelor.sdk.player.data.common;

/**
 * The account side of the player API: what goes into the Authorization header of its requests.
 */
public interface ITVPlayerAPIProfile {
    String getAuthorization();
}
