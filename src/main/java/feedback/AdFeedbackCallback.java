package feedback;

/**
 * Told when the user picked an option of an ad's negative-feedback panel. Subclasses override
 * onFeedbackClickDone and call super first.
 */
public abstract class AdFeedbackCallback {

    /** The user picked a feedback option; the panel is already closed. */
    public void onFeedbackClickDone() {
    }
}
