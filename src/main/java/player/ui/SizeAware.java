/*
 * Adds no methods to TokenReceiver. SizeHelper passes a style to TokenDefaults.applyInfo, a
 * visibility value to onStateChanged and a state value to onSizeChanged.
 */
package player.ui;

import attribute.ComponentStyle;

public interface SizeAware extends TokenReceiver {
    final class SizeHelper {

        public static void applySize(SizeAware target, ComponentStyle style) {
            TokenReceiver.TokenDefaults.applyInfo(target, style);
        }

        public static void applyVisibility(SizeAware target, int vis) {
            TokenReceiver.TokenDefaults.onStateChanged(target, vis);
        }

        public static void applyState(SizeAware target, int state) {
            TokenReceiver.TokenDefaults.onSizeChanged(target, state);
        }
    }
}
