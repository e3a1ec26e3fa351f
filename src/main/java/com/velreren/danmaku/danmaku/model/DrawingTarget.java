package com.velreren.danmaku.danmaku.model;

/**
 * Where danmaku are drawn: its size and density, whether it draws with hardware acceleration
 * (and then in tiles of what size), and the calls that draw an item or hand back its cache.
 */
public interface DrawingTarget {

    int getWidth();

    int getHeight();

    float getDensity();

    /**
     * Density text sizes are scaled with (the user's font scale on top of the density).
     */
    float getScaledDensity();

    /**
     * Height of one line of danmaku.
     */
    float getLineHeight();

    /**
     * Horizontal and vertical scale of the target against its layout size; 1 when not scaled.
     */
    float getScaleX();

    float getScaleY();

    boolean isHardwareAccelerated();

    /**
     * The size of the tiles a hardware target caches items in.
     */
    int getTileWidth();

    int getTileHeight();

    /**
     * Draws the item; fromWorkerThread tells whether this runs off the main thread.
     */
    void drawItem(BaseDanmaku danmaku, boolean fromWorkerThread);

    /**
     * Lets the target handle the item in its own way; returns how it was handled (0 when it was
     * not drawn).
     */
    int visit(BaseDanmaku danmaku);

    /**
     * Releases what the target cached for the item.
     */
    void recycle(BaseDanmaku danmaku);
}
