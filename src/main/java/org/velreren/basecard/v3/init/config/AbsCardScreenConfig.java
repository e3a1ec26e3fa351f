/*
 * Decides whether cards use split view. A subclass supplies the screen mode, split view needs a
 * failed HD check and a non-zero mode, and only mode 1 yields a suffix.
 */
package org.velreren.basecard.v3.init.config;

import org.velreren.context.QyContext;

import app.screen.PopWrapLauncher;

public abstract class AbsCardScreenConfig {

    @ScreenMode
    public abstract int getScreenMode();

    public boolean isSupportSplitView() {
        return !PopWrapLauncher.checkHd(QyContext.getAppContext())
                && getScreenMode() != 0;
    }

    public final String getSplitViewSuffix() {
        int screenMode = getScreenMode();
        if (screenMode == 0) {
            return "";
        } else if (screenMode == 1) {
            return "_gpad";
        } else {
            return "";
        }
    }
}
