package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The loading picture can go: the core removed its loading state, or rendered its first frame.
 */
public interface IOnRemoveLoadingListener {

    void onRemoveLoading(String message);

    void onRenderSuccess(String message);
}
