package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DrawingTarget;

/**
 * The size and densities of the view danmaku are shown in. The bullet engine draws the items
 * itself, so this target only reports the metrics; drawItem and recycle have nothing to do and
 * visit reports the item as not drawn.
 */
public class ViewportDisplayer implements DrawingTarget {

    /** Line height in dp at a density of 1. */
    private static final float LINE_HEIGHT_DP = 24f;

    private int width;
    private int height;
    private float density = 1f;
    private float scaledDensity = 1f;
    private float scaleX = 1f;
    private float scaleY = 1f;

    void update(int width, int height, float density, float scaledDensity) {
        this.width = width;
        this.height = height;
        this.density = density > 0 ? density : 1f;
        this.scaledDensity = scaledDensity > 0 ? scaledDensity : this.density;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public float getScaledDensity() {
        return scaledDensity;
    }

    @Override
    public float getLineHeight() {
        return LINE_HEIGHT_DP * scaledDensity;
    }

    /** The line height with the vertical scale applied. */
    public float getScaledLineHeight() {
        return getLineHeight() * scaleY;
    }

    /** The height the danmaku tracks may fill. */
    public float getMaxTextHeight() {
        return height;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return true;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return height;
    }

    @Override
    public void drawItem(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public int visit(BaseDanmaku danmaku) {
        return 0;
    }

    @Override
    public void recycle(BaseDanmaku danmaku) {
    }
}
