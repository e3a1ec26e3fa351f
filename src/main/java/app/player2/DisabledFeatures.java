/*
 * Feature gate whose single source, isDisabled, returns a constant false, so both throwIfDisabled
 * overloads never throw and isFeatureDisabled and isAvailable both return false.
 */
package app.player2;

public class DisabledFeatures {

    public static boolean isFeatureDisabled() {
        return isDisabled();
    }

    private static boolean isDisabled() {
        return false;
    }

    public static void throwIfDisabled() {
        if (isDisabled()) {
            throw null;
        }
    }

    public static void throwIfDisabled(int viewType) {
        if (isDisabled()) {
            throw null;
        }
    }

    /**
     * True while the feature restriction is in force; follows isFeatureDisabled.
     */
    public static boolean isAvailable() {
        return isDisabled();
    }

}
