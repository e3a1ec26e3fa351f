// Stand-in for the device fingerprint SDK's native decryption of its cloud config, done with the
// SDK's own key. That key and cipher are not part of this app, so decrypt fails: the cloud config
// is not read and the fingerprint code keeps its defaults.
package app.util;

/**
 * Decryption of the fingerprint cloud config (the SDK's own key): not available here.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * Always fails with an IllegalStateException; the request layer (app.core.AppUtils) logs it,
     * and the config stays unread.
     */
    public static byte[] decrypt(byte[] data) {
        throw new IllegalStateException("fingerprint cloud config key not available");
    }
}
