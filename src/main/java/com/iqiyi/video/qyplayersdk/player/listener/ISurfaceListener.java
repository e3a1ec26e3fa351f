package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The render surface was created, changed or destroyed.
 */
public interface ISurfaceListener {

    void onSurfaceCreate(int width, int height);

    void onSurfaceCreateQueueFront(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceLayoutParamsChanged();

    void onSurfaceDestroy();
}
