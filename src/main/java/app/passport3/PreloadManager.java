package app.passport3;

/**
 * Prepares sign-in work ahead of the login page (tokens, the QR code). This build sets none, so
 * PassportSdk.resetSession() returns null.
 */
public interface PreloadManager {
}
