package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Gets a play error before the listeners do, so a page can take it over.
 */
public interface IOnErrorInterceptor {
}
