package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * An ad player that follows the size of the render surface.
 */
public interface IOnSurfaceChangedListener {

    void onSurfaceChanged(int width, int height);
}
