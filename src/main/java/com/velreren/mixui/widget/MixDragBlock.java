/*
 * A handle view dragged sideways: it follows the finger by setting translationX, vibrates briefly
 * on touch down, and reports each new offset and the end of the drag to an optional listener. It
 * returns true for every touch event, so the whole gesture stays with it.
 */
package com.velreren.mixui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MixDragBlock
        extends View
{
    private Vibrator vibrator;

    public interface XChangeListener {
        void onPositionChanged(float newXOffset);
        void onDragEnd();
    }

    private float       downOffsetX;

    private XChangeListener listener;
    private boolean dragging     = false;

    /**
     * Fetches the vibrator service once and ignores any exception, such as one from a missing
     * vibrate permission, so touch handling continues.
     */
    private void vibrate() {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                vibrator.vibrate(70L);
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            vibrate();

            // getX is left plus translationX, so this records the finger's distance from the
            // view's current visual position in raw screen coordinates, which stay steady while
            // the view moves.
            downOffsetX = getX() - ev.getRawX();
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Yields the translation at down plus the finger's movement. With left 100,
            // translation 20 and a press at raw x 300, downOffsetX is -180; moving to 350 gives
            // 70, which is 20 plus the 50-pixel move.
            final float newXOffset = downOffsetX + ev.getRawX() - getLeft();
            setTranslationX(newXOffset);
            if (listener != null) {
                listener.onPositionChanged(newXOffset);
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (listener != null) {
                listener.onDragEnd();
            }
        }
        return true;
    }

    public void setOnXChanged(XChangeListener listener) {
        this.listener = listener;
    }

    public MixDragBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MixDragBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixDragBlock(Context context) {
        super(context);
    }
}
