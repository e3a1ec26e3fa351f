package fingerprint.exception;

/**
 * Thrown by the fingerprint code when the stored fingerprint can't be used as it is (it has run
 * out), so the caller requests a new one.
 */
public class FingerPrintException extends Exception {

    public FingerPrintException(String message) {
        super(message);
    }
}
