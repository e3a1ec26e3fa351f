package player.diagnostic;

import android.os.Process;

/**
 * The app's network traffic, for diagnostics sent with a feedback.
 */
public final class TrafficStats {

    private TrafficStats() {
    }

    /**
     * Bytes this app has received and sent since the device booted, as "rx=123,tx=45"; the tag,
     * when not empty, goes in front ("tag:rx=123,tx=45"). Empty when the device does not count
     * traffic per app.
     */
    public static String getTraffic(String tag) {
        int uid = Process.myUid();
        long rx = android.net.TrafficStats.getUidRxBytes(uid);
        long tx = android.net.TrafficStats.getUidTxBytes(uid);
        if (rx == android.net.TrafficStats.UNSUPPORTED || tx == android.net.TrafficStats.UNSUPPORTED) {
            return "";
        }
        String traffic = "rx=" + rx + ",tx=" + tx;
        return tag == null || tag.isEmpty() ? traffic : tag + ":" + traffic;
    }
}
