package pingback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding of pingback parameter values.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * The value URL encoded as UTF-8; "" for null.
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
