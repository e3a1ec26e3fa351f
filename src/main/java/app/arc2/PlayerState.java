/*
 * Holds process-wide playback state as mutable static fields with no methods or locking, so any
 * code can read and overwrite them. progressMax starts at 100; the rest start at zero, false or
 * null.
 */
package app.arc2;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.teldetix.video.mode.PlayData;

public class PlayerState {
    public static BitRateInfo bitRateInfo = null;
    public static boolean isDownloaded = false;
    public static boolean isVip = false;
    public static long lastPositionMs = 0;
    public static int progressMax = 100;
    public static PlayData playData = null;
    public static int retryCount = 0;
    public static int currentBitrate;
    public static boolean isPaused = false;
    public static boolean isMuted = false;
}
