/*
 * Adapts the request callback interface to an AppLogger.FingerprintCallback but passes on only the
 * outcome: success delivers a null config and an error delivers a null message, so the body, code
 * and detail are all dropped.
 */
package app.fingerprint2;

import fputil.AppLogger;

public final class ForwardingCallback implements FingerprintConfigCallback {

    public final AppLogger.FingerprintCallback delegate;

    public ForwardingCallback(AppLogger.FingerprintCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String result) {
        FingerprintKeyConfig config = null;
        delegate.onSuccess(config);
    }

    @Override
    public void onError(int code, String detail) {
        delegate.onError(null);
    }
}
