package passport.callback;

/**
 * The answer to a passport request (a login token, a QR poll, a cookie check): onSuccess with the
 * result, onFailure with the server's code and message, or onError when the request itself
 * failed (no network, a bad reply).
 */
public interface LoginListener<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);

    void onError(Throwable throwable);
}
