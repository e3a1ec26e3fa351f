package device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Utils {

    // Base64-encodes the input and inserts two marker characters after the first one, prefixed with "Q "
    public static String encodeWithMarker(String packageName) {
        // Null input returns null, while an empty encoding makes substring throw, which returns
        // "".
        if (packageName == null) return null;

        String base64Package = base64Encode(packageName);

        try {
            char t = 0;
            // Short encodings fall back to '0' and 'A' for the inserted characters.
            if (base64Package.length() >= 7) {
                t = base64Package.charAt(6);
            } else {
                t = '0';
            }

            char s = 0;
            if (base64Package.length() >= 17) {
                s = base64Package.charAt(16);
            } else {
                s = 'A';
            }

            // For example, "abc" encodes to "YWJj" and becomes "Q Y0AWJj".
            String dup = base64Package.substring(0, 1) + t + s + base64Package.substring(1);

            return "Q " + dup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The bytes in Base64 with the given android.util.Base64 flags (0 is the default form). */
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    /** The bytes of Base64 text with the given android.util.Base64 flags (0 is the default form). */
    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }

    public static String base64Encode(String packageName) {
        try {
            // Uses the URL-safe alphabet with no padding or line breaks, so the output is always
            // one line.
            return Base64.encodeToString(packageName.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
