package com.iqiyi.video.qyplayersdk.player.listener;

import error.PlayerErrorV2;
import org.teldetix.video.data.PlayerError;

/**
 * Play errors; the V2 error is the one in use, the old one is still called by some paths.
 */
public interface IOnErrorListener {

    void onErrorV2(PlayerErrorV2 error);

    void onErrorV2WithoutIntercept(PlayerErrorV2 error);

    default void onError(PlayerError error) {
    }
}
