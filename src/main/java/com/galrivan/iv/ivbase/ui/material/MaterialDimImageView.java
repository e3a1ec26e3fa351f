/*
 * Darkens an image view with a translucent overlay while a long press is held. A long click sets
 * the dimmed flag and asks for a redraw, and onDraw then fills the rectangle kept by onLayout over
 * the image. The next ACTION_UP or ACTION_CANCEL clears the flag and redraws.
 */
package com.galrivan.iv.ivbase.ui.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecore.widget.QiyiDraweeView;

public class MaterialDimImageView extends QiyiDraweeView implements View.OnLongClickListener {

    Paint paint = new Paint();

    /**
     * True from a long click until the press ends; onDraw reads it on each pass.
     */
    boolean dimmed;

    /**
     * Covers the whole view in its own coordinates, starting at 0,0.
     */
    Rect bounds = new Rect();

    public MaterialDimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with a partial alpha in the top byte, so the image still shows through the
        // overlay.
        paint.setColor(0x89000000);
        // The view is its own long-click listener.
        setOnLongClickListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.dimmed) {
            // Drawn after super.onDraw, so the overlay covers the image.
            canvas.drawRect(this.bounds, this.paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so the overlay follows size changes.
        this.bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onLongClick(View v) {
        this.dimmed = true;
        invalidate();
        // Not consuming the long click leaves the framework's remaining long-click handling free
        // to run.
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Either ends the press and removes the overlay.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            this.dimmed = false;
            postInvalidate();
        }
        // Touch handling continues normally, so clicks and long clicks still fire.
        return super.onTouchEvent(event);
    }
}
