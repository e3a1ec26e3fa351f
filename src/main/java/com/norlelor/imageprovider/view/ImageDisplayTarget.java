package com.norlelor.imageprovider.view;

import android.graphics.drawable.Drawable;

/**
 * A view that the image controller shows its loaded images in. Both calls change only what is shown;
 * they do not cancel the controller's load.
 */
public interface ImageDisplayTarget {
    /** Shows nothing. */
    void clearDisplay();

    /** Shows the loaded drawable. */
    void showDrawable(Drawable drawable);
}
