package org.velreren.basecard.v3.log;

/**
 * The card framework's log output, set in the application config (DefaultLogger writes to
 * logcat). The first argument is the tag; the rest are joined into the message.
 */
public interface ILogger {

    void e(String tag, Object... args);

    void e(String tag, Throwable ex, Object... args);

    void d(String tag, Object... args);

    void w(String tag, Object... args);

    void i(String tag, Object... args);

    void v(String tag, Object... args);

    void printStackTrace(Throwable throwable);
}
