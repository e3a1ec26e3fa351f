package webhelper;

/**
 * What an ad's H5 negative-feedback page reports back to the app.
 */
public enum NfcCommitType {
    /** The user sent the negative feedback; the ad it was about should go. */
    COMMIT
}
