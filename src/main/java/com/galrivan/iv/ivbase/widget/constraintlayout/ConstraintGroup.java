package com.galrivan.iv.ivbase.widget.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Helper that leaves updatePostLayout empty, sets mUseViewMeasure after reading attributes, and
 * applies the layout features of its views in updatePreLayout.
 */
public class ConstraintGroup extends ConstraintHelper {
    public ConstraintGroup(Context context) {
        super(context);
    }

    public ConstraintGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        mUseViewMeasure = true;

    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    @Override
    public void onAttachedToWindow() {
        // applyLayoutFeatures() runs only after the superclass has applied the attach, so it sees the new state.
        super.onAttachedToWindow();
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        // applyLayoutFeatures() follows every visibility change, including ones set again to the same value.
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

}
