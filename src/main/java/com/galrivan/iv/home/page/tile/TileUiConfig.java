/*
 * Keeps the tile scale in step with the page view's width. measureFromPageView attaches a
 * ViewMeasure whose pre-draw callback calls setContentSize whenever the measured width changes.
 * setContentSize stores the size and recomputes the scale through makeScale, and setScale passes
 * the result to both the base config and ResourceUtil. The constructor seeds a size of 1920 when
 * none is set, which runs the same path once.
 */
package com.galrivan.iv.home.page.tile;

import android.view.View;
import android.view.ViewTreeObserver;

import com.norlelor.uikit.utils.ResourceUtil;
import com.galrivan.iv.home.pub.TileConfig;
import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.startup.DeviceFeatures;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@ServiceRegistration(priority = -1, value = ".")
public class TileUiConfig extends TileConfig {
    private ViewMeasure mViewMeasure;
    /**
     * Equals DESIGN_MARGIN_LEFT plus DESIGN_MARGIN_RIGHT (222 + 50). makeScale uses it unless the
     * device uses the full-width layout, which gets a margin of 0.
     */
    public static final int DESIGN_MARGIN_START_AND_END = 272;
    public static final int DESIGN_MARGIN_LEFT = 222;
    public static final int DESIGN_MARGIN_RIGHT = 50;

    public TileUiConfig() {
        if (getContentSize() == 0) {
            setContentSize(1920);
        }
    }

    /**
     * The width only decides whether to update: a zero or negative width, as from a view not yet
     * measured, leaves the current scale unchanged.
     */
    private void makeScale(int width) {
        if (width <= 0) {
            return;
        }
        setScale(getScaleWithMargin(DeviceFeatures.isFullWidthLayout() ? 0 : DESIGN_MARGIN_START_AND_END));
    }

    @Override
    public float getTileScale() {

        return super.getTileScale();
    }

    // Watches the page view and updates the content size whenever its measured width changes.
    private class ViewMeasure implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        private final Reference<View> mView;
        /**
         * Starts at 0, so a view that still measures 0 wide triggers nothing, while the first
         * non-zero width always pushes a content size.
         */
        private int mLastWidth;

        private ViewMeasure(View view) {
            mView = new WeakReference<>(view);
            view.addOnAttachStateChangeListener(this);
            // If the view is not yet attached, onViewAttachedToWindow adds the pre-draw listener
            // later, and detaching removes it again, so the listener follows each attachment.
            if (view.isAttachedToWindow()) {
                view.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

        @Override
        public boolean onPreDraw() {
            final View view = mView.get();
            if (view == null) {
                return true;
            }
            int last = mLastWidth;
            int w = view.getMeasuredWidth();
            if (last != w) {
                mLastWidth = w;
                setContentSize(w);
            }
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            v.getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        public void release() {
            final View view = mView.get();
            if (view != null) {
                view.removeOnAttachStateChangeListener(this);
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
    }

    @Override
    public void measureFromPageView(View view, int domainProviderId, int contentProviderId, boolean providerChanged) {
        final ViewMeasure viewMeasure = mViewMeasure;
        if (viewMeasure != null) {
            viewMeasure.release();
        }
        // The old measure is released first so that a previous page view stops driving the content
        // size; only the newest one is kept.
        mViewMeasure = new ViewMeasure(view);
    }

    @Override
    protected void setContentSize(int contentSize) {
        super.setContentSize(contentSize);
        makeScale(contentSize);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        ResourceUtil.setScale(scale);
    }
}
