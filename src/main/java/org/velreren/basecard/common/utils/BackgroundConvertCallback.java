/*
 * Turns downloaded image bytes into a background drawable. convert takes the view from the
 * inherited viewRef. Only while that view is present does it have ImageLoadHelper build the
 * drawable from the view's resources, getTarget, and the stored url, radii and primary flag, and
 * then call _endAsync.
 */
package org.velreren.basecard.common.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

class BackgroundConvertCallback extends ImageLoadHelper.ConvertCallback<Drawable> {

    final String url;
    final float[] radii;
    final boolean primary;
    final ImageLoadHelper imageLoadHelper;

    BackgroundConvertCallback(ImageLoadHelper imageLoadHelper, String url, float[] radii, boolean flag) {
        imageLoadHelper.super();
        this.imageLoadHelper = imageLoadHelper;
        this.url = url;
        this.radii = radii;
        this.primary = flag;
    }

    @Override
    public Drawable convert(byte[] data) {
        View view = null;
        Drawable drawable = null;
        if (viewRef != null) {
            view = viewRef.get();
        }
        // With no view, convert returns null and _endAsync is not called.
        if (view != null) {
            drawable = imageLoadHelper.createBackgroundDrawable(url, data, radii, view.getResources(), getTarget(), primary);
            imageLoadHelper._endAsync();
        }
        return drawable;
    }
}
