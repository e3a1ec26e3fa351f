package app.fingerprint2;

/**
 * Result of one request of the fingerprint code (the cloud config, the fingerprint itself): the
 * response body on success, the HTTP code and an error text on failure. AppUtils.request and
 * requestByIp deliver one of the two.
 */
public interface FingerprintConfigCallback {

    void onSuccess(String result);

    /**
     * httpCode is the server's status, or -1 when no response came (no connection, bad URL).
     */
    void onError(int httpCode, String errorDetail);
}
