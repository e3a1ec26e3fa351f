/*
 * Reports full screen whenever DisplayUtils finds the screen tall.
 */
package app.playback;

import app.obribex.FullScreenable;
import app.util.DisplayUtils;

public class FullScreenProvider implements FullScreenable {
    @Override
    public boolean isFullScreen() {
        return DisplayUtils.isTallScreen();
    }
}
