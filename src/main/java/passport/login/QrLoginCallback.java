/*
 * Receives a QR request's outcome: token, QR URI and maxTime, or a failure code.
 */
package passport.login;

public interface QrLoginCallback {
    void onQrCodeReady(String token, String qrUri, int maxTime);
    void onCallQRCodeFail(String code);
}
