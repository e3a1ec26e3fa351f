/*
 * Icon on/off interface whose helper forwards a mode value to
 * TokenReceiver.TokenDefaults.onStateChanged.
 */
package player.ui;

public interface QyIconHolder extends TokenReceiver {
    void setQyIcon(boolean on);

    final class QyIconHelper {
        public static void applyQyIcon(QyIconHolder holder, int mode) {
            TokenReceiver.TokenDefaults.onStateChanged(holder, mode);
        }
    }
}
