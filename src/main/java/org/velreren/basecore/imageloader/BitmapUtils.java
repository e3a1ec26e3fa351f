package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;

/**
 * Bitmaps from the image loaders that are kept beyond the load callback (e.g. handed to a Lottie
 * animation as an image asset): the loader may recycle its own bitmap or keep it in hardware
 * memory, so a software ARGB_8888 copy is made.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A software ARGB_8888 copy of the bitmap that stays valid after the loader lets go of its
     * own; a 1x1 transparent bitmap when the input is null, recycled or cannot be copied, so
     * callers can scale the result without checking.
     */
    public static Bitmap getSafeBitmap(Bitmap bitmap) {
        Bitmap copy = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } catch (RuntimeException | OutOfMemoryError e) {
                copy = null;
            }
        }
        return copy != null ? copy : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** Same as {@link #getSafeBitmap(Bitmap)}. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        return getSafeBitmap(bitmap);
    }

    /** Same as {@link #getSafeBitmap(Bitmap)}. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return getSafeBitmap(bitmap);
    }

    /** Same as {@link #getSafeBitmap(Bitmap)}. */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return getSafeBitmap(bitmap);
    }
}
