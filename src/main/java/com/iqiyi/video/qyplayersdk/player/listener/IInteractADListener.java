package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that follows interactive ads; the ad facade keeps it.
 */
public interface IInteractADListener {
}
