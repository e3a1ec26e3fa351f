package encode;

import app.hash.FileHashUtil;
import app.pingback2.DeviceParams;

/**
 * Encodes the ids the launch and web reports carry, the way the pingbacks' own sid is made: the
 * MD5 hex of the text.
 */
public final class Encoder {

    private Encoder() {
    }

    /**
     * The MD5 hex of the text; "" for null.
     */
    public static String encode(String text) {
        return FileHashUtil.hash(text);
    }

    /**
     * The sid of a report for the session id sessionId.
     */
    public static String encodeSid(String sessionId) {
        return encode(sessionId);
    }

    /**
     * When the app was first installed, in ms since the epoch (the reports' citime); 0 when it
     * cannot be read.
     */
    public static long getCiTime() {
        return DeviceParams.getCiTime();
    }
}
