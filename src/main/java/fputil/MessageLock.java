package fputil;

/**
 * Text checks of the fingerprint code.
 */
public final class MessageLock {

    private MessageLock() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
