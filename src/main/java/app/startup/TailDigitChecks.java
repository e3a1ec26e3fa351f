package app.startup;

public class TailDigitChecks {
    public static boolean isTailOneOrEight(long num) {
        // Last two digits, e.g. 1208 gives 8; zero maps to -1.
        int lastTwoDigits = num == 0 ? -1 : (int) (num % 100);
        return lastTwoDigits == 1 || lastTwoDigits == 8;
    }

    public static boolean isTailZeroOrSeven(long num) {
        // So 0 fails but 100 passes.
        int lastTwoDigits = num == 0 ? -1 : (int) (num % 100);
        return lastTwoDigits == 0 || lastTwoDigits == 7;
    }

    /**
     * True for an album id of an episodic album (a series or a show): its last two digits are 01
     * or 08, as isTailOneOrEight checks.
     */
    public static boolean isEpisodicAlbum(long albumId) {
        return isTailOneOrEight(albumId);
    }
}
