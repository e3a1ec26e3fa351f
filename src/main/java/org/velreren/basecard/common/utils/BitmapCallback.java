package org.velreren.basecard.common.utils;

import android.graphics.Bitmap;

/**
 * BitmapTransforms async calls invoke this on the view's UI thread, possibly with null.
 */
public interface BitmapCallback {
    /**
     * @param bitmap callback bitmap
     */
    void showBitmap(Bitmap bitmap);
}
