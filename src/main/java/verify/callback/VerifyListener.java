package verify.callback;

/**
 * Notified on cancellation, when the page finished loading, or on an error with a message.
 */
public interface VerifyListener {

    /** The user cancelled; nothing by default. */
    default void onCancel() {
    }

    /** The page finished loading; nothing by default. */
    default void onPageFinished() {
    }

    void onError(String msg);
}
