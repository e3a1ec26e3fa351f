package callback;

/**
 * The answer of a device fingerprint request: the fingerprint, or why there is none.
 */
public interface FingerPrintCallback {

    void onSuccess(String fingerPrint);

    void onFail(String error);
}
