/*
 * Keeps a downscaled bitmap pair and blurs one into the other through a BlurImpl renderer.
 * updateBlur is the setup step. It derives the downscale factor and blur step from radius and
 * scale, and reallocates the ARGB_4444 input and output bitmaps when their target size changes. It
 * then prepares the renderer against the input bitmap. blurIfReady blurs input into output only
 * after a successful prepare. The bitmaps are recycled on a size change and on the early exits
 * that call releaseAll, so bitmaps obtained from the getters earlier are invalid after such a
 * call.
 */
package com.iqiyi.videoview.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galrivan.iv.ivcore.renderscript.BlurImpl;
import com.galrivan.iv.ivcore.renderscript.RenderScriptBlur;

public class BlurProcessor {
    private final BlurImpl renderScript;
    private final Context context;
    /**
     * Divides the region size to give the bitmap size; updateBlur may raise a local copy of it,
     * never this field.
     */
    private float radius;
    /**
     * A value of 0 turns blurring off: updateBlur then frees everything and returns false.
     */
    private float scale;
    private Bitmap inputBitmap;
    private Bitmap outputBitmap;
    /**
     * Set when the last prepare failed; it blocks blurIfReady and forces a new prepare on the next
     * updateBlur.
     */
    private boolean needsBlur;

    public BlurProcessor(final Context context, float radius, float scale) {
        this.context = context;
        this.renderScript = createRenderScript();
        this.radius = radius;
        this.scale = scale;
    }

    private void blur(Bitmap input, Bitmap output) {
        renderScript.blur(input, output);
    }

    /**
     * Builds the renderer and runs one prepare on a throwaway 4x4 bitmap with step 4, then
     * releases it; updateBlur prepares it again before any blur.
     */
    private BlurImpl createRenderScript() {
        final BlurImpl rs = new RenderScriptBlur();
        final Bitmap bitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), 4, 4, Bitmap.Config.ARGB_4444);
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        rs.prepare(context, bitmap, 4);
        rs.release();
        bitmap.recycle();
        return rs;
    }

    private void releaseAll() {
        recycleBitmaps();
        renderScript.release();
    }

    private void recycleBitmaps() {
        if (inputBitmap != null) {
            inputBitmap.recycle();
            inputBitmap = null;
        }
        if (outputBitmap != null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }
    }

    /**
     * Returns false without work until updateBlur has created both bitmaps and prepared the
     * renderer successfully.
     */
    public boolean blurIfReady() {
        if (needsBlur || inputBitmap == null || outputBitmap == null) {
            return false;
        }
        blur(inputBitmap, outputBitmap);
        return true;
    }

    public Bitmap getInputBitmap() {
        return inputBitmap;
    }

    public Bitmap getOutputBitmap() {
        return outputBitmap;
    }

    /**
     * Returns true when both bitmaps exist and the renderer is prepared; returns false after
     * freeing everything for a zero scale or a null or empty region, and also when prepare fails.
     */
    public boolean updateBlur(Rect roi) {
        if (scale == 0.0f) {
            releaseAll();
            return false;
        }

        if (roi == null || roi.width() == 0 || roi.height() == 0) {
            releaseAll();
            return false;
        }

        // Example: scale 100 and radius 2 give a step of 50. Above 25 the step is capped, and the
        // radius grows to 2 * 50 / 25 = 4, which keeps radius * step equal to scale. A 400x200
        // region then yields a 100x50 bitmap pair.
        float radius = this.radius;
        float radiusStep = scale / radius;
        if (radiusStep > 25f) {
            radius = radius * radiusStep / 25f;
            radiusStep = 25f;
        }
        final int width = roi.width();
        final int height = roi.height();
        if (width == 0 || height == 0) {
            releaseAll();
            return false;
        }
        // Clamped to at least 1, so a radius larger than the region still gives a valid bitmap
        // size.
        int blurredWidth = Math.max(1, (int) (width / radius));
        int blurredHeight = Math.max(1, (int) (height / radius));

        // Starting from needsBlur retries a failed prepare even when the size has not changed.
        boolean changed = needsBlur;
        if (outputBitmap == null || outputBitmap.getWidth() != blurredWidth || outputBitmap.getHeight() != blurredHeight) {
            recycleBitmaps();
            try {
                inputBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), blurredWidth, blurredHeight, Bitmap.Config.ARGB_4444);
                if (inputBitmap == null) {
                    releaseAll();
                    return false;
                }
                outputBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), blurredWidth, blurredHeight, Bitmap.Config.ARGB_4444);
                if (outputBitmap == null) {
                    releaseAll();
                    return false;
                }
                inputBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
                outputBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);

                changed = true;
            } catch (OutOfMemoryError error) {
                releaseAll();
                changed = true;
            } catch (Throwable throwable) {
                releaseAll();
                throw throwable;
            }
        }

        if (changed) {
            if (!renderScript.prepare(context, inputBitmap, radiusStep)) {
                needsBlur = true;
                return false;
            }
            needsBlur = false;
        }
        return true;
    }
}
