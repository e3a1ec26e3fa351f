package verify.callback;

/**
 * Notified on cancellation or on an error with a message.
 */
public interface VerifyListener {

    void onCancel();

    void onError(String msg);
}
