package org.velreren.basecard.v3.mark.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Holds the drawable a mark draws into its anchor image's canvas (instead of into its own view):
 * the bounds it is drawn at and the drawable itself, which can change while the bounds stay.
 */
public class DrawableWrapper {

    private Drawable mWrappedDrawable;
    private final Rect mBounds = new Rect();

    public Drawable getWrappedDrawable() {
        return mWrappedDrawable;
    }

    public void setWrappedDrawable(Drawable drawable) {
        mWrappedDrawable = drawable;
        if (drawable != null && !mBounds.isEmpty()) {
            drawable.setBounds(mBounds);
        }
    }

    public void setBounds(Rect bounds) {
        if (bounds == null) {
            mBounds.setEmpty();
        } else {
            mBounds.set(bounds);
        }
        if (mWrappedDrawable != null) {
            mWrappedDrawable.setBounds(mBounds);
        }
    }

    public Rect getBounds() {
        return mBounds;
    }

    public void draw(Canvas canvas) {
        if (mWrappedDrawable != null && canvas != null && !mBounds.isEmpty()) {
            mWrappedDrawable.draw(canvas);
        }
    }
}
