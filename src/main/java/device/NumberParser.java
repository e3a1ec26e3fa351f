/*
 * Parses int and float text, returning the caller's default for null, empty or malformed input,
 * and converts byte counts to binary gigabytes.
 */
package device;

import android.text.TextUtils;

public final class NumberParser {

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float bytesToGb(long bytes) {
        // Divides by 1024^3 in float, so 2147483648 bytes gives 2.0.
        return bytes / (1024.0f * 1024.0f * 1024.0f);
    }
}
