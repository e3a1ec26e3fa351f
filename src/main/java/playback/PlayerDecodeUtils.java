/*
 * Reads and stores the user's decoder preference and probes the device codec list. The preference
 * lives in shared preferences under "USER_DECODE_TYPE" and is only read or written while
 * DLController reports a custom kernel loaded; otherwise reads give false and writes are dropped.
 * The hardware probe runs once per process and caches its answer.
 */
package playback;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class PlayerDecodeUtils {

    // 是否启用用户设置的解码方式
    public static boolean isUserDecodeEnabled() {
        boolean userDecode = false;
        if (DLController.getInstance().isCustomKernelLoaded()) {
            // The default -1 counts as enabled: only a stored 0 gives false, so before any
            // setUserDecodeEnabled call the result is true (-1 != 0).
            userDecode = (SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", -1) != 0);
        }
        return userDecode;
    }

    public static boolean isOnline() {
        boolean flag = false;
        // True exactly when DLController is not on the system core.
        if(!DLController.getInstance().isSystemCore()){
            flag = true;
        }
        return flag;
    }

    public static void setUserDecodeEnabled(boolean flag) {
        if (DLController.getInstance().isCustomKernelLoaded()) {
            // Stores 1 for true and 0 for false, and only when DLController.getInstance().isCustomKernelLoaded() holds.
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "USER_DECODE_TYPE", flag ? 1 : 0);
        }
    }

    private static Boolean sHardwareDecodeSupported;

    /**
     * Whether the device has a hardware video decoder for H.264 or H.265: a decoder the codec
     * list reports that is not one of the platform's software codecs. The answer is looked up
     * once and kept.
     */
    public static synchronized boolean isHardwareDecodeSupported() {
        // sHardwareDecodeSupported is null until the first probe; the method lock keeps concurrent
        // first calls from probing twice.
        if (sHardwareDecodeSupported == null) {
            boolean found = false;
            try {
                MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
                for (MediaCodecInfo info : infos) {
                    if (info.isEncoder() || isSoftwareCodec(info)) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if ("video/avc".equalsIgnoreCase(type) || "video/hevc".equalsIgnoreCase(type)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            } catch (RuntimeException e) {
                // A codec-list failure is cached as false and never retried.
                found = false;
            }
            sHardwareDecodeSupported = found;
        }
        return sHardwareDecodeSupported;
    }

    private static boolean isSoftwareCodec(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        // Before API 29 software codecs are recognised by name: the prefixes omx.google. or
        // c2.android., or .sw. anywhere in it.
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw.");
    }

}
