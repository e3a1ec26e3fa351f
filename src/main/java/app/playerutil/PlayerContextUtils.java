/*
 * Resolves the context the player should use: the original behind a given context, or the global
 * player context when none is given.
 */
package app.playerutil;

import android.content.Context;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PlayerContextUtils {
    public static Context getPlayerContext(Context context) {
        if (context != null) {
            return ContextUtils.getOriginalContext(context);
        }
        return PlayerGlobalStatus.playerGlobalContext;
    }
}
