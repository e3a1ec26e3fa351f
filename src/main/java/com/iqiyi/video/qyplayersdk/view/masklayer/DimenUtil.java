package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Size helpers of the player's mask layers.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    /**
     * Sets a drawable resource as the view's background, decoded at a reduced size so that it is
     * no wider than maxWidthPx and, when maxHeightPx is above 0, no taller than that. The layers
     * recycle such a bitmap background when they are hidden. A resource that is not a bitmap is
     * set as it is.
     */
    public static void setScaledBackground(View view, int drawableRes, int maxWidthPx, int maxHeightPx) {
        if (view == null || drawableRes == 0) {
            return;
        }
        Resources res = view.getResources();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, drawableRes, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            view.setBackgroundResource(drawableRes);
            return;
        }
        int sample = 1;
        while ((maxWidthPx > 0 && bounds.outWidth / (sample * 2) >= maxWidthPx)
                || (maxHeightPx > 0 && bounds.outHeight / (sample * 2) >= maxHeightPx)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(res, drawableRes, options);
        if (bitmap == null) {
            view.setBackgroundResource(drawableRes);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 1f;
        if (maxWidthPx > 0 && width > maxWidthPx) {
            scale = Math.min(scale, maxWidthPx / (float) width);
        }
        if (maxHeightPx > 0 && height > maxHeightPx) {
            scale = Math.min(scale, maxHeightPx / (float) height);
        }
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        view.setBackground(new BitmapDrawable(res, bitmap));
    }
}
