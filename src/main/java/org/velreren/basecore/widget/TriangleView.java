/*
 * Draws a filled, anti-aliased triangle whose base spans the view's full width and whose apex sits
 * at the middle of the opposite edge. It points up by default and down when the pointingDown
 * attribute is set. Color and direction are read from XML attributes in the three-argument
 * constructor, which the two-argument constructor delegates to. The one-argument constructor
 * leaves the color at 0 and the direction up.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.res.ids2.Styleables;

/**
 * <p>to draw a triangle
 */
public class TriangleView extends View {

    private int color;
    private boolean pointingDown;

    private Path path;
    private Paint paint;

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TriangleView);
        // Absent attributes leave the fields at their defaults: color 0 and pointingDown false.
        if (a.hasValue(Styleables.TriangleView_color)) {
            color = a.getColor(Styleables.TriangleView_color, 0);
        }
        if (a.hasValue(Styleables.TriangleView_pointingDown)) {
            pointingDown = a.getBoolean(Styleables.TriangleView_pointingDown, false);
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created once, on the first draw, from the color held at that moment.
        if (null == paint) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }
        if (null == path) {
            path = new Path();
        }
        // The path object is reused across draws and cleared each time, because the size can
        // change between draws.
        path.reset();

        int height = getHeight();
        int width = getWidth();

        // Example: a 100x50 view pointing down traces (0,0), (50,50), (100,0). width / 2 is
        // integer division, so a width of 101 also puts the apex at x 50.
        if (pointingDown) {
            path.moveTo(0f, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0f);
            path.lineTo(0f, 0f);
        } else {
            path.moveTo(0f, height);
            path.lineTo(width / 2, 0f);
            path.lineTo(width, height);
            path.lineTo(0f, height);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }

}
