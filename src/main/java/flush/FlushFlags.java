package flush;

/**
 * Switches shared by the pay pages about their next refresh.
 */
public final class FlushFlags {

    /**
     * When set, the next resume of a pay page of a member skips its reload once (the page is only
     * shown again); the page clears it as it takes it.
     */
    public static boolean skipNextResume;

    private FlushFlags() {
    }
}
