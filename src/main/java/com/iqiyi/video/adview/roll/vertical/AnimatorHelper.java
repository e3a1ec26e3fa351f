package com.iqiyi.video.adview.roll.vertical;

import android.animation.Animator;

/**
 * Null-safe helpers for the animations of the vertical roll ad's banner and detail views.
 */
final class AnimatorHelper {

    private AnimatorHelper() {
    }

    /** Cancels the animation if it runs; nothing for null. */
    static void cancel(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /** Whether the animation runs; false for null. */
    static boolean isRunning(Animator animator) {
        return animator != null && animator.isRunning();
    }
}
