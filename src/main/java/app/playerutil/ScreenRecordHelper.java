/*
 * Sets or clears FLAG_SECURE on a player window so its content can or cannot be captured, based on
 * a stored setting and on the playing video's info. A setting of 1 blocks capture for every video;
 * otherwise the video's own permission decides.
 */
package app.playerutil;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

public final class ScreenRecordHelper {
    public static final ScreenRecordHelper INSTANCE = new ScreenRecordHelper();
    /**
     * Read once when the class loads, so later changes to the stored setting are not seen by this
     * class.
     */
    private static final int recordBlockConfig = SpeakerPreferences.getCanRecordScreen(QyContext.getAppContext());

    private ScreenRecordHelper() {
    }

    public static final void applyScreenRecordFlag(Window window, PlayerInfo playerInfo) {
        setSecureFlag(window, isRecordBlocked(playerInfo));
    }

    /**
     * Same as applyScreenRecordFlag: blocks screen recording of the window when the video's
     * provider does not allow it.
     */
    public static final void tryMonitorProvider(Window window, PlayerInfo playerInfo) {
        applyScreenRecordFlag(window, playerInfo);
    }

    public static final void setSecureFlag(Window window, boolean secure) {
        // A null window is ignored.
        if (window != null) {
            // The flag is only touched when it differs from the requested state, so repeated calls
            // leave the window attributes unchanged.
            if (!secure & ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else if (secure & ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public static final boolean isRecordBlocked(PlayerInfo playerInfo) {
        if (recordBlockConfig == 1) {
            return true;
        }
        // Blocked whenever PlayerInfoUtils reports the video may not be recorded.
        boolean blocked = !PlayerInfoUtils.canRecordScreen(playerInfo);
        Log.d("ScreenRecordUtils", "disable by vplay: " + blocked);
        return blocked;
    }
}
