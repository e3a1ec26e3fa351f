package validity;

import android.text.TextUtils;

/**
 * Checks of ids handed around by the player.
 */
public final class ValidityChecker {

    private ValidityChecker() {
    }

    /**
     * True when the id is a plain video id: a non-empty run of digits other than 0.
     */
    public static boolean isValid(String id) {
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if (id.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }
}
