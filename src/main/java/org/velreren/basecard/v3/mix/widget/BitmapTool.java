/*
 * Static bitmap helpers for the mix widgets: rounding corners, center cropping to a size or to an
 * integer aspect ratio, and a RenderScript blur applied to a scaled copy. The per-corner rounding
 * selects corners with the CORNER_* bit flags, which can be combined with bitwise or.
 */
package org.velreren.basecard.v3.mix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.logging.Logger2;

import app.error.ErrorReporter;

public class BitmapTool {
    private static final String TAG = "BitmapTool";
    /**
     * These are bit flags. Bottom right is 4 and bottom left is 8, and CORNER_ALL is 15.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 8;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_ALL = CORNER_TOP_LEFT |
            CORNER_TOP_RIGHT |
            CORNER_BOTTOM_LEFT |
            CORNER_BOTTOM_RIGHT;

    /**
     * Rounds all four corners with the same radius by painting a round rect through a clamped
     * shader of the source. The output has the source size and is ARGB_8888.
     */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap, int radius) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
        Canvas canvas = new Canvas(output);
        // Clearing to transparent first leaves the area outside the rounded corners transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Detaches the canvas from output once drawing is done.
        canvas.setBitmap(null);

        return output;
    }

    /**
     * Rounds only the corners flagged in location, and scales down to maxWidth while keeping the
     * aspect ratio. Example: an 800x600 source with maxWidth 400 gives 400x300 (600*400/800);
     * integer division truncates any fraction. A null bitmap returns null.
     */
    public static Bitmap toRoundRectBitmap(Bitmap bitmap, int radius, int location, int maxWidth) {
        if (null == bitmap) {
            return null;
        }
        final int objWidth;
        final int objHeight;
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (maxWidth < bitmap.getWidth()) {
            Logger2.log(TAG, "source width:" + bitmap.getWidth() + ", object width:" + maxWidth);
            objWidth = maxWidth;
            objHeight = bitmap.getHeight() * objWidth / bitmap.getWidth();
        } else {
            objWidth = bitmap.getWidth();
            objHeight = bitmap.getHeight();
        }

        Bitmap output = Bitmap.createBitmap(objWidth, objHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
        // This round rect is a mask drawn in the paint's default colour. The later SRC_IN draw
        // keeps source pixels only where the mask is.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Corners not listed in location are filled square again
        int corner = (~location) & CORNER_ALL;
        // Example: location 3 (top left and top right) gives ~3 & 15 = 12, so the bottom right (4)
        // and bottom left (8) corners are squared again.
        if ((corner & CORNER_TOP_LEFT) != 0) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((corner & CORNER_TOP_RIGHT) != 0) {
            canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
        }
        if ((corner & CORNER_BOTTOM_RIGHT) != 0) {
            canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
        }
        if ((corner & CORNER_BOTTOM_LEFT) != 0) {
            canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
        }

        // SRC_IN must be set only after the mask is complete; set earlier, the mask shapes
        // themselves would be clipped.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Mapping the full source rect onto rectF scales the source to the output size.
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        canvas.setBitmap(null);
        return output;
    }

    /**
     * Scales the source to cover size and crops the overflow equally on both sides. It returns the
     * input unchanged when it already has that size. Example: 400x200 into 100x100 gives scale
     * 100/200 = 0.5 and a scaled width of 200, so left = (100 - 200) * 0.5 = -50 and the middle
     * 100 px are kept.
     */
    public static Bitmap centerCrop(Bitmap bitmap, Point size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width != size.x || height != size.y) {
            int cropWidth;
            int cropHeight;
            float scale;
            float left;
            float top;
            // The aspect ratios are compared by cross multiplication instead of division. A wider
            // source is fitted to the height and cropped left and right; otherwise it is fitted to
            // the width and cropped top and bottom.
            if (width * size.y > height * size.x) {
                scale = (float) size.y / height;
                cropWidth = size.x;
                cropHeight = size.y;
                left = (cropWidth - width * scale) * 0.5f;
                top = 0;
            } else {
                scale = (float) size.x / width;
                cropWidth = size.x;
                cropHeight = size.y;
                left = 0;
                top = (cropHeight - height * scale) * 0.5f;
            }
            Bitmap target = Bitmap.createBitmap(cropWidth, cropHeight, bitmap.getConfig());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The horizontal and vertical shifts are rounded to whole pixels.
            matrix.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
            Canvas canvas = new Canvas(target);
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.setBitmap(null);
            return target;
        }
        return bitmap;
    }

    /**
     * aspectRatio is an integer width-to-height ratio. Returns null for a null src or a zero
     * ratio. src is recycled before returning, unless src itself is returned.
     */
    public static Bitmap centerCrop(Bitmap src, int aspectRatio) {
        if (src == null || aspectRatio == 0) {
            return null;
        }
        final int sourceWidth = src.getWidth();
        final int sourceHeight = src.getHeight();
        Bitmap dst;
        // sourceWidth / sourceHeight is integer division. Example: 300x400 with ratio 1 gives 0, 1
        // > 0, so dstHeight is 300 at y offset 50. 1000x300 with ratio 2 gives 3, so dstWidth is
        // 600 at x offset 200.
        if (aspectRatio > (sourceWidth / sourceHeight)) {
            int dstHeight = sourceWidth / aspectRatio;
            dst = Bitmap.createBitmap(src, 0, (sourceHeight - dstHeight) / 2, sourceWidth, dstHeight);
        } else {
            int dstWidth = aspectRatio * sourceHeight;
            dst = Bitmap.createBitmap(src, (sourceWidth - dstWidth) / 2, 0, dstWidth, sourceHeight);
        }
        // createBitmap can return src itself, and recycling it in that case would destroy the
        // result.
        if (dst != src) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Writes a blurred copy of src into out with the intrinsic blur. Any exception, such as a
     * radius outside the range ScriptIntrinsicBlur accepts, is reported instead of thrown. The
     * RenderScript context is destroyed on every path.
     */
    private static void blurBitmapRs(Context context, Bitmap src, Bitmap out, int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createFromBitmap(rs, src);
            Allocation outa = Allocation.createFromBitmap(rs, out);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(in);
            scriptIntrinsicBlur.forEach(outa);
            // copyTo moves the result from the allocation back into out's pixels.
            outa.copyTo(out);
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * 创建模糊的Bitmap
     *
     * @param context   上下文
     * @param src       原始图片的bitmap
     * @param scale     模糊前的缩放比例
     * @param blurRadius 模糊半径
     * @return 模糊后的bitmap，context 或 src 为空时返回 null
     */
    public static Bitmap blurScaledBitmap(Context context, Bitmap src, float scale, int blurRadius) {
        if (context == null || src == null) {
            return null;
        }

        // Example: a 1080x720 source at scale 0.1 becomes 108x72. Math.round picks the nearest
        // pixel size.
        final int scaledWidth = Math.round(src.getWidth() * scale);
        final int scaledHeight = Math.round(src.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, false);
        // The U8_4 blur element works on four-byte pixels, so other configs are first converted to
        // ARGB_8888.
        if (scaledBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            scaledBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // out starts with the scaled pixels, so if the blur fails the caller still gets the scaled
        // image without blur.
        Bitmap blurred = Bitmap.createBitmap(scaledBitmap);
        blurBitmapRs(context, scaledBitmap, blurred, blurRadius);
        return blurred;
    }
}
