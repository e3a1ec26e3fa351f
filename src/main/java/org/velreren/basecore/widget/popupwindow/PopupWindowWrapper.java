/*
 * Collects popup settings in a Builder, turns them into a PopupWindow in build(), and then passes
 * show and dismiss calls to that one popup. Each call that reaches the popup catches
 * RuntimeException, so an error from the window system ends the call quietly and does not reach
 * the caller.
 */
package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up in one go through {@link #builder(Context)}: content view, outside touch,
 * focus, background and animation style; the popup wraps its content. Show and dismiss calls go
 * to the popup; a failing show (for example on a closing window) is dropped.
 */
public class PopupWindowWrapper {

    /**
     * Made once in build() and never replaced; getPopupWindow hands it out for settings the
     * Builder does not cover.
     */
    private final PopupWindow popupWindow;

    private PopupWindowWrapper(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Catching RuntimeException also covers WindowManager.BadTokenException, which the platform
     * raises when the anchor's window token is no longer valid.
     */
    public void showAsDropDown(View anchor) {
        try {
            popupWindow.showAsDropDown(anchor);
        } catch (RuntimeException e) {
            // the anchor's window is gone
        }
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        try {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        } catch (RuntimeException e) {
            // the anchor's window is gone
        }
    }

    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        try {
            popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        } catch (RuntimeException e) {
            // the anchor's window is gone
        }
    }

    /**
     * Here gravity and x, y place the popup within the window of parent rather than beside an
     * anchor.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (RuntimeException e) {
            // the parent's window is gone
        }
    }

    public void dismiss() {
        // Checked first so that dismissing a popup that is not showing does nothing.
        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (RuntimeException e) {
                // already detached
            }
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean outsideTouchable;
        private boolean focusable;
        private Drawable background;
        /**
         * -1 marks that no style was chosen; build then leaves the PopupWindow's default
         * animation.
         */
        private int animationStyle = -1;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        /**
         * Each call builds a new PopupWindow from the current settings, so one Builder can make
         * several independent wrappers.
         */
        public PopupWindowWrapper build() {
            PopupWindow popup = new PopupWindow(context);
            popup.setContentView(contentView);
            // Both sizes are WRAP_CONTENT, so the popup takes the measured size of its content
            // view.
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(outsideTouchable);
            popup.setFocusable(focusable);
            popup.setBackgroundDrawable(background);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            return new PopupWindowWrapper(popup);
        }
    }
}
