/*
 * Base for renderers that keep a drawing target and display config for subclasses. applyStyle sets
 * the paint's text size from the danmaku and turns anti-aliasing on. Its remaining arguments are
 * not read here.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Paint;

import com.velreren.danmaku.danmaku.model.android.AndroidRenderer;

public abstract class BaseRenderer {

    protected DisplayConfig display;
    protected DrawingTarget renderer;

    public BaseRenderer(DrawingTarget tempRenderer, DisplayConfig disp) {
        this.renderer = tempRenderer;
        this.display = disp;
    }

    protected void applyStyle(BaseDanmaku danmaku, BulletData<?> data, Paint paint, boolean paintRepeat, AndroidRenderer.RenderConfig config) {
        paint.setTextSize(danmaku.getTextSize());
        paint.setAntiAlias(true);
    }

}
