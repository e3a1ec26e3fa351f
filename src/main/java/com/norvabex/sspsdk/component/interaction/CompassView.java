package com.norvabex.sspsdk.component.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring arc with an arrow at each end. A masking arc over the ring shows the twist progress.
 */
public class CompassView extends View {
    /**
     * Used both to place the arrow vertices at 45 degrees on the ring and to size the arrow
     * corners.
     */
    private static final double cos45Degrees = Math.cos(Math.toRadians(45.0));

    private Paint paint;
    private Path path;
    private RectF bounds;
    private PorterDuffXfermode xfermode;
    private int color = Color.WHITE;
    private int backgroundColor = Color.GRAY;
    private float progress;

    public CompassView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        path = new Path();
        bounds = new RectF();

        // SRC_ATOP paints the mask only over pixels already drawn in the layer, so only the ring
        // and arrows change color.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The colors take effect on the next draw; no invalidate is issued here.
     */
    public void setColors(int color, int backgroundColor) {
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Stroke ratio is 7.8%
        int stroke = (int) (Math.min(width, height) * 0.078);
        // The drawable area is the size reduced by the stroke.
        width -= stroke;
        height -= stroke;
        // Radius of the ring.
        int radius = Math.min(width, height) / 2;

        // Draw into a separate layer.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // Left and top offsets of the ring.
        int xOffset = (width - 2 * radius + stroke) / 2;
        int yOffset = (height - 2 * radius + stroke) / 2;

        // Half-size offsets of the arrow corners.
        double edge = stroke * cos45Degrees;
        double outlineEdge = edge * Math.sqrt(3);

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setAntiAlias(true);

        // Draw a sector.
        bounds.set(xOffset, yOffset, 2 * radius + xOffset, 2 * radius + yOffset);
        // Sweeps 224 to 316 degrees, across the top, overlapping the arrows at 225 and 315 by one
        // degree.
        canvas.drawArc(bounds, 224, 92, false, paint);

        // Draw the arrow at the right end.
        paint.setStyle(Paint.Style.FILL);
        // Vertex
        double x = xOffset + radius * (1 + cos45Degrees);
        double y = yOffset + radius * (1 - cos45Degrees);
        path.reset();
        // Three vertex
        path.moveTo((float) (x + edge), (float) (y - edge));
        path.lineTo((float) (x + outlineEdge), (float) (y + outlineEdge));
        path.lineTo((float) (x - edge), (float) (y + edge));
        path.close();
        canvas.drawPath(path, paint);

        // Draw the arrow at the left end.
        paint.setStyle(Paint.Style.FILL);
        // The left arrow is centered on the ring at 225 degrees (upper left).
        x = xOffset + radius * (1 - cos45Degrees);
        y = yOffset + radius * (1 - cos45Degrees);
        path.reset();
        path.moveTo((float) (x - edge), (float) (y - edge));
        path.lineTo((float) (x - outlineEdge), (float) (y + outlineEdge));
        path.lineTo((float) (x + edge), (float) (y + edge));
        path.close();
        canvas.drawPath(path, paint);

        // Mask a portion according to the progress.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setXfermode(xfermode);

        // A double width covers the full ring stroke and the antialiased edges.
        paint.setStrokeWidth(2 * stroke);
        // Starts at the top (270 degrees) and sweeps 50 degrees per unit of progress. Negative
        // progress sweeps counter-clockwise.
        canvas.drawArc(bounds, 270, progress * 50, false, paint);
        paint.setXfermode(null);

        // Merge the layer back.
        canvas.restoreToCount(layer);
    }
}
