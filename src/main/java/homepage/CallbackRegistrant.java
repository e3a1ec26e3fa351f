package homepage;

// Implemented by child fragments that take a listener from the host's child fragment lifecycle callbacks.
public interface CallbackRegistrant {
    /**
     * Called from onFragmentPreCreated, before the fragment's own onCreate.
     */
    void attachCallback(PreCreateListener listener);
}
