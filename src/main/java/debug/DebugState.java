package debug;

/**
 * The app's debug level, set by the debug tools: 0 is off, higher values turn on more diagnostic
 * output (memory statistics, print loops).
 */
public final class DebugState {

    public static volatile int level = 0;

    private DebugState() {
    }

    /**
     * Whether the debug tools have turned debug mode on (any level above 0).
     */
    public static boolean isEnabled() {
        return level > 0;
    }
}
