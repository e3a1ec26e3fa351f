package org.velreren.basecard.v3.mark;

import android.view.View;

/**
 * Helpers for the views of card marks.
 */
public final class MarkViewUtils {

    private MarkViewUtils() {
    }

    /**
     * Clears what a previous style set left on a reused mark view (padding, background, alpha,
     * minimum size), so the next style set starts from a clean view.
     */
    public static void resetCommonViewAttribute(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(0, 0, 0, 0);
        view.setBackground(null);
        view.setAlpha(1f);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
    }
}
