package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

/**
 * Shape helpers for loaded bitmaps (used by the ad views for their rounded images).
 */
public final class ColorAlpha {

    private ColorAlpha() {
    }

    /**
     * A copy of the bitmap with its corners rounded to radiusPx (transparent outside); the
     * bitmap itself when it is null, recycled or the radius is not positive.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float radiusPx) {
        if (bitmap == null || bitmap.isRecycled() || radiusPx <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap source = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && bitmap.getConfig() == Bitmap.Config.HARDWARE
                ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        if (source == null) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radiusPx, radiusPx, paint);
        return output;
    }
}
