/*
 * Drops layout requests raised while setImageBitmap is running, so replacing a bitmap does not by
 * itself trigger a new layout pass; layout requests from any other path still reach the
 * superclass.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 避免setImageBitmap的时候不必要的requestLayout
 */

public class BlockImageView extends ImageView{

    private boolean settingBitmap = false;

    public BlockImageView(Context context) {
        super(context);
    }

    public BlockImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BlockImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public void requestLayout() {
        if(!settingBitmap) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Raised before delegating and lowered right after, so only requests issued inside the
        // superclass call are swallowed.
        settingBitmap = true;
        super.setImageBitmap(bm);
        settingBitmap = false;
    }
}
