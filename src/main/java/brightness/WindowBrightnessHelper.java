package brightness;

import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the brightness of one window (the player page), leaving the system setting alone.
 */
public final class WindowBrightnessHelper {

    private WindowBrightnessHelper() {
    }

    /**
     * brightness runs 0..255 like the system setting; it is clamped to that range and applied to
     * the window, where 0 is darkest and 255 brightest.
     */
    public static void setBrightness(Window window, int brightness) {
        if (window == null) {
            return;
        }
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = value / 255f;
        window.setAttributes(params);
    }
}
