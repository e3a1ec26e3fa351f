/*
 * Gives code outside the drawable package access to the package-private RoundedDrawable
 * constructor, building one from resources and a bitmap.
 */
package com.norlelor.imageprovider.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Makes RoundedDrawables.
 */
public final class RoundedDrawableFactory {

    private RoundedDrawableFactory() {
    }

    public static RoundedDrawable create(Resources res, Bitmap bitmap) {
        return new RoundedDrawable(res, bitmap);
    }
}
