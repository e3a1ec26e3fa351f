/*
 * Relays window visibility to a listener as two codes: 101 once the window is both visible and
 * focused, and 102 as soon as either is lost. The focus callback and the visibility callback each
 * update their own flag and then check the other flag, so 101 fires from whichever signal arrives
 * second. Nothing is sent until a listener is set.
 */
package org.velreren.basecore.widget.shakeguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.logging.Logger2;

/**
 * 用于检测该View是否Attach Detach FocusChanged Visible
 */

public class ShakeVisibleFrameLayout extends RelativeLayout {

    private boolean attached = false;
    /**
     * These are the last focus and visibility values reported by the window callbacks. Both start
     * false, so no 101 can fire until each callback has run once with a positive value.
     */
    private boolean hasWindowFocus = false;
    private boolean windowVisible = false;
    private VisibleListener visibleListener;

    public ShakeVisibleFrameLayout(Context context) {
        super(context);
    }

    public ShakeVisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeVisibleFrameLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger2.debug("ShakeVisibleFrameLayout",
                  "Window_Focus " + hasWindowFocus + " " + this);
        this.hasWindowFocus = hasWindowFocus;
        if (visibleListener != null) {
            if (hasWindowFocus) {
                if (windowVisible) {
                    visibleListener.onEvent(101);
                }
            } else {
                // A loss is reported even if 102 was already sent, so the listener can get it
                // twice, for example when the window hides and then loses focus.
                visibleListener.onEvent(102);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger2.debug("ShakeVisibleFrameLayout",
                  "Window_Visible " + visibility + " " + this);
        // Only VISIBLE counts as visible; INVISIBLE and GONE both lead to 102.
        windowVisible = (visibility == View.VISIBLE);
        if (visibleListener != null) {
            if (windowVisible) {
                if (hasWindowFocus) {
                    visibleListener.onEvent(101);
                }
            } else {
                visibleListener.onEvent(102);
            }
        }
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public interface VisibleListener {

        // 101: 可见, 102: 不可见
        void onEvent(int event);
    }
}
