/*
 * Holds the home page content width in pixels, persisted across launches, and derives from it the
 * factor that maps sizes designed for a 1920-unit-wide layout onto the screen. Subclasses measure
 * the page view and call setContentSize and setScale; TransformUtil reads getScaleWithMargin
 * through the service instance.
 */
package com.galrivan.iv.home.pub;

import android.view.View;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.locator.ServiceManager;
import app.startup.DpUtil;

import home.cache.HomeService;

import org.velreren.context.QyContext;

@ServiceRegistration("iv/home/tile/config")
public abstract class TileConfig {
    public static final int DESIGN_WIDTH = 1920;
    private ScaleStrategy mScale = new DefaultScale();

    private int mContentSize;

    /**
     * A stored size of -1, the default when nothing was saved, leaves mContentSize at -1; a
     * positive size is applied and written back.
     */
    public TileConfig() {
        mContentSize = readContentSize();
        if (mContentSize > 0) {
            setContentSize(mContentSize);
        }
    }

    public static TileConfig getInstance() {
        return ServiceManager.getService(TileConfig.class);
    }

    private int readContentSize() {
        return HomeService.getInstance().getInt("home_ui_content_size", -1);
    }

    private void saveContentSize(int size) {
        HomeService.getInstance().edit().putInt("home_ui_content_size", size).apply();
    }

    final public int getContentSize() {
        return mContentSize;
    }

    final public float getScale() {
        return mScale.getScale();
    }

    /**
     * Subtracts the margin on both sides of the ratio, in pixels above and in design units below.
     * Example: content 1800 and margin 0 give 1800/1920 = 0.9375.
     */
    public float getScaleWithMargin(int margin){
        return (getContentSize()-DpUtil.dp2px(margin))*1.0f/(DESIGN_WIDTH-margin);
    }

    public float getTileScale() {
        return QyContext.getAppContext().getResources().getDisplayMetrics().density;
    }

    public abstract void measureFromPageView(View pageView, int origW, int origH, boolean islocked);

    protected void setContentSize(int width) {
        mContentSize = width;
        saveContentSize(width);
    }

    /**
     * Until setScale is first called, getScale reports display density; afterwards a FixedScale
     * holds the value, and later calls update that same object.
     */
    protected void setScale(float scale) {
        mScale = mScale.withScale(scale);
    }

    private interface ScaleStrategy {
        ScaleStrategy withScale(float scale);

        float getScale();
    }

    private static class DefaultScale implements ScaleStrategy {
        @Override
        public ScaleStrategy withScale(float scale) {
            return new FixedScale(scale);
        }

        @Override
        public float getScale() {
            return QyContext.getAppContext().getResources().getDisplayMetrics().density;
        }
    }

    protected static class FixedScale implements ScaleStrategy {
        private float scale;

        public FixedScale(float scale) {
            this.scale = scale;
        }

        @Override
        public ScaleStrategy withScale(float scale) {
            this.scale = scale;
            return this;
        }

        @Override
        public float getScale() {
            return scale;
        }
    }
}
