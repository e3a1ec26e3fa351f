/*
 * Declares one log entry point taking a tag, message, throwable, boolean flag and level.
 */
package log;

public interface Logger2 {

    void log(String tag, String message, Throwable throwable, boolean flag, int level);
}
