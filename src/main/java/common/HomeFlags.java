package common;

/**
 * Home page state kept for the whole process.
 */
public class HomeFlags {

    /**
     * Whether the last play history check found an album with new episodes. The home page shows
     * its history hint from this at once, before the next check answers; false until a check
     * has found one.
     */
    public static boolean sRankCacheEnabled;

    private HomeFlags() {
    }
}
