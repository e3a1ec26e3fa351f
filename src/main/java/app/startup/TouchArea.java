package app.startup;

import android.view.View;

import org.teldetix.video.tools.TouchDelegateUtils;

/**
 * Widens the touch area of small views on the car's touch screen. A view built before it has a
 * parent (an item view in its constructor) is widened once it is attached, through its parent's
 * touch delegate (TouchDelegateUtils). A parent holds one touch delegate, so among siblings the
 * last one widened keeps the extra area; each view keeps its own bounds either way.
 */
public final class TouchArea {

    /** The default extra touch margin on each side, in dp. */
    public static final int DEFAULT_PADDING_DP = 8;

    private TouchArea() {
    }

    /**
     * Widens the view's touch area by DEFAULT_PADDING_DP on each side, now if it has a parent,
     * otherwise each time it is attached.
     */
    public static void expandTouchArea(View view) {
        expandTouchArea(view, DpUtil.dp2px(DEFAULT_PADDING_DP));
    }

    /**
     * Widens the view's touch area by padding pixels on each side.
     */
    public static void expandTouchArea(final View view, final int padding) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof View) {
            TouchDelegateUtils.expandTouchArea(view, padding);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                TouchDelegateUtils.expandTouchArea(v, padding);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
