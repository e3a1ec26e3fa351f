/*
 * An AppCompatImageView that keeps a width-to-height ratio through AutoSpecHelper, which rewrites
 * both measure specs before the image view measures itself. The ratio comes from AutoSpec layout
 * attributes or from setSpec.
 */
package com.galrivan.iv.ivcore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoSpecImageView extends AppCompatImageView {

    private final AutoSpecHelper specHelper;

    public AutoSpecImageView(Context context) {
        this(context, null);
    }

    public AutoSpecImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSpecImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        specHelper = AutoSpecHelper.fromAttributes(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        specHelper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(specHelper.widthSpec, specHelper.heightSpec);
    }


    /**
     * The value is width divided by height; a value of 0 or less disables the ratio. Setting it
     * triggers a new layout so the image is measured again.
     */
    public void setSpec(float spec) {
        specHelper.setAspectRatio(spec);
    }
}
