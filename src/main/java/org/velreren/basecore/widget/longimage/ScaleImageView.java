package org.velreren.basecore.widget.longimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One slice of a long image: its bitmap is drawn at a fixed scale (setScale), centred across the
 * view's width, from the top.
 */
public class ScaleImageView extends AppCompatImageView {

    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;

    public ScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setScale(float scale) {
        this.scale = scale > 0 ? scale : 1f;
        updateMatrix();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (drawMatrix == null) {
            // Called from the super constructor before this class's fields are initialised.
            return;
        }
        Drawable drawable = getDrawable();
        drawMatrix.reset();
        drawMatrix.setScale(scale, scale);
        if (drawable != null && getWidth() > 0) {
            float dx = (getWidth() - drawable.getIntrinsicWidth() * scale) / 2f;
            drawMatrix.postTranslate(Math.max(0, dx), 0);
        }
        setImageMatrix(drawMatrix);
    }
}
