/*
 * Keeps a horizontal list from losing its drag to scrolling ancestors. On each down it claims the
 * touch stream from its parents. It hands the stream back once a move is mostly vertical past the
 * touch slop, and releases it at up or cancel. The base dispatch then runs unchanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontally scrolling RecyclerView inside a vertical list: while a drag is more sideways
 * than up or down, the parents are asked not to take the touch, so the row scrolls instead of
 * the page.
 */
public class HorizontalRecyclerview extends RecyclerView {

    /**
     * Vertical distance in px that a move must exceed before the parents may take over.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public HorizontalRecyclerview(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Repeated at every down because a parent clears the disallow flag when a new
                // gesture begins.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Both tests are needed. With a slop of 24, dx 5 and dy 30 release the parents,
                // while dx 40 and dy 30 keep them out. Once released, a later sideways move does
                // not reclaim the gesture.
                if (parent != null && dy > touchSlop && dy > dx) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
