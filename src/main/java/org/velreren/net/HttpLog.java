package org.velreren.net;

/**
 * The HTTP stacks' log, written through {@link NetLog}: lines only while NetLog.DEBUG is on,
 * exceptions always.
 */
public final class HttpLog {

    private HttpLog() {
    }

    /**
     * A format with arguments ("failed:%s", reason), or, when the first part has no '%', the
     * parts joined (tag, text, value).
     */
    public static void log(String msg, Object... args) {
        if (msg != null && msg.indexOf('%') < 0 && args != null && args.length > 0) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object part : args) {
                sb.append(part);
            }
            NetLog.log(sb.toString());
        } else {
            NetLog.log(msg, args);
        }
    }

    public static void logException(Throwable e, String msg) {
        NetLog.logError("%s: %s", msg, String.valueOf(e));
    }
}
