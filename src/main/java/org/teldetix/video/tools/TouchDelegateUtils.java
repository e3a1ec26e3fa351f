package org.teldetix.video.tools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchDelegateUtils {

    /**
     * 将view的有效点击区域向四周扩展padding 个像素
     */
    public static void expandTouchArea(final View view, final int padding) {
        expandTouchAreaBy(view, padding, padding, padding, padding);
    }

    /**
     * 将view的有效点击区域向四周扩展leftPadding,topPadding,rightPadding,bottomPadding 个像素
     */
    public static void expandTouchAreaBy(final View view, final int leftPadding, final int topPadding,
                                         final int rightPadding, final int bottomPadding) {
        // Views whose parent is not a View, such as top-level views, are skipped.
        if (view == null || !(view.getParent() instanceof View)) {
            // view is empty, or is top view.
            return;
        }

        final View parent = (View) view.getParent();

        // Posted so the view is measured and placed before the first hit rect is taken. A parent
        // holds one touch delegate, so expanding a second child of the same parent replaces the
        // first.
        parent.post(new Runnable() {
            @Override
            public void run() {
                if (parent != null && view != null) {
                    ExpandedTouchDelegate expandedTouchDelegate = new ExpandedTouchDelegate(view,
                            leftPadding, topPadding, rightPadding, bottomPadding);

                    // set expanded touch area
                    parent.setTouchDelegate(expandedTouchDelegate);
                }
            }
        });
    }

    /**
     * implement the expanded touch area.
     */
    public static class ExpandedTouchDelegate extends TouchDelegate {
        /**
         * the view whose clickable area is to be expanded.
         */
        private View targetView;

        /**
         * the rect of expand area, in screen coordinates.
         */
        private Rect hitRect;

        /**
         * the rect for checking the move out of area for click.
         */
        private Rect slopRect;

        /**
         * the operation is started inside the area or not.
         */
        private boolean pressedInside;

        private int extraLeft;
        private int extraRight;
        private int extraTop;
        private int extraBottom;

        /**
         * standard width that could be identified as a click or
         * touch-move.
         */
        private int touchSlop;

        public ExpandedTouchDelegate(View view, int leftPadding, int topPadding,
                                     int rightPadding, int bottomPadding) {
            // The rect passed to super is empty. All hit testing here uses hitRect and slopRect.
            super(new Rect(), view);
            targetView = view;
            hitRect = new Rect();
            touchSlop = ViewConfiguration.get(targetView.getContext()).getScaledTouchSlop();

            extraLeft = leftPadding;
            extraTop = topPadding;
            extraRight = rightPadding;
            extraBottom = bottomPadding;
            updateHitRect();
        }

        /**
         * Screen coordinates from the visible part of the view, matching getRawX/getRawY. For
         * example, a view at (100,200)-(150,250) with padding 20 gives (80,180)-(170,270). With a
         * slop of 8 that becomes (72,172)-(178,278).
         */
        private void updateHitRect() {
            targetView.getGlobalVisibleRect(hitRect);
            int[] windowOrigin = new int[2];
            targetView.getRootView().getLocationOnScreen(windowOrigin);
            hitRect.offset(windowOrigin[0], windowOrigin[1]);

            hitRect.left -= extraLeft;
            hitRect.right += extraRight;
            hitRect.top -= extraTop;
            hitRect.bottom += extraBottom;

            slopRect = new Rect(hitRect);
            slopRect.inset(-touchSlop, -touchSlop);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Recomputed on every event so the area follows scrolling or moving views.
            updateHitRect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            boolean handled = false;
            boolean sendToTarget = false;
            // whether the pointer is still inside the slop area
            boolean hit = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a DOWN inside the expanded area starts forwarding. Later MOVE and UP
                    // are forwarded only for a gesture that began inside.
                    if (hitRect.contains(x, y)) {
                        sendToTarget = true;
                        pressedInside = true;
                    } else {
                        sendToTarget = false;
                        pressedInside = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    sendToTarget = pressedInside;
                    if (sendToTarget) {
                        // Leaving the slop area makes the target see the pointer as outside, so
                        // its press or click is cancelled.
                        hit = slopRect.contains(x, y);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // The cancel still reaches the target if the gesture began inside; then the
                    // state resets.
                    sendToTarget = pressedInside;
                    pressedInside = false;
                    break;

                default:
            }
            if (sendToTarget) {
                final View targetView = this.targetView;
                // Offset event coordinates to be inside the target view
                if (hit) {
                    // 坐标在扩展区域内
                    // set to target view relative coordinates.
                    // from 0 to view's width or height.
                    float relativeX = (x - hitRect.left) * 1.0f / (hitRect.right - hitRect.left);
                    float relativeY = (y - hitRect.top) * 1.0f / (hitRect.bottom - hitRect.top);
                    event.setLocation(relativeX * targetView.getWidth(), relativeY * targetView.getHeight());
                } else {
                    // 坐标在扩展区域外
                    // set to invalid coordinate so the target view treats it as outside.
                    float invalidX = -(touchSlop * 2);
                    float invalidY = invalidX;

                    event.setLocation(invalidX, invalidY);
                }
                // do dispatch event.
                handled = targetView.dispatchTouchEvent(event);
            }
            // False when nothing was forwarded, so the parent handles the event itself.
            return handled;
        }
    }
}
