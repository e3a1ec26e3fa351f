package app.phone;

/**
 * A listener for the buttons of the feedback web page, identified by name so it can be
 * unregistered. FeedbackCallbackHelper passes it the button type.
 */
public abstract class FeedbackCallback {

    /** The user closed the page without choosing. */
    public static final int TYPE_CANCEL = 0;
    /** The user confirmed the feedback. */
    public static final int TYPE_CONFIRM = 1;

    private final String name;

    public FeedbackCallback(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onEvent(int type);
}
