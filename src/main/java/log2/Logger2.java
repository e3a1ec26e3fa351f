/*
 * Static logging entry points, each taking a tag and message, with error also taking a throwable;
 * none returns a value.
 */
package log2;

/**
 * Log utility. All methods currently discard their input.
 */
public class Logger2 {

    public static void info(String tag, String message) {

    }

    public static void error(String tag, String message, Throwable throwable) {

    }

    public static void warn(String tag, String message) {

    }

    public static void debug(String tag, String message) {

    }

    public static void verbose(String tag, String message) {

    }
}
