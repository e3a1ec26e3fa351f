package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that follows portrait video ads; the ad facade keeps it.
 */
public interface IAdPortraitVideoListener {
}
