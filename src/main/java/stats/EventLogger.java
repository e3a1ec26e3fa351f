package stats;

import java.util.Map;

import app.logging.Logger2;

/**
 * Writes named app events with their parameters to the app log ("EventLogger" tag), where the
 * feedback report picks them up.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void track(String event, Map<String, String> params) {
        Logger2.info(TAG, event, " ", params);
    }

    public static void sendEvent(String event, Map<String, String> params) {
        track(event, params);
    }

    public static void log(String event, Map<String, String> params) {
        track(event, params);
    }
}
