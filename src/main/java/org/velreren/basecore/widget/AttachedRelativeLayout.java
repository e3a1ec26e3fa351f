/*
 * Keeps a private flag tracking whether this RelativeLayout is attached to a window. The flag
 * starts false for a newly constructed view, is set after the superclass attach callback runs, and
 * is cleared after the detach callback.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AttachedRelativeLayout extends RelativeLayout {

    private boolean attached = false;

    public AttachedRelativeLayout(Context context) {
        super(context);
    }

    public AttachedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

}
