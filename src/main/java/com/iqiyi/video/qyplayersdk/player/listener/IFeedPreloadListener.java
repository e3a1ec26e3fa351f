package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A feed page that wants to hear about preloading of the next video.
 */
public interface IFeedPreloadListener {
}
