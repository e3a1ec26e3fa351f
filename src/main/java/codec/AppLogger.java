package codec;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.logging.Logger2;

/**
 * Keeps the download process's heartbeat: the time the download service last announced itself,
 * and the time its current run started. The download service records the start when its handler
 * is set up and a beat every hour after.
 */
public final class AppLogger {

    private static final String KEY_START = "download_service_start_time";
    private static final String KEY_BEAT = "download_service_last_beat";

    private AppLogger() {
    }

    /**
     * Records a heartbeat; start marks the beginning of a new run.
     */
    public static void record(Context context, boolean start) {
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (start) {
            SharedPreferencesFactory.set(context, KEY_START, now);
        }
        SharedPreferencesFactory.set(context, KEY_BEAT, now);
        Logger2.log("DownloadHeartbeat", start ? "service started at " : "service alive at ", now);
    }
}
