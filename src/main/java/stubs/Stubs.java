package stubs;

/**
 * Fixed results: the String methods return null, the boolean ones false.
 */
public class Stubs {
    public static String nullValue() {
        return null;
    }

    public static String noValue() {
        return null;
    }

    public static String emptyResult() {
        return null;
    }

    public static String absentValue() {
        return null;
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean neverEnabled() {
        return false;
    }

    public static void noOp() {
    }
}
