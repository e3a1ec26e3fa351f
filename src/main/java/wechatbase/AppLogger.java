package wechatbase;

import app.logging.Logger2;

/**
 * Log of the WeChat callback; lines go to the app's debug log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Logger2.debug(tag, message);
    }
}
