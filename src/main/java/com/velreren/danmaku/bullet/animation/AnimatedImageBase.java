package com.velreren.danmaku.bullet.animation;

import android.graphics.Canvas;

/**
 * An animated image a bullet can show (a webp sticker): its size, frame count and loop count,
 * and drawing of one frame.
 */
public abstract class AnimatedImageBase {

    private final int width;
    private final int height;
    private final int frameCount;
    /** 0 loops forever. */
    private final int loopCount;

    protected AnimatedImageBase(int width, int height, int frameCount, int loopCount) {
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
        this.loopCount = loopCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Draws the frame onto the canvas and returns its duration in milliseconds, or -1 when it
     * cannot be drawn.
     */
    public abstract long drawFrame(Canvas canvas, int frameNumber);
}
