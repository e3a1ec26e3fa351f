package anim;

import android.view.View;

/**
 * Grows a view when it takes focus and shrinks it back when it loses it.
 */
public final class FocusAnimator {
    private static final FocusAnimator INSTANCE = new FocusAnimator();

    private FocusAnimator() {
    }

    public static FocusAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * Animates the view's scale to the given values on focus, back to 1 otherwise.
     */
    public void animateFocus(View view, float scaleX, float scaleY, long duration, boolean gainFocus) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate()
                .scaleX(gainFocus ? scaleX : 1f)
                .scaleY(gainFocus ? scaleY : 1f)
                .setDuration(Math.max(0L, duration))
                .start();
    }
}
