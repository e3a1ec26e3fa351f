/*
 * Builder collects the settings, and each CountdownTimer keeps them fixed. show attaches the
 * content view to the parent and posts the placement to run after layout. place turns the anchor's
 * window location into the parent's own coordinates and picks x and y from the position. It then
 * adds the offsets, keeps the result inside the padded parent area, and writes it as top and left
 * margins, or else as a translation. dismiss detaches the view only while parentView still holds
 * it.
 */
package view.transition;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Shows a content view as an overlay inside a parent view, placed against an anchor view: above
 * it (position 0), below it (1), centred on it (2), left of it (3) or right of it (4), moved by
 * the offsets and kept the padding (margin) away from the parent's edges. show adds the view once;
 * dismiss removes it.
 */
public class CountdownTimer {

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_LEFT = 3;
    public static final int POSITION_RIGHT = 4;

    private final View anchorView;
    private final View contentView;
    private final ViewGroup parentView;
    private final int position;
    private final int offsetX;
    private final int offsetY;
    private final int padding;

    private CountdownTimer(Builder builder) {
        this.anchorView = builder.anchorView;
        this.contentView = builder.contentView;
        this.parentView = builder.parentView;
        this.position = builder.position;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.padding = builder.padding;
    }

    /** The content view this overlay shows; what a ViewTransition shows and hides. */
    public View getView() {
        return contentView;
    }

    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null;
    }

    /** Adds the content to the parent (once) and places it against the anchor. */
    public void show() {
        if (contentView == null || parentView == null) {
            return;
        }
        // A content view inside another group is taken out first, since addView fails for a view
        // that already has a parent. A view already in parentView stays put, so repeated show
        // calls never add it twice.
        ViewParent current = contentView.getParent();
        if (current != null && current != parentView && current instanceof ViewGroup) {
            ((ViewGroup) current).removeView(contentView);
        }
        if (contentView.getParent() == null) {
            parentView.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentView.setVisibility(View.VISIBLE);
        // Placement waits for the next layout pass, when contentView has been measured; right
        // after addView its width and height may still be 0.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                place();
            }
        });
    }

    public void dismiss() {
        // A content view held by some other group is left alone.
        if (contentView != null && contentView.getParent() == parentView && parentView != null) {
            parentView.removeView(contentView);
        }
    }

    private void place() {
        // The view may have been dismissed before this posted run executes; then nothing is
        // placed.
        if (contentView.getParent() != parentView) {
            return;
        }
        int[] parentLoc = new int[2];
        parentView.getLocationInWindow(parentLoc);
        int anchorX = 0;
        int anchorY = 0;
        int anchorW = parentView.getWidth();
        int anchorH = parentView.getHeight();
        // With no anchor, or the parent itself as anchor, the whole parent is the anchor
        // rectangle, starting at the parent's origin.
        if (anchorView != null && anchorView != parentView) {
            int[] loc = new int[2];
            anchorView.getLocationInWindow(loc);
            // Both locations are window coordinates, so their difference is the anchor's place
            // inside the parent: an anchor at window x 300 in a parent at window x 100 gives
            // anchorX 200.
            anchorX = loc[0] - parentLoc[0];
            anchorY = loc[1] - parentLoc[1];
            anchorW = anchorView.getWidth();
            anchorH = anchorView.getHeight();
        }
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        int x;
        int y;
        // Example for POSITION_BELOW: an anchor at (200, 50) sized 100x40 and content sized 60x20
        // give x = 200 + (100 - 60) / 2 = 220 and y = 50 + 40 = 90. Unknown position values are
        // treated as centre.
        switch (position) {
            case POSITION_ABOVE:
                x = anchorX + (anchorW - w) / 2;
                y = anchorY - h;
                break;
            case POSITION_BELOW:
                x = anchorX + (anchorW - w) / 2;
                y = anchorY + anchorH;
                break;
            case POSITION_LEFT:
                x = anchorX - w;
                y = anchorY + (anchorH - h) / 2;
                break;
            case POSITION_RIGHT:
                x = anchorX + anchorW;
                y = anchorY + (anchorH - h) / 2;
                break;
            case POSITION_CENTER:
            default:
                x = anchorX + (anchorW - w) / 2;
                y = anchorY + (anchorH - h) / 2;
                break;
        }
        x += offsetX;
        y += offsetY;
        int maxX = parentView.getWidth() - w - padding;
        int maxY = parentView.getHeight() - h - padding;
        // Keeps x between padding and parent width - w - padding; when the content is wider than
        // that room, the inner max pins it at padding. Example: parent width 300, w 80 and padding
        // 10 give maxX 210, so x 250 becomes 210 and x -5 becomes 10.
        x = Math.max(padding, Math.min(x, Math.max(padding, maxX)));
        y = Math.max(padding, Math.min(y, Math.max(padding, maxY)));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // Top-start gravity makes a FrameLayout measure the margins from its top-left corner.
            if (mlp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) mlp).gravity = Gravity.TOP | Gravity.START;
            }
            mlp.leftMargin = x;
            mlp.topMargin = y;
            contentView.setLayoutParams(mlp);
        } else {
            // Without margin params, the view is shifted from where layout put it, so it lands at
            // x, y inside the parent.
            contentView.setTranslationX(x - contentView.getLeft());
            contentView.setTranslationY(y - contentView.getTop());
        }
    }

    public static class Builder {
        private View anchorView;
        private View contentView;
        private ViewGroup parentView;
        /**
         * By default the content is centred on the anchor, with no offsets and no padding.
         */
        private int position = POSITION_CENTER;
        private int offsetX;
        private int offsetY;
        private int padding;

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        /** One of the POSITION_ values. */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** Same as setPosition. */
        public Builder setGravity(int position) {
            return setPosition(position);
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** The least distance from the parent's edges. */
        public Builder setPadding(int padding) {
            // A negative padding is stored as 0.
            this.padding = Math.max(0, padding);
            return this;
        }

        /** Same as setPadding. */
        public Builder setMargin(int margin) {
            return setPadding(margin);
        }

        public CountdownTimer build() {
            return new CountdownTimer(this);
        }
    }
}
