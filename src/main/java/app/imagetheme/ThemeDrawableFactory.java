/*
 * ThemeImageProvider builds one of these for each Fresco image request and passes its debug label
 * as the description. Any image that is not a CloseableBitmap goes to the default factory
 * unchanged.
 */
package app.imagetheme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;


import com.facebook.drawee.backends.pipeline.DefaultDrawableFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.velreren.video.iv.linerect.layout.LineRectLog;

/**
 * Stamps static bitmaps with the display density before the default drawable is built, and logs
 * their size when LineRectLog.isDebug() is true.
 */
public class ThemeDrawableFactory extends DefaultDrawableFactory {
    private final Resources resources;
    /**
     * Used only in the debug log line, so it may be empty.
     */
    private final String description;

    public ThemeDrawableFactory(Resources resources, String description) {
        super(resources, null);
        this.resources = resources;
        this.description = description;
    }

    @Override
    public Drawable createDrawable(CloseableImage image) {

        if (image instanceof CloseableBitmap) {
            Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
            // With the bitmap's density equal to the screen's, the drawable built from it is not
            // rescaled from some other density.
            bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            if (LineRectLog.isDebug()) {
                LineRectLog.d("SimpleDrawableFactory", "createDrawable " + description +
                        ",bitmap size=" + bitmap.getWidth() + "_" + bitmap.getHeight() + ",config=" + bitmap.getConfig());
            }
        }

        // The default factory still builds the drawable; this override only adjusts the bitmap
        // first.
        return super.createDrawable(image);
    }

}
