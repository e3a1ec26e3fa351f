/*
 * Handles each answer from a QR token status check. Stop codes and errors end polling and reach
 * the listener. Success stops polling, keeps page info, and hands the response to session refresh.
 * Any other failure code schedules another poll after the same delay.
 */
package passport.qrlogin;

import passport.callback.LoginListener;

class LoginCallback implements LoginListener<String> {

    final LoginListener listener;
    final String token;
    final long timeout;

    LoginCallback(LoginListener listener, String token, long timeout) {
        this.listener = listener;
        this.token = token;
        this.timeout = timeout;
    }

    @Override
    public void onFailure(String code, String message) {
        // P01006 is forwarded to the listener, but it is not a stop code, so it also falls through
        // and polling continues.
        if ("P01006".equals(code)) {
            if (listener != null) {
                listener.onFailure(code, message);
            }
        }
        // These codes end the login: polling stops, page info is cleared, and the listener gets
        // the failure.
        if ("P00100".equals(code) || "A00102".equals(code) || "P01005".equals(code) || "P01007".equals(code)) {
            QrLoginManager.cancelLogin();
            if (listener != null) {
                listener.onFailure(code, message);
                return;
            }
            return;
        }
        // Any other failure code, such as one for a code not yet scanned, schedules another check
        // after the same delay.
        QrLoginManager.requestIfNotDuplicateEntry(token, timeout, listener);
    }

    @Override
    public void onError(Throwable throwable) {
        QrLoginManager.cancelLogin();
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    @Override
    public void onSuccess(String response) {
        // cancel(false) stops further polls but keeps the rpage, block and rseat values; the
        // response is then used to refresh the session.
        QrLoginManager.cancel(false);
        QrLoginManager.checkQrStatus(response, listener);
    }
}
