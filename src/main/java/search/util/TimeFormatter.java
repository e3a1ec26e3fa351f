/*
 * Formats a count as base-60 fields joined by colons.
 */
package search.util;

import android.text.TextUtils;

public class TimeFormatter {
    public static String formatDuration(long value) {
        String result = "";
        // Two passes build the lowest two fields right to left, each zero-padded to two digits;
        // the empty check keeps a colon off the first field. Example 3725: "05", then 62 gives
        // "02:05", leaving 1.
        for (int i = 0; i < 2; i++) {
            long part = value % 60;
            result = (part > 9 ? "" : "0") + part + (!TextUtils.isEmpty(result) ? ":" + result : "");
            value /= 60;
        }
        // The remainder is added unpadded and only when positive, so 59 gives "00:59" and 90000
        // gives "25:00:00".
        if (value <= 0) {
            return result;
        }
        return value + ":" + result;
    }
}
