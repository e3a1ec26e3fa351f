/*
 * Converts pipeline images to drawables, stamping each decoded bitmap with the screen density
 * before the default factory wraps it; other images pass through unchanged.
 */
package com.galrivan.iv.ivbase.widget.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.DefaultDrawableFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import app.logging.Logger2;
public class BitmapDrawableFactory extends DefaultDrawableFactory {

    private final String tag;

    private final Resources resources;

    public BitmapDrawableFactory(Resources resources, String tag) {
        super(resources, null);
        this.resources = resources;
        this.tag = tag;
    }

    @Override
    public Drawable createDrawable(CloseableImage image) {
        if (image instanceof CloseableBitmap) {
            Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
            // Matching the display's densityDpi means no density scaling when drawn, so the
            // drawable's intrinsic size equals the bitmap's pixels; this must happen before the
            // super call that builds the drawable.
            bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            if (Logger2.isDebug()) {
                Logger2.log("SimpleDrawableFactory", "createDrawable " + tag + ",bitmap size=" + bitmap.getWidth() + "_" + bitmap.getHeight() + ",config=" + bitmap.getConfig());
            }

        }
        return super.createDrawable(image);
    }
}
