/*
 * While attached, this ConstraintLayout helper listens for its parent's global layout passes and
 * looks up its single referenced view there, reading that view's measured size. The listener is
 * added in onAttachedToWindow and removed in the helper's next onMeasure. It is therefore active
 * only between attaching and the following measure pass.
 */
package com.iqiyi.pay.qrcode.zalrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintHelper;

public class Spec extends ConstraintHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private ViewGroup parentView;

    public Spec(Context context) {
        super(context);
    }

    public Spec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent must be a ViewGroup, or this cast throws.
        parentView = (ViewGroup) getParent();
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View view;
        // Acts only when the helper references exactly one view and a parent has been recorded.
        if (mCount == 1) {
            if (parentView != null) {
                // With mCount at 1, mIds[0] is the only referenced view id.
                view = parentView.findViewById(mIds[0]);
                view.getMeasuredWidth();
                view.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (parentView != null) {
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
