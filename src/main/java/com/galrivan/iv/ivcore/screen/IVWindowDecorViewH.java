/*
 * Decor that hosts its children inside a centring FrameLayout and listens to ScaleManager while
 * attached. It registers in onAttachedToWindow and unregisters in onDetachedFromWindow, so scale
 * callbacks arrive only while the view is in a window, and they are only logged.
 * notifyScaleChanged is left empty, so scale changes from the base class are not passed on.
 * addChildView and setChildrenParams size children from contentRect. Both read contentView and
 * contentRect without null checks, so those fields must be assigned first.
 */
package com.galrivan.iv.ivcore.screen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class IVWindowDecorViewH extends IvDecorView implements ScaleManager.ScaleManagerListener {
    private IVWindowContentView contentView;
    private Rect contentRect;

    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        log("onScaleChanged() called with: oldScale = [" + oldScale + "], newScale = [" + newScale + "]");
    }

    @Override
    public void addChildView(View child) {
        // addView with a width and height builds its params through generateDefaultLayoutParams,
        // so the child is centred and sized to contentRect.
        contentView.addView(child, contentRect.width(), contentRect.height());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScaleManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ScaleManager.getInstance().removeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Empty override, so the base class's scale notification is suppressed for this decor.
     */
    @Override
    protected void notifyScaleChanged(final float oldScale) {
    }

    /**
     * FrameLayout whose params from XML attributes and default params both get centre gravity.
     */
    public static class IVWindowContentView extends FrameLayout {
        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            LayoutParams params = super.generateLayoutParams(attrs);
            params.gravity = Gravity.CENTER;
            return params;
        }

        public IVWindowContentView(Context context) {
            super(context);
        }

        @Override
        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            // Converted params keep FrameLayout's own conversion and, unlike the other two
            // factories, do not force centre gravity.
            return (LayoutParams) super.generateLayoutParams(p);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            LayoutParams params = super.generateDefaultLayoutParams();
            params.gravity = Gravity.CENTER;
            return params;
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return super.checkLayoutParams(p);
        }
    }

    public void setChildrenParams(int width, int height) {
        // Only right and bottom change, so the rect's size equals the arguments only when left and
        // top are 0. Existing children's params are edited in place and nothing here requests a
        // layout, so the new sizes take effect on the next layout pass.
        contentRect.right = width;
        contentRect.bottom = height;
        for (int i = 0; i < contentView.getChildCount(); i++) {
            ViewGroup.LayoutParams p = contentView.getChildAt(i).getLayoutParams();
            p.width = width;
            p.height = height;
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

    }

    protected IVWindowDecorViewH() {
        // Passes null for both the context and the host to the base constructor.
        super((Context) null, (Object) null);
    }
}
