package org.velreren.video.router.utils;

import app.logging.Logger2;

/**
 * The router's log, under the tag "QYRouter" unless one is given.
 */
public final class RouterLogger {

    private static final String TAG = "QYRouter";

    private RouterLogger() {
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag == null ? TAG : tag, msg);
    }

    /**
     * With arguments, a message holding '%' is a String.format pattern ("the key is
     * duplicated:%s"); otherwise the parts are joined with spaces (a tag and a message, as
     * RegistryBeanJson logs its parse failures).
     */
    public static void error(String msg, Object... args) {
        String text = msg;
        if (args != null && args.length > 0) {
            if (msg != null && msg.indexOf('%') >= 0) {
                try {
                    text = String.format(msg, args);
                } catch (RuntimeException e) {
                    text = msg;
                }
            } else {
                StringBuilder builder = new StringBuilder(String.valueOf(msg));
                for (Object arg : args) {
                    builder.append(' ').append(arg);
                }
                text = builder.toString();
            }
        }
        Logger2.error(TAG, text);
    }
}
