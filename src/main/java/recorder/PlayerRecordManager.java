package recorder;

import android.content.Context;

import com.norvabex.player.mctoplayer.PumaPlayer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.log4.PlayerLog;

/**
 * Keeps count of the native players that are alive, for the logs: each player is added when it
 * is initialised and removed when it is released; resumes are counted.
 */
public final class PlayerRecordManager {

    private static final String TAG = "{PlayerRecordManager}";

    private static final Map<PumaPlayer, Boolean> sPlayers = Collections.synchronizedMap(new WeakHashMap<>());
    private static int sResumeCount;
    /** Players of other cores (the system core), counted the same way. */
    private static final Map<Object, Boolean> sOtherPlayers = Collections.synchronizedMap(new WeakHashMap<>());

    private PlayerRecordManager() {
    }

    public static void onPlayerInitialized(PumaPlayer player, Context context) {
        if (player != null) {
            sPlayers.put(player, Boolean.TRUE);
        }
        PlayerLog.debugArgs("PLAY_SDK", TAG, " player initialized, alive = ", sPlayers.size());
    }

    public static void onPlayerReleased(PumaPlayer player, Context context) {
        if (player != null) {
            sPlayers.remove(player);
        }
        PlayerLog.debugArgs("PLAY_SDK", TAG, " player released, alive = ", sPlayers.size());
    }

    public static synchronized void onPlayerResumed() {
        sResumeCount++;
        PlayerLog.debugArgs("PLAY_SDK", TAG, " player resumed, resumes = ", sResumeCount);
    }

    /** A player of another core was created; it counts until remove() is called for it. */
    public static void add(Object player, Context context) {
        if (player != null) {
            sOtherPlayers.put(player, Boolean.TRUE);
        }
        PlayerLog.debugArgs("PLAY_SDK", TAG, " other player added, alive = ", sOtherPlayers.size());
    }

    /** The player of another core was released. context may be null. */
    public static void remove(Context context, Object player) {
        if (player != null) {
            sOtherPlayers.remove(player);
        }
        PlayerLog.debugArgs("PLAY_SDK", TAG, " other player removed, alive = ", sOtherPlayers.size());
    }
}
