/*
 * Resizes decoded bitmaps to a request's target size and wraps them as drawables for display.
 * scaleForRequest picks scaleDownToFit or centerCrop from the request's scale type. Both resizing
 * paths draw the source through a Matrix onto a newly created bitmap via drawScaled, which shares
 * one static filtering Paint. toDrawable then chooses a circular, rounded-corner or plain
 * BitmapDrawable from the request's image type. When no resizing is needed, the input bitmap
 * itself is returned rather than a copy.
 */
package com.norlelor.imageprovider.engine.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.drawable.RoundedDrawable;
import com.norlelor.imageprovider.drawable.RoundedDrawableFactory;

/**
 * 变换算法
 */
public class BitmapTransforms {
    private static final String TAG = "ImageProvider/Transform";
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    /**
     * Shared by every drawScaled call; dithering and bitmap filtering smooth the scaled output.
     */
    private static final Paint paint = new Paint(PAINT_FLAGS);

    /**
     * Bitmap.getConfig can return null, and createBitmap needs a non-null config, so ARGB_8888 is
     * used in that case.
     */
    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Scales uniformly so the whole source fits inside the target, yet the new bitmap is always
     * exactly targetWidth x targetHeight. The scaled image is drawn from the top-left corner, and
     * any leftover strip keeps the new bitmap's initial pixels.
     */
    public static Bitmap scaleToFit(Bitmap toTransform, int targetWidth, int targetHeight) {
        if (toTransform.getWidth() == targetWidth && toTransform.getHeight() == targetHeight) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "requested target size matches input, returning input");
            }
            return toTransform;
        }

        final float widthPercentage = targetWidth / (float) toTransform.getWidth();
        final float heightPercentage = targetHeight / (float) toTransform.getHeight();
        // The smaller ratio keeps both sides within bounds. Example: 200x100 into 100x100 gives
        // ratios 0.5 and 1.0, so the scale is 0.5 and the out size is 100x50.
        final float scaleFactor = Math.min(widthPercentage, heightPercentage);
        final int outWidth = Math.round(toTransform.getWidth() * scaleFactor);
        final int outHeight = Math.round(toTransform.getHeight() * scaleFactor);
        // The fitted size can equal the input even when the target differs. For example, a 100x50
        // source targeted at 100x60 has scale min(1.0, 1.2) = 1.0, so no drawing is done.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "adjusted target size matches input, returning input");
            }
            return toTransform;
        }

        final Bitmap toReuse = Bitmap.createBitmap(targetWidth, targetHeight, getSafeConfig(toTransform));
        // The new bitmap knows nothing of the source, so the source's alpha flag is copied onto
        // it.
        copyAlphaFlag(toTransform, toReuse);
        final Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        drawScaled(toTransform, toReuse, matrix);

        return toReuse;
    }

    /**
     * Fills the target completely by scaling the source until the constraining side matches. It
     * then centers the image so the overflow on the other side is cut equally from both ends.
     */
    public static Bitmap centerCrop(Bitmap toTransform, int targetWidth, int targetHeight) {
        if (toTransform.getWidth() == targetWidth && toTransform.getHeight() == targetHeight) {
            return toTransform;
        }
        final float scaleX;
        final float scaleY;
        final float dx;
        final float dy;
        Matrix m = new Matrix();
        // This cross-multiplied aspect comparison is true when the source is relatively wider than
        // the target; height then sets the scale and the excess width is split. Example: 400x200
        // into 100x100 gives 40000 > 20000, scale 0.5, scaled width 200, and dx = (100 - 200) *
        // 0.5 = -50.
        if (toTransform.getWidth() * targetHeight > targetWidth * toTransform.getHeight()) {
            scaleX = targetHeight / (float) toTransform.getHeight();
            scaleY = targetHeight / (float) toTransform.getHeight();
            dx = (targetWidth - toTransform.getWidth() * scaleX) * 0.5f;
            dy = 0;
        } else {
            scaleX = targetWidth / (float) toTransform.getWidth();
            scaleY = targetWidth / (float) toTransform.getWidth();
            dx = 0;
            dy = (targetHeight - toTransform.getHeight() * scaleY) * 0.5f;
        }
        m.setScale(scaleX, scaleY);
        // Offsets are rounded by adding 0.5 and truncating. Truncation goes toward zero, so the
        // -50 from the example becomes -49.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        final Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, getSafeConfig(toTransform));
        copyAlphaFlag(toTransform, result);
        drawScaled(toTransform, result, m);
        return result;
    }

    /**
     * Wraps the bitmap in a RoundedDrawable from RoundedDrawableFactory and switches it to
     * circular mode; no pixels are changed here.
     */
    public static RoundedDrawable toCircleDrawable(Bitmap bitmap, Resources res) {
        RoundedDrawable roundDrawable = RoundedDrawableFactory.create(res, bitmap);
        roundDrawable.setCircular(true);
        return roundDrawable;
    }

    /**
     * A null bitmap or a non-positive target dimension skips resizing, and the same reference is
     * returned.
     */
    public static Bitmap scaleForRequest(ImageRequest request, Bitmap bitmap) {
        if (bitmap == null || request.getTargetWidth() <= 0
                || request.getTargetHeight() <= 0) {
            return bitmap;
        }
        // Only CENTER_INSIDE and CENTER_CROP change the bitmap; any other scale type leaves it as
        // decoded. CENTER_INSIDE only shrinks, because scaleDownToFit returns sources that already
        // fit unchanged.
        switch (request.getScaleType()) {
            case CENTER_INSIDE:
                bitmap = scaleDownToFit(bitmap, request.getTargetWidth(), request.getTargetHeight());
                break;
            case CENTER_CROP:
                bitmap = centerCrop(bitmap, request.getTargetWidth(), request.getTargetHeight());
                break;
        }

        return bitmap;
    }

    /**
     * Returns null when either the bitmap or the request is null. Otherwise the image type selects
     * circle, rounded corners with per-corner flags, or a plain BitmapDrawable.
     */
    public static Drawable toDrawable(Context context, ImageRequest imageRequest, Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null && imageRequest != null) {
            if (imageRequest.getImageType() == ImageRequest.ImageType.CIRCLE) {
                drawable = toCircleDrawable(bitmap, context.getResources());
            } else if (imageRequest.getImageType() == ImageRequest.ImageType.ROUND) {
                drawable = toRoundedDrawable(bitmap,
                        context.getResources(),
                        imageRequest.getRoundGravity(),
                        imageRequest.getCornerRadius(),
                        imageRequest.isRoundCornerTopLeft(),
                        imageRequest.isRoundCornerTopRight(),
                        imageRequest.isRoundCornerBottomRight(),
                        imageRequest.isRoundCornerBottomLeft());
            } else {
                drawable = toBitmapDrawable(bitmap, context.getResources());
            }
        }
        return drawable;
    }

    public static Drawable toBitmapDrawable(Bitmap bitmap, Resources resources) {
        final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Combining all four edge gravities makes the drawable fill its bounds when drawn.
        drawable.setGravity(Gravity.LEFT | Gravity.TOP | Gravity.RIGHT
                | Gravity.BOTTOM);
        return drawable;
    }

    /**
     * Passes the radius and the four corner flags to the RoundedDrawable in top-left, top-right,
     * bottom-right, bottom-left order.
     */
    public static RoundedDrawable toRoundedDrawable(Bitmap bitmap, Resources resources,
                                                    int gravity, float cornerRadius,
                                                    boolean cornerTopLeft,
                                                    boolean cornerTopRight,
                                                    boolean cornerBottomRight,
                                                    boolean cornerBottomLeft) {
        RoundedDrawable roundedDrawable = RoundedDrawableFactory
                .create(resources, bitmap);

        roundedDrawable.setCornerRadius(cornerRadius, cornerTopLeft, cornerTopRight,
                cornerBottomRight, cornerBottomLeft);

        // With NO_GRAVITY the drawable's gravity is left as the factory created it.
        if (gravity != Gravity.NO_GRAVITY) {
            roundedDrawable.setGravity(gravity);
        }

        return roundedDrawable;
    }

    public static void copyAlphaFlag(Bitmap from, Bitmap to) {
        to.setHasAlpha(from.hasAlpha());
    }

    /**
     * Draws the source onto the destination through the matrix, then detaches the destination so
     * the canvas keeps no reference to it.
     */
    private static void drawScaled(Bitmap show, Bitmap reusable, Matrix m) {
        final Canvas c = new Canvas(reusable);
        c.drawBitmap(show, m, paint);
        releaseCanvas(c);
    }

    private static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * Returns the input when it already fits on both sides, so small images are never enlarged.
     * Otherwise it delegates to scaleToFit, which may still return the input if rounding yields
     * the original size.
     */
    public static Bitmap scaleDownToFit(Bitmap toTransform, int targetWidth, int targetHeight) {
        if (toTransform.getWidth() <= targetWidth && toTransform.getHeight() <= targetHeight) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "requested target size larger or equal to input, returning input");
            }
            return toTransform;
        } else {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "requested target size too big for input, fit centering instead");
            }
        }
        return scaleToFit(toTransform, targetWidth, targetHeight);
    }
}
