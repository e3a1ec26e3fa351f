package mobiletip;

import android.content.Context;

import org.velreren.context.QyContext;

import app.player2.PlayerPrefs;

/**
 * Remembers the user's answers to the mobile-network tip layer: whether it should not be shown
 * again, and when it was last shown (ms since the epoch). Both are kept in the player's
 * preference file.
 */
public final class MobileTipHelper {

    private static final String SP_NAME = "qy_media_player_sp";
    private static final String KEY_NOT_SHOW_AGAIN = "mobile_tip_not_show_again";
    private static final String KEY_LAST_SHOWN = "mobile_tip_last_shown";

    private MobileTipHelper() {
    }

    /**
     * The tip layer was just added to the player.
     */
    public static void onLayerShown() {
        Context context = QyContext.getAppContext();
        if (context != null) {
            PlayerPrefs.putLong(context, KEY_LAST_SHOWN, System.currentTimeMillis(), SP_NAME);
        }
    }

    /**
     * Saves the state of the layer's "do not show again" box when the user goes on playing.
     */
    public static void setNotShowAgain(boolean notShowAgain) {
        Context context = QyContext.getAppContext();
        if (context != null) {
            PlayerPrefs.putBoolean(context, KEY_NOT_SHOW_AGAIN, notShowAgain, SP_NAME);
        }
    }

    public static boolean isNotShowAgain() {
        Context context = QyContext.getAppContext();
        return context != null && PlayerPrefs.getBoolean(context, KEY_NOT_SHOW_AGAIN, false, SP_NAME);
    }
}
