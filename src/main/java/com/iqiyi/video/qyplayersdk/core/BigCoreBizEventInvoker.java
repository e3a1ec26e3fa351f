package com.iqiyi.video.qyplayersdk.core;

/**
 * A page's handler of the business events of the player core; the video view hands it on to
 * the media player.
 */
public interface BigCoreBizEventInvoker {
}
