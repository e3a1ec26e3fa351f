package org.velreren.basecard.v3.init.config;

import org.velreren.context.QyContext;

import app.screen.PopWrapLauncher;

/**
 * The screen config the application config uses unless one is set: the split (pad) mode on a
 * device in pad mode, the single-screen mode otherwise.
 */
public class DefaultCardScreenConfig extends AbsCardScreenConfig {

    @Override
    public int getScreenMode() {
        return PopWrapLauncher.isPadMode(QyContext.getAppContext()) ? ScreenMode.GPAD : ScreenMode.NORMAL;
    }
}
