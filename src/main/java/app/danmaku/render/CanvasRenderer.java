/*
 * Adapts an Android Canvas to the BulletData drawing interface. setCanvas picks the target and
 * every other call forwards to it, so a canvas must be set before use; clear is the one call that
 * allows it to be missing. drawText splits a SpannableString into runs and lays text and image
 * runs left to right, moving x by each run's width. save, restore, setBitmap and concat are
 * synchronized, and concat reuses one Matrix.
 */
package app.danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;

import com.velreren.danmaku.danmaku.model.BulletData;
import danmaku.util2.DanmakuUtils;
import danmaku.span.DanmakuImageSpan;

public class CanvasRenderer implements BulletData<Canvas>{

    Canvas canvas;

    /**
     * Both flags start true and go unchanged to DanmakuUtils.clearCanvas on each clear.
     */
    private boolean clipEnabled = true;
    private boolean clearEnabled = true;

    /**
     * Shared by every concat call, which overwrites its values each time instead of allocating a
     * new Matrix.
     */
    Matrix matrix;

    public CanvasRenderer() {
        super();
        matrix = new Matrix();
    }

    private void drawSpannable(SpannableString subject, int start,
                               int end, float left, float top, Paint paint) {
        int spanEnd;
        // Each pass takes the run from pos to the next CharacterStyle boundary. ImageSpan is a
        // CharacterStyle, so an image's range forms its own run. nextSpanTransition returns end
        // when no boundary is left, which ends the loop.
        for (int pos = start; pos < end; pos = spanEnd) {
            spanEnd = subject.nextSpanTransition(pos, end,
                    CharacterStyle.class);
            ImageSpan[] spans = subject.getSpans(pos, spanEnd,
                    ImageSpan.class);
            // Only the first ImageSpan of a run is drawn, and the run's text characters are not
            // drawn.
            if (spans != null && spans.length > 0) {
                ImageSpan span = spans[0];
                if (span instanceof DanmakuImageSpan) {
                    DanmakuImageSpan imgSpan = (DanmakuImageSpan) span;
                    // The scaled width is read before drawing so the next run starts right after
                    // the image.
                    float next = imgSpan.getScaledWidth() + left;
                    imgSpan.drawAt(canvas, left, (int) top, paint);
                    left = next;
                } else {
                    // Any other ImageSpan must hold a BitmapDrawable, or this cast throws
                    // ClassCastException. x then moves on by the bitmap's pixel width.
                    Drawable drawable = span.getDrawable();
                    Bitmap bitmap = ((BitmapDrawable) drawable)
                            .getBitmap();
                    int width = bitmap.getWidth();
                    canvas.drawBitmap(bitmap, left, 0, paint);
                    left += width;
                }
            } else {
                // Measured before drawing so x can advance: a run at left 10 that measures 30 px
                // moves left to 40.
                float textWidth = paint.measureText(subject, pos,
                        spanEnd);
                canvas.drawText(subject, pos, spanEnd, left, top, paint);
                left += textWidth;
            }
        }
    }


    @Override
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);

    }


    @Override
    public synchronized void restore() {
        canvas.restore();
    }

    @Override
    public void clear() {
        if (canvas == null) {
            return;
        }

        DanmakuUtils.clearCanvas(canvas, clipEnabled, clearEnabled);
    }

    @Override
    public synchronized int save() {
        return canvas.save();
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // Only SpannableString goes through the run walk; any other CharSequence goes straight to
        // Canvas.drawText.
        if (text instanceof SpannableString) {
            drawSpannable((SpannableString) text, start, end, x, y, paint);
        } else {
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public int getMaximumBitmapHeight() {
        return canvas.getMaximumBitmapHeight();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public int getMaximumBitmapWidth() {
        return  canvas.getMaximumBitmapWidth();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        // A null bitmap draws nothing.
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, left, top, paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        canvas.drawRoundRect(rect, rx, ry, paint );
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {

        // A null Paint makes Canvas use default settings when scaling src into dst.
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    @Override
    public synchronized void setBitmap(Bitmap bitmap) {
        canvas.setBitmap(bitmap);
    }

    @Override
    public synchronized void concat(float[] values) {
        // Matrix.setValues reads values as a 3x3 matrix and needs at least nine entries. Because
        // the shared matrix is overwritten on every call, concurrent calls rely on the lock.
        matrix.setValues(values);
        canvas.concat(matrix);
    }

    @Override
    public void setDensity(int density) {
        canvas.setDensity(density);
    }

    public boolean isClearEnabled() {
        return clearEnabled;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }


    public void setClearEnabled(boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
    }


    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }
}
