package fingerprint;

/**
 * A fingerprint callback that callers override as they need: onSuccess with the fingerprint,
 * onFailure with the error. Both do nothing by default.
 */
public class FingerPrintCallback implements callback.FingerPrintCallback {

    @Override
    public void onSuccess(String fingerPrint) {
    }

    public void onFailure(String error) {
    }

    @Override
    public final void onFail(String error) {
        onFailure(error);
    }
}
