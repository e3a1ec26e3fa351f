package player.ui;

public interface OrientationAware extends TokenReceiver {
    /**
     * Orientation goes through the mode-change path and layout through the state-change path.
     */
    final class OrientationHelper {

        public static void applyOrientation(OrientationAware target, int orientation) {
            TokenReceiver.TokenDefaults.onModeChanged(target, orientation);
        }

        public static void applyLayout(OrientationAware target, int layout) {
            TokenReceiver.TokenDefaults.onStateChanged(target, layout);
        }
    }
}
