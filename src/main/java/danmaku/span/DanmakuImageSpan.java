/*
 * Draws a bitmap inline in danmaku text, fitting it vertically into a height taken from the
 * paint's font metrics, less padding above and below. The width follows the bitmap's aspect ratio
 * times the scale. When the available height is smaller than the scaled height, the image shrinks
 * to fit while keeping that ratio.
 */
package danmaku.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ImageSpan;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.res7.QuinaryResIds;

public class DanmakuImageSpan extends ImageSpan {

    private Bitmap bitmap;
    private Rect bounds;
    private float scale;
    private int paddingPx = DanmakuContext.appContext.getResources().getInteger(QuinaryResIds.imagePadding);

    public DanmakuImageSpan(Context context, Bitmap bitmap, float scale) {
        super(context, bitmap, ALIGN_BASELINE);
        this.bitmap = bitmap;
        this.scale = scale;
        this.bounds = new Rect();
    }

    public void drawAt(Canvas canvas, float x, int originTop, Paint paint) {
        // Available height is (originTop + ascent) * 2 + (descent - ascent) - 2 * padding; for
        // example, originTop 30, ascent -20, descent 5 and padding 2 give 10 * 2 + 25 - 4 = 41.
        int bitmapHeight = (int) ((originTop + paint.ascent()) * 2 + (paint.descent() - paint.ascent()) - 2 * paddingPx);
        int top, right, bottom, left;

        float width = getScaledWidth();
        float height = getScaledHeight();
        if (bitmapHeight >= height) {
            // Centres the image in the available height; with 41 available and a scaled height of
            // 30, top = 11 / 2 + 2 = 7 and bottom = 37.
            top = ((int) ((bitmapHeight - height) / 2)) + paddingPx;
            bottom = (int) (top + height);
            right = (int) (width + x);
        } else {
            top = paddingPx;
            bottom = top + bitmapHeight;
            right = (int) (x + (width / height) * bitmapHeight);
        }
        left = (int) x;

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        bounds.set(left, top, right, bottom);
        // The shared bounds Rect is reset on every draw, so a null source rect draws the whole
        // bitmap into it.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    public float getScaledHeight() {
        // The scale itself is the height, truncated to a whole pixel.
        return (int) scale;
    }

    public float getScaledWidth() {
        if (bitmap == null || bitmap.getHeight() == 0) {
            return 0;
        }
        return scale * ((float) bitmap.getWidth() / bitmap.getHeight());
    }
}
