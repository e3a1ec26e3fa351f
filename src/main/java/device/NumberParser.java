package device;

import android.text.TextUtils;

public final class NumberParser {

    public static int parseIntOrDefault(String str, int defaultValue) {
        // Null and empty strings both yield the default without attempting a parse.
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float bytesToGb(long bytes) {
        // Divides by 2^30, so 1073741824 bytes gives 1.0 and 3221225472 gives 3.0.
        return bytes / (1024.0f * 1024.0f * 1024.0f);
    }
}
