/*
 * String helpers for null-like checks and UTF-8 URL encoding.
 */
package pingback;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils2 {
    public static boolean isNullOrEmpty(String value) {
        // Treats "null" in any letter case as empty too, so "NULL" returns true.
        return value == null || "".equals(value) || "null".equals(value) || value.length() == 4 && "null".equalsIgnoreCase(value);
    }

    public static String urlEncode(String value) {
        // Null or empty input, and input that fails encoding, come back unchanged.
        if (!TextUtils.isEmpty(value)) {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return value;
    }
}
