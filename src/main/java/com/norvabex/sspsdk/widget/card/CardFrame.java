package com.norvabex.sspsdk.widget.card;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ads.common.BooleanCallback;

/**
 * The frame of a reward card's half-screen landing page: a vertical drag on it resizes the card.
 * Before it takes a drag over from its page it asks the state checker whether the card can move
 * that way (true for up, false for down); the listener then hears the drag start and each step
 * (the move in px since the last step, down positive).
 */
public class CardFrame extends FrameLayout {

    /** Told of a drag that the frame took over. */
    public interface CardFrameListener {

        void onDragStart();

        void onDrag(float x, float y);

        default void onDragEnd() {
        }
    }

    private final int touchSlop;
    private CardFrameListener dragListener;
    private BooleanCallback stateChecker;
    private boolean autoOpen;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public CardFrame(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(CardFrameListener listener) {
        this.dragListener = listener;
    }

    public void setStateChecker(BooleanCallback checker) {
        this.stateChecker = checker;
    }

    /** Whether the page opens by itself (the auto-open layouts). */
    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                lastX = ev.getRawX();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canDrag(dy < 0)) {
                    dragging = true;
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    private boolean canDrag(boolean up) {
        BooleanCallback checker = stateChecker;
        return dragListener != null && (checker == null || checker.onResult(up));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (dragListener != null) {
                    dragListener.onDrag(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragListener != null) {
                    dragListener.onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
