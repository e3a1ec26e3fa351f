/*
 * Sends debug-output settings to PumaPlayer as a JSON string built from three flags set by
 * setDebugFlags. openPumaLog sends once and then does nothing until setDebugFlags clears
 * logOpened, so flags changed without that call never reach the player.
 */
package playback;

import android.util.Log;

import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于配置Puma SDK debug等。
 */
public class PumaDebugUtils {

    private static boolean audioDebug;
    private static boolean dumpDebug;
    private static boolean outputConfig;

    private static boolean logOpened;

    /**
     * 打开Puma debug日志
     *
     */
    public static void openPumaLog() {
        Log.d("PumaUtil", "openPumaLog = " + logOpened);
        if (logOpened) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            JSONObject json = new JSONObject();
            object.put("debug_audiotrack", audioDebug ? 1 : 0);
            object.put("debug_softae", audioDebug ? 1 : 0);
            object.put("debug_playeraudio", audioDebug ? 1 : 0);
            object.put("debug_dumppackets", dumpDebug ? 1 : 0);
            object.put("debug_mediacodec", dumpDebug ? 1 : 0);
            object.put("debug_playercore", dumpDebug ? 1 : 0);
            object.put("debug_playervideo", dumpDebug ? 1 : 0);
            // When outputConfig is false an empty string goes out, so the audio and dump flags
            // have no effect.
            json.put("set_debug_output_congfig", outputConfig ? object.toString() : "");
            PumaPlayer.SetMctoPlayerState(json.toString());
            logOpened = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error nothing was sent and the guard stays open, so the next call tries
            // again.
            logOpened = false;
        }
    }

    public static void setDebugFlags(boolean audioDebug, boolean dumpDebug, boolean outputConfig) {
        PumaDebugUtils.outputConfig = outputConfig;
        PumaDebugUtils.audioDebug = audioDebug;
        PumaDebugUtils.dumpDebug = dumpDebug;
        logOpened = false;
    }
}
