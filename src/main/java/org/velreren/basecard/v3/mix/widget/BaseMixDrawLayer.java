/*
 * Default base for mix draw layers: all four bounds are zero, an ignore flag is kept for
 * subclasses to check, and a hit test fires an optional click listener when the tap lies strictly
 * inside the bounds.
 */
package org.velreren.basecard.v3.mix.widget;

import android.view.View;

public abstract class BaseMixDrawLayer implements IMixDrawLayer {

    protected boolean ignore;
    private View.OnClickListener clickListener;

    @Override
    public int getBottom() {
        return 0;
    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getRight() {
        return 0;
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public boolean handleClickEvent(View v, float actionX, float actionY) {
        // The comparisons are strict, so with the zero bounds here no point ever matches; only
        // subclasses that override the bounds can take clicks.
        if (clickListener != null && actionX > getLeft() && actionX < getRight() && actionY < getBottom() && actionY > getTop()) {
            clickListener.onClick(v);
            return true;
        }
        return false;
    }

    @Override
    public void ignore() {
        this.ignore = true;
    }

    public void setClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }
}
