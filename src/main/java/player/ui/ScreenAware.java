/*
 * Adds no methods of its own to TokenReceiver. ScreenHelper routes a style, a mode, flags and an
 * extra value to TokenDefaults' applyInfo, onModeChanged, onStateChanged and onSizeChanged
 * respectively.
 */
package player.ui;

import attribute.ComponentStyle;

public interface ScreenAware extends TokenReceiver {
    final class ScreenHelper {

        public static void applyScreen(ScreenAware target, ComponentStyle style) {
            TokenReceiver.TokenDefaults.applyInfo(target, style);
        }

        public static void applyMode(ScreenAware target, int mode) {
            TokenReceiver.TokenDefaults.onModeChanged(target, mode);
        }

        public static void applyFlags(ScreenAware target, int flags) {
            TokenReceiver.TokenDefaults.onStateChanged(target, flags);
        }

        public static void applyExtra(ScreenAware target, int extra) {
            TokenReceiver.TokenDefaults.onSizeChanged(target, extra);
        }
    }
}
