/*
 * Static bitmap helpers: cropping, rasterising a drawable, downscale-blur-upscale, RenderScript
 * blur, colour veils, resizing and rounding chosen corners. Most entry points first reject null or
 * zero-sized bitmaps through isInvalid, returning null, the input or nothing. The recycle forms
 * recycle the source once the result exists, while crop, scale and resize pass false and leave it
 * alone. scaleAndBlur and the int blur both end in the float blur, which does the pixel work in
 * ARGB_8888 with RenderScript on the application context.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.error.ErrorReporter;
import app.account.AppContextHolder;

public final class BitmapUtils {

    public static Bitmap crop(Bitmap source, int x, int y, int width, int height) {
        return cropAndRecycle(source, x, y, width, height, false);
    }

    /**
     * createBitmap throws if the region does not lie inside the source, so x+width and y+height
     * must not exceed its size.
     */
    public static Bitmap cropAndRecycle(Bitmap source, int x, int y, int width, int height, boolean recycle) {
        if (isInvalid(source)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
        if (recycle && !source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned itself, not a copy, so recycling it affects
        // the drawable too.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }
        // drawable.getIntrinsicWidth() 可能是 -1，此时使用 1x1 的位图
        Bitmap bitmap;
        // A drawable without intrinsic size (e.g. a colour fill reporting -1) renders into 1x1;
        // opaque drawables use RGB_565, others ARGB_8888 to keep alpha.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scale(Bitmap source, float scaleFactor, float radius) {
        return scaleAndBlur(source, scaleFactor, radius, false);
    }

    /**
     * Example: a 1000x500 source at factor 0.25 becomes 250x125, is blurred at that size and
     * scaled back to 1000x500, so each radius pixel spans four original pixels.
     */
    public static Bitmap scaleAndBlur(Bitmap source, float scaleFactor, float radius, boolean recycle) {
        if (isInvalid(source)) {
            return null;
        }

        int w = source.getWidth();
        int h = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        Bitmap src = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas();
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawBitmap(src, 0, 0, paint);

        // With recycle false the float blur works on a copy of src; with true it blurs src in
        // place when it is ARGB_8888.
        Bitmap blur = blur(src, radius, recycle);

        if (scaleFactor == 1.0F) {
            // At factor 1 createBitmap may hand back the source itself, which the blur can then
            // modify and return, so the source is recycled only when it is not the result.
            if (recycle && blur != source && !source.isRecycled()) {
                source.recycle();
            }
            return blur;
        }
        // blur is only an intermediate here, so it is recycled once the full-size copy exists.
        Bitmap result = Bitmap.createScaledBitmap(blur, w, h, true);
        if (!blur.isRecycled()) {
            blur.recycle();
        }
        if (recycle && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    /**
     * Zero width or height counts as invalid, like null.
     */
    private static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Blurs the bitmap in place (it must be mutable) with the radius kept within (0, 25]; returns
     * it. Null or empty bitmaps come back as they are.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (isInvalid(bitmap) || radius <= 0) {
            return bitmap;
        }
        // An immutable input is blurred in a new ARGB_8888 copy, so the caller must use the return
        // value; radius 40 is clamped to 25.
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return blur(target, Math.min(radius, 25), true);
    }

    /**
     * Draws the colour (ARGB, its alpha making it a veil) over the whole bitmap, which must be
     * mutable.
     */
    public static void applyMask(Bitmap bitmap, int maskColor) {
        if (isInvalid(bitmap) || !bitmap.isMutable()) {
            return;
        }
        new android.graphics.Canvas(bitmap).drawColor(maskColor);
    }

    /**
     * recycle false leaves the input untouched and returns a blurred ARGB_8888 copy; true blurs
     * and returns an ARGB_8888 input in place, copying any other config first. ScriptIntrinsicBlur
     * accepts radii in (0, 25] only, so callers must keep radius there.
     */
    public static Bitmap blur(Bitmap bitmapToBlur, float radius, boolean recycle) {
        if (!recycle || bitmapToBlur.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmapToBlur = bitmapToBlur.copy(Bitmap.Config.ARGB_8888, true);
        }


        RenderScript renderScript = null;
        Allocation input;
        Allocation output;
        ScriptIntrinsicBlur blur = null;
        try {
            renderScript = RenderScript.create(AppContextHolder.getContext());
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(renderScript, bitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(renderScript, input.getType());
            // U8_4 is four bytes per pixel, matching the ARGB_8888 conversion above.
            blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            output.copyTo(bitmapToBlur);
        } finally {
            try {
                if (renderScript != null) {
                    renderScript.destroy();
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            try {
                if (blur != null) {
                    blur.destroy();
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return bitmapToBlur;
    }

    public static Bitmap resize(Bitmap source, int dstWidth, int dstHeight) {
        return resizeAndRecycle(source, dstWidth, dstHeight, false);
    }

    public static Bitmap resizeAndRecycle(Bitmap source, int newW, int newH, boolean recycle) {
        if (isInvalid(source)) {
            return null;
        }
        // Scales to exactly newW x newH, so the aspect ratio changes unless the caller keeps it.
        Bitmap result = Bitmap.createScaledBitmap(source, newW, newH, true);
        if (recycle && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    /** Corner flags of {@link #toRoundCorner(Bitmap, int, int)}. */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_BOTTOM_LEFT = 8;

    /**
     * A copy of the bitmap whose corners named by the flags (CORNER_*, or-ed) are rounded by radius
     * pixels, the others square; the bitmap itself when it is invalid or nothing is rounded.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius, int corners) {
        // Only the four low flag bits count: corners 16 gives no rounding and returns the bitmap
        // itself.
        if (isInvalid(bitmap) || radius <= 0 || (corners & 0xF) == 0) {
            return bitmap;
        }
        float r = radius;
        // x,y radius pairs clockwise from top-left, the order addRoundRect expects; corners 5
        // (TOP_LEFT|BOTTOM_RIGHT) gives {r,r,0,0,r,r,0,0}.
        float[] radii = new float[]{
                (corners & CORNER_TOP_LEFT) != 0 ? r : 0, (corners & CORNER_TOP_LEFT) != 0 ? r : 0,
                (corners & CORNER_TOP_RIGHT) != 0 ? r : 0, (corners & CORNER_TOP_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0, (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0, (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0};
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels only inside the path; outside it the ARGB_8888 output
        // stays transparent.
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        android.graphics.Path path = new android.graphics.Path();
        path.addRoundRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii,
                android.graphics.Path.Direction.CW);
        canvas.drawPath(path, paint);
        return output;
    }

    /**
     * Same as {@link #toRoundCorner(Bitmap, int, int)} for a bitmap about to go into the view.
     */
    public static Bitmap roundCorners(Bitmap bitmap, android.view.View view, int radius, int corners) {
        return toRoundCorner(bitmap, radius, corners);
    }
}
