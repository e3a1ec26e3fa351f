package search.util;

import android.text.TextUtils;

public class TimeFormatter {
    /**
     * Turns seconds into mm:ss and adds hours only when nonzero: 3725 gives 1:02:05, and 65 gives
     * 01:05.
     */
    public static String formatDuration(long j) {
        String str = "";
        for (int i = 0; i < 2; i++) {
            long j2 = j % 60;
            str = (j2 > 9 ? "" : "0") + j2 + (!TextUtils.isEmpty(str) ? ":" + str : "");
            j /= 60;
        }
        if (j <= 0) {
            return str;
        }
        return j + ":" + str;
    }
}
