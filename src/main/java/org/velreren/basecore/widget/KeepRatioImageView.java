/*
 * Sizes an image view so its height is a set multiple of its width, fixed at run time; without a
 * ratio it measures like a plain image view.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose height follows its width by a ratio (height = width * ratio); a ratio of 0
 * or less keeps the normal measuring.
 */
public class KeepRatioImageView extends AppCompatImageView {

    private float heightRatio;

    public KeepRatioImageView(Context context) {
        super(context);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(float ratio) {
        // Relayout happens only on a real change, so repeating the same ratio costs nothing.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0) {
            // Takes the spec's size whatever its mode and ignores the height spec. For example,
            // width 300 with ratio 0.5625 gives 168.75, rounded to 169.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, Math.round(width * heightRatio));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
