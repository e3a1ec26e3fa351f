/*
 * Scales the drawable by one factor so it covers the whole area inside the padding, centres it
 * across the width and keeps its top edge at the top, so overflow is cut from the bottom or evenly
 * from both sides. The matrix is recomputed after each frame change and each new drawable, and
 * only while the scale type is still MATRIX.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that scales its picture to fill the view and crops only at the bottom (and evenly
 * left and right), so the top of a background image always shows.
 */
public class TopCropImage extends ImageView {

    public TopCropImage(Context context) {
        this(context, null);
    }

    public TopCropImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout the size is 0, so nothing is set; setFrame runs this again once
        // the size is known.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // The larger ratio wins so both sides cover the view: a 540x400 drawable in a 1080x600
        // view scales by max(2.0, 1.5) = 2.0 to 1080x800, dx is 0 and the bottom 200 pixels are
        // cut.
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A 1000x1000 drawable in a 1080x1920 view scales by 1.92 to 1920 wide, so dx = -420 and
        // 420 pixels are cut from each side; y stays 0 to keep the top.
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, 0);
        setImageMatrix(matrix);
    }
}
