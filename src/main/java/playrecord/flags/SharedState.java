package playrecord.flags;

/**
 * Shared static state for the playrecord module.
 */
public class SharedState {

    /**
     * Starts at 2. The field is public, so it can also be written directly, not only through the
     * synchronized setter.
     */
    public static int counter = 2;
    public static volatile boolean flagSet;

    /**
     * @return the current value of the volatile flag
     */
    public static synchronized boolean isFlagSet() {
        return flagSet;
    }

    /**
     * Sets the counter value.
     *
     * @param value the new counter value
     */
    public static synchronized void setCounter(int value) {
        counter = value;
    }
}
