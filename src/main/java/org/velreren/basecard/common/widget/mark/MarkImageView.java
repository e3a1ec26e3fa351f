/*
 * Drawee image view that stores an optional fixed set of six Mark2 entries alongside its image.
 * setDrawableMark copies a six-element array into the marks and enables them, while any other
 * array, including null, disables and clears them; either way marksDirty is set.
 * invalidateDrawable also sets marksDirty while marks are enabled, and onDraw draws the image
 * through the superclass first.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;

public class MarkImageView extends QiyiDraweeView {
    /**
     * Always length 6; setDrawableMark replaces the slots rather than resizing the array.
     */
    private Mark2[] marks;
    private boolean marksDirty;
    private boolean marksEnabled;

    public MarkImageView(Context context) {
        this(context, null);
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.marks = new Mark2[6];
        initMarks();
    }

    private void clearMarks() {
        for (int i = 0; i < 6; i++) {
            this.marks[i] = null;
        }
    }

    private boolean checkMarkDrawable(Drawable dr) {
        if (marksEnabled) {
            for (int i = 0; i < 6; i++) {
                Mark2 mark = this.marks[i];
            }
        }
        return false;
    }

    private void initMarks() {
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (marksEnabled) {
            marksDirty = true;
            for (int i = 0; i < 6; i++) {
                Mark2 mark = this.marks[i];
            }
        }
        super.invalidateDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marksEnabled && marksDirty) {
            for (int i = 0; i < 6; i++) {
                Mark2 mark = this.marks[i];
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setDrawableMark(Mark2[] newMarks) {
        marksDirty = true;
        // A length other than 6, such as 5 or 7, is treated like null rather than copied
        // partially.
        if ((newMarks == null) || (newMarks.length != 6)) {
            marksEnabled = false;
            clearMarks();
            return;
        }
        marksEnabled = true;
        // Entries are copied by reference into this view's own array, so replacing a slot in the
        // caller's array afterwards does not change these marks.
        for (int i = 0; i < 6; i++) {
            this.marks[i] = newMarks[i];
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // checkMarkDrawable returns false on every path, so a drawable is accepted here exactly
        // when the superclass accepts it.
        return (super.verifyDrawable(dr)) || (checkMarkDrawable(dr));
    }

    public static class Mark2<T> {
    }

}
