package app.state2;

// Mutable static app state.
public class SharedState {
    /**
     * Starts empty rather than null; callback stays null until assigned.
     */
    public static String text = "";
    public static Runnable callback;
}
