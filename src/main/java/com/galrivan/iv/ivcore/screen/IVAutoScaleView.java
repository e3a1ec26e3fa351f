/*
 * Scales its children so that a fixed design aspect ratio fills whatever size this view is given.
 * On each measure pass it derives one scale factor from the available height and the design
 * width-to-height ratio. It then measures every child at the available size divided by that factor
 * and sets the factor as the child's scaleX and scaleY. Layout centres each child by its unscaled
 * measured size, so scaling about the child's default centre pivot makes it cover this view. The
 * design size and clamp limits come from XML attributes or the setters, and each setter requests a
 * new layout.
 */
package com.galrivan.iv.ivcore.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import iv.resourceIdsExtra.AutoScaleStyleable;

public class IVAutoScaleView extends ViewGroup {
    /**
     * Holds the last result of updateDecorState, and onMeasure reads the child specs and scale
     * from it. measuredWidth and measuredHeight store the raw incoming measure specs, not pixel
     * sizes.
     */
    private final IvDecorView.ScaleState decorState = new IvDecorView.ScaleState();
    private float minScale;
    private float maxScale;
    private float designRatio;//设计稿比例
    private float designWidth;//设计稿的宽高
    private float designHeight;

    public IVAutoScaleView(Context context) {
        this(context, null);
    }

    public IVAutoScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVAutoScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AutoScaleStyleable.IVAutoScaleView);
            // When the attributes are absent the design size is 1920 by 620, taken as pixel
            // values. designRatio is derived here once and again in each design setter.
            designWidth = a.getDimension(AutoScaleStyleable.IVAutoScaleView_designWidth, 1920);
            designHeight = a.getDimension(AutoScaleStyleable.IVAutoScaleView_designHeight, 620);
            maxScale = a.getFloat(AutoScaleStyleable.IVAutoScaleView_maxScale, 10);
            minScale = a.getFloat(AutoScaleStyleable.IVAutoScaleView_minScale, 0);
            a.recycle();
            designRatio = designWidth / designHeight;
        } else {
            designWidth = 1920;
            designHeight = 620;
            maxScale = 10;
            minScale = 0;
            designRatio = designWidth / designHeight;
        }
    }

    /**
     * Reduces to height * designRatio / width, then clamps the result. Example with the 1920x620
     * default (ratio about 3.097): width 1920 and height 720 give neededHeight 620 and a scale of
     * about 1.16. Max is applied after min, so if minScale exceeds maxScale the result is
     * maxScale. Width and height must both be non-zero.
     */
    protected float computeAutoScale(float width, float height) {
        float aspectRatio = width / height;
        // height the design ratio would need at this width
        float neededHeight = aspectRatio * height / designRatio;
        return Math.min(Math.max(height / neededHeight, minScale), maxScale);
    }

    protected void updateDecorState(final int widthMeasureSpec, final int heightMeasureSpec) {
        int exactWidth = MeasureSpec.getSize(widthMeasureSpec);
        int exactHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero size, such as an UNSPECIFIED spec with size 0, would divide by zero. In that case
        // the specs pass through unchanged and the scale is 1.
        if (exactWidth > 0 && exactHeight > 0) {
            float scale = computeAutoScale(exactWidth, exactHeight);
            decorState.scale = scale;
            decorState.measuredWidth = widthMeasureSpec;
            decorState.measuredHeight = heightMeasureSpec;
            // Children get the size that fills this view once multiplied by the scale, rounded to
            // the nearest pixel. For example, 1920x720 at a scale of about 1.16 gives roughly
            // 1654x620.
            decorState.specWidth = MeasureSpec.makeMeasureSpec((int) (exactWidth / scale + 0.5f), MeasureSpec.EXACTLY);
            decorState.specHeight = MeasureSpec.makeMeasureSpec((int) (exactHeight / scale + 0.5f), MeasureSpec.EXACTLY);
        } else {
            decorState.measuredWidth = widthMeasureSpec;
            decorState.measuredHeight = heightMeasureSpec;
            decorState.specWidth = widthMeasureSpec;
            decorState.specHeight = heightMeasureSpec;
            decorState.scale = 1;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The first pair is the child's left and right edge and the second pair its top and
            // bottom, which centres the unscaled child. A child larger than this view gets a
            // negative offset. Example: a width of 1920 and a child width of 1654 give left 133
            // and right 1787.
            final int paddingTop = (int) (((r - l) - child.getMeasuredWidth()) / 2f + 0.5f);
            final int paddingBottom = paddingTop + child.getMeasuredWidth();

            final int mPaddingTop = (int) (((b - t) - child.getMeasuredHeight()) / 2f + 0.5f);
            final int mPaddingBottom = mPaddingTop + child.getMeasuredHeight();
            child.layout(paddingTop, mPaddingTop, paddingBottom, mPaddingBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the incoming specs before the children are measured
        // against the reduced specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateDecorState(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(decorState.specWidth, decorState.specHeight);
            // Scale is reset to 1 explicitly so that a child keeps no factor from an earlier pass.
            if (decorState.scale != 1) {
                child.setScaleX(decorState.scale);
                child.setScaleY(decorState.scale);
            } else {
                child.setScaleX(1);
                child.setScaleY(1);
            }
        }
    }

    public void setDesignHeight(float designHeight) {
        // Non-positive values are ignored, which keeps designRatio finite and positive.
        if (designHeight <= 0) {
            return;
        }
        this.designHeight = designHeight;
        this.designRatio = designWidth / designHeight;
        //刷新布局
        requestLayout();
    }

    public void setDesignWidth(float designWidth) {
        if (designWidth <= 0) {
            return;
        }
        this.designWidth = designWidth;
        this.designRatio = designWidth / designHeight;
        //刷新布局
        requestLayout();
    }

    /**
     * Not checked against minScale; see computeAutoScale for how crossed limits resolve.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        //刷新布局
        requestLayout();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        //刷新布局
        requestLayout();
    }
}
