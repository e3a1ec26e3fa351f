package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * An ad player that follows the render surface.
 */
public interface IOnSurfaceChangedListener {
}
