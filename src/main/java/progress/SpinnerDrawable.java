/*
 * Draws a circular spinner whose arc angle comes from elapsed uptime, not from a frame count, so
 * late frames never slow the turn. start records startTime and posts the frame runnable, which
 * invalidates the drawable and reposts itself every 16 ms while running is true. draw reads
 * running and startTime to place the arc; after stop clears running and removes the pending frame,
 * the arc rests with its start at the top.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The loading dialog's spinner: a ring in the track color with a turning 270-degree arc in the
 * spinner color over it, one turn a second while started. The stroke is centred on the bounds'
 * inner edge so the ring never leaves the bounds.
 */
public class SpinnerDrawable extends Drawable implements Animatable {

    private static final long TURN_MS = 1000L;
    private static final long FRAME_MS = 16L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean running;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            if (running) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public SpinnerDrawable() {
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The track starts transparent, so only the arc shows until setColors gives it a visible
        // color.
        trackPaint.setColor(Color.TRANSPARENT);
        arcPaint.setColor(Color.WHITE);
    }

    /** The ring's color and the turning arc's color. */
    public void setColors(int trackColor, int spinnerColor) {
        trackPaint.setColor(trackColor);
        arcPaint.setColor(spinnerColor);
        invalidateSelf();
    }

    /** The width of the ring and the arc, in px. */
    public void setStrokeWidth(float width) {
        trackPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        // Insets the centred square by half the stroke so the whole stroke width stays inside it;
        // e.g. 100x60 bounds with stroke 8 give a 60 px square 20 px in from the left, and an arc
        // rect 52 px wide.
        float half = arcPaint.getStrokeWidth() / 2f;
        float left = bounds.left + (bounds.width() - size) / 2f;
        float top = bounds.top + (bounds.height() - size) / 2f;
        arcBounds.set(left + half, top + half, left + size - half, top + size - half);
        if (Color.alpha(trackPaint.getColor()) != 0) {
            canvas.drawOval(arcBounds, trackPaint);
        }
        // The angle is elapsed time modulo one turn, minus 90 so zero elapsed starts at 12
        // o'clock; e.g. 1250 ms elapsed gives 250 * 360 / 1000 - 90 = 0 degrees, the 3 o'clock
        // position.
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0L;
        float start = (elapsed % TURN_MS) * 360f / TURN_MS - 90f;
        canvas.drawArc(arcBounds, start, 270f, false, arcPaint);
    }

    @Override
    public void start() {
        // Ignores a second start, which would reset startTime and make the arc jump back.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(frame, startTime + FRAME_MS);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(frame);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of both colors; a later setColors call brings in the new colors' own
        // alpha instead.
        trackPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring and arc leave most of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
