package display;

import android.view.SurfaceView;

/**
 * Puts a video surface on the layer its level asks for while it is in a window: level 1 lays it
 * over the window's other media surfaces, level 2 or more above the window itself, anything else
 * leaves it on the default layer (under the window). Detaching puts it back on the default layer.
 */
public final class SystemPropertyUtil {

    public static final int LEVEL_DEFAULT = 0;
    public static final int LEVEL_MEDIA_OVERLAY = 1;
    public static final int LEVEL_ON_TOP = 2;

    private SystemPropertyUtil() {
    }

    public static void attach(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level >= LEVEL_ON_TOP) {
            view.setZOrderOnTop(true);
        } else if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(true);
        }
    }

    public static void detach(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level >= LEVEL_ON_TOP) {
            view.setZOrderOnTop(false);
        } else if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(false);
        }
    }
}
