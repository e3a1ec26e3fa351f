/*
 * Abstract bullet drawing target whose content and icon have type T. It declares the drawing
 * cache, height, colour and alpha accessors, plus draw and reset, for subclasses to implement. It
 * reports software drawing.
 */
package com.velreren.danmaku.danmaku.model;

import com.velreren.danmaku.danmaku.model.android.AndroidDrawingCache;

public abstract class AbstractBullet<T, F> implements DrawingTarget {

    public abstract AndroidDrawingCache getDrawingCache();

    public abstract float getAlpha();

    public abstract int getHeight();

    public abstract void setHeight(int height);

    public abstract void setContent(T content);

    public abstract void setTextColor(int textColor);

    public abstract void setAlpha(float alpha);

    public abstract void setStrokeColor(int strokeColor);

    public abstract void setDrawingCache(AndroidDrawingCache cache);

    public abstract void draw(BaseDanmaku danmaku, T icon, float x, float y, boolean bgCacheOnly);

    public abstract void reset();

    /**
     * Fixed to false here; subclasses may override it.
     */
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }

}
