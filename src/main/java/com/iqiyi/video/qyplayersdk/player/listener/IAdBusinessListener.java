package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that takes the ads' business events; the ad facade keeps it.
 */
public interface IAdBusinessListener {
}
