package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Makes a copy of a bitmap with rounded corners (the corners outside the radius transparent).
 */
public final class BitmapRounder {

    private BitmapRounder() {
    }

    /**
     * A new ARGB bitmap of the same size with all four corners rounded by radius pixels; the
     * source itself when it is null or the radius is not positive.
     */
    public static Bitmap toRoundedBitmap(Bitmap source, int radius) {
        if (source == null || radius <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
