package com.galrivan.iv.ivbase.widget.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Helper that leaves r empty, sets e after reading attributes, and sends j to i.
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
    public void r(ConstraintLayout container) {
    }

    @Override
    protected void o(AttributeSet attrs) {
        super.o(attrs);
        e = true;

    }

    @Override
    protected void j(ConstraintLayout container) {
        i(container);
    }

    @Override
    public void onAttachedToWindow() {
        // h() runs only after the superclass has applied the attach, so it sees the new state.
        super.onAttachedToWindow();
        h();
    }

    @Override
    public void setVisibility(int visibility) {
        // h() follows every visibility change, including ones set again to the same value.
        super.setVisibility(visibility);
        h();
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        h();
    }

}
