/*
 * Decides once per process whether the device has a fold screen and caches the answer, also
 * publishing it as 1 or 0 to CodecCapabilityCollector.foldScreenFlag.
 */
package app.player2;

import android.content.Context;

import app.capability.CodecCapabilityCollector;
import com.velreren.baselib.utils.device.FoldDetector;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FoldScreenChecker {
    private static boolean checked = false;
    private static boolean foldScreen = false;

    public static boolean isFoldScreen(Context context) {
        if (!checked) {
            // The flag is set before computing, so every later call returns the cached value
            // whatever context it passes.
            checked = true;
            // The remote config preference is checked first; FoldDetector is consulted only when
            // that preference is false.
            boolean foldDevice = SharedPreferencesFactory.get(context, "remote_fold_screen_config", false) || FoldDetector.isFoldDevice(context);
            foldScreen = foldDevice;
            CodecCapabilityCollector.foldScreenFlag = (foldDevice ? 1 : 0);
        }
        return foldScreen;
    }
}
