package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the float cast icon's width animation: once it ends or is cancelled, drags move the icon
 * again.
 */
class WidthAnimationListener extends AnimatorListenerAdapter {

    private final DlanFloatCastIcon.FloatIconUI iconUI;

    WidthAnimationListener(DlanFloatCastIcon.FloatIconUI iconUI) {
        this.iconUI = iconUI;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        iconUI.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        iconUI.animating = false;
    }
}
