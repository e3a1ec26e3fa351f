/*
 * Produces resized, blurred or masked copies of bitmaps, each in a blocking form and an async
 * form. Each async form runs its blocking form inside a background Task, then hands the result to
 * BitmapCallback.showBitmap through view.post, so the callback runs on the view's message thread
 * rather than on the worker. A null bitmap passes through every method unchanged. Only
 * scaleAndBlurSafely catches failures; it reports them and falls back to the input bitmap.
 */
package org.velreren.basecard.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.taskmanager.Task;

import util.BitmapUtils;
import util.FloatUtils;
import app.error.ErrorReporter;
import app.screen.ScreenUtils2;

public class BitmapTransforms {

    /**
     * 图片宽度超过屏幕宽度时按屏幕宽度等比缩小；2.5 倍密度的屏幕上高度再乘以 2.5 / 3
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, View view) {
        // The view is only read when the bitmap is wider than the screen; narrower bitmaps come
        // back as the same object.
        if (bitmap != null) {
            int screenWidth = ScreenUtils2.getScreenWidth(CardContext.getContext());
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth > screenWidth) {
                // Example: screen 1080, bitmap 2160x1000 gives scale 0.5 and a 1080x500 result; at
                // density 2.5 the height becomes 500 * 2.5 / 3 = 416.
                float scale = screenWidth * 1.0f / bitmapWidth;
                boolean is25x = FloatUtils.isEqual(view.getContext()
                        .getResources().getDisplayMetrics().density, 2.5f);
                // Filter true asks for smoothed sampling; the result is a new bitmap and the
                // caller's input is left as it was.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale),
                        is25x ? (int) (bitmapHeight * scale * 2.5f / 3) : (int) (bitmapHeight * scale), true);
            }
        }
        return bitmap;
    }

    public static void scaleBitmapAsync(final Bitmap bitmap, final View view, final BitmapCallback callback) {
        new Task("bg-bitmap") {
            @Override
            public void doTask() {
                Bitmap scaledBitmap = scaleBitmap(bitmap, view);
                // The scaled bitmap is handed over only after the work is done, so the callback
                // never sees a partial result.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBitmap(scaledBitmap);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * mask 不为 -1 时在图片副本上应用遮罩
     */
    public static Bitmap applyBlur(Bitmap originBitmap, int mask) {
        if (originBitmap != null) {
            if (mask != -1) {
                // The mask is applied to a mutable ARGB_8888 copy, so the caller's bitmap is not
                // changed; with mask -1 the same object is returned.
                originBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapUtils.applyMask(originBitmap, mask);
            }
        }
        return originBitmap;
    }

    public static void applyBlurAsync(final Bitmap bitmap, final int mask, final View view, final BitmapCallback callback) {
        new Task("mask-bitmap") {
            @Override
            public void doTask() {
                final Bitmap blurBitmap = applyBlur(bitmap, mask);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBitmap(blurBitmap);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * @param originBitmap 原始图片
     * @param radius       模糊半径
     * @param scale        缩小倍数
     * @see #scaleAndBlurSafely(Bitmap, int, int, int)
     * @see #scaleAndBlurSafelyAsync(Bitmap, int, int, int, View, BitmapCallback)
     */
    public static Bitmap scaleAndBlur(Bitmap originBitmap, int radius, int scale) {
        if (originBitmap != null) {
            // Integer division: a 1001x601 bitmap with scale 2 becomes 500x300; a scale of 0
            // throws ArithmeticException here. Filter false favours speed before the blur.
            originBitmap = Bitmap.createScaledBitmap(originBitmap,
                    originBitmap.getWidth() / scale,
                    originBitmap.getHeight() / scale, false);
            // No mask step and no exception handling here; any failure reaches the caller.
            originBitmap = BitmapUtils.blur(originBitmap, radius);
        }
        return originBitmap;
    }

    /**
     * @param originBitmap 原始图片
     * @param mask         遮罩参数，-1 时不使用
     * @param radius       模糊半径
     * @param scale        缩小倍数
     * @return 处理后的图片，出错时返回原始图片
     */
    public static Bitmap scaleAndBlurSafely(Bitmap originBitmap, int mask, int radius, int scale) {
        // Starting from the input means both a null bitmap and a caught failure return the
        // original.
        Bitmap endBitmap = originBitmap;
        if (originBitmap != null) {
            try {
                endBitmap = Bitmap.createScaledBitmap(originBitmap,
                        originBitmap.getWidth() / scale,
                        originBitmap.getHeight() / scale, false);
                endBitmap = BitmapUtils.blur(endBitmap, radius);
                if (mask != -1) {
                    // The mask changes the blurred bitmap in place; that bitmap was created in
                    // this method, so the caller's input is untouched.
                    BitmapUtils.applyMask(endBitmap, mask);
                }
            } catch (Exception ex) {
                // Only Exception subclasses are caught; an Error such as OutOfMemoryError still
                // propagates.
                ErrorReporter.report(ex);
                endBitmap = originBitmap;
            }
        }
        return endBitmap;
    }

    public static void scaleAndBlurSafelyAsync(final Bitmap bitmap, final int mask, final int radius, final int scale,
                                               final View view, final BitmapCallback callback) {
        new Task("scaled-blur-bitmap") {
            @Override
            public void doTask() {
                final Bitmap scaledBlurBitmap = scaleAndBlurSafely(bitmap, mask, radius, scale);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBitmap(scaledBlurBitmap);
                    }
                });
            }
        }.postAsync();
    }

    /**
     * Unlike the safe variant, this one has no mask and no catch, so an exception in scaleAndBlur
     * ends the task and the callback is not called.
     */
    public static void scaleAndBlurAsync(final Bitmap bitmap,
                                         final int radius, final int scale,
                                         final View view, final BitmapCallback callback) {
        new Task("scaled-blur-bitmap") {
            @Override
            public void doTask() {
                final Bitmap scaledBlurBitmap = scaleAndBlur(bitmap, radius, scale);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBitmap(scaledBlurBitmap);
                    }
                });
            }
        }.postAsync();
    }
}
