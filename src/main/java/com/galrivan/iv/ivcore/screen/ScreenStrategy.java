/*
 * Contract for the active screen-size strategy, which getInstance resolves through StrategyHolder.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Application;
import android.graphics.Rect;
import android.view.Window;

public interface ScreenStrategy {
    void init(Application application);

    static ScreenStrategy getInstance() {
        return StrategyHolder.getInstance().resolve();
    }

    int getScreenWidth();

    int getScreenHeight();

    /**
     * By default hands the insets to the IvDecorView installed on the window, and does nothing
     * when none is installed.
     */
    default void applyWindowInsets(Window window, Rect oldInsets) {
        IvDecorView decor = IvDecorView.fromWindow(window);
        if (decor != null) {
            decor.applyInsets(oldInsets);
        }
    }

    int getDisplayHeight();

    int getDisplayWidth();
}
