package app.core.compat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds a SHA1 signature over a secret and a parameter map.
 *
 * Algorithm:
 * <ol>
 *   <li>Filter null/empty params, collect non-empty keys</li>
 *   <li>Sort keys by character code</li>
 *   <li>Build string: secret + (key + value).upper() for each sorted key + secret</li>
 *   <li>SHA1 the string, return hex</li>
 * </ol>
 */
public class RequestSigner {

    private static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            // (b + 256) % 256 maps the signed byte to 0..255, giving the high nibble. For example,
            // byte -1 gives 255 / 16 = 15, which is 'f'.
            int nibble = (b + 256) % 256 / 16;
            if (nibble >= 0 && nibble < 16) {
                stringBuilder.append("0123456789abcdef".charAt(nibble));
            }
            // Java's % keeps the sign, so -1 % 16 is -1. Adding 16 gives 15, the low nibble.
            nibble = b % 16;
            if (nibble < 0) {
                nibble += 16;
            }
            stringBuilder.append("0123456789abcdef".charAt(nibble));
        }
        return stringBuilder.toString();
    }

    /**
     * Sort the non-empty parameters by key and hash them with SHA1.
     *
     * @param secretKey secret placed before and after the parameters
     * @param params parameter map (can be null or empty)
     * @return SHA1 hex digest, or empty string if inputs are invalid
     */
    public static String sign(final String secretKey, Map<String, String> params) {
        // A missing secret or an empty map returns "" instead of a signature.
        if (secretKey == null || params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            // Pairs with a null or empty key or value are left out, not signed as empty.
            if (key != null && !key.equals("")) {
                String param = params.get(key);
                if (!(param == null || param.equals(""))) {
                    keys.add(key);
                }
            }
        }
        // This is ordered by char code with a shorter prefix first, the same as String.compareTo.
        // For example, "A" < "B" < "a" < "ab".
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                if (first == null || second == null) {
                    return 0;
                }
                for (int i = 0; i < first.length(); i++) {
                    if (i >= second.length()) {
                        return 1;
                    }
                    int diff = first.charAt(i) - second.charAt(i);
                    if (diff > 0) {
                        return 1;
                    }
                    if (diff < 0) {
                        return -1;
                    }
                }
                return first.length() < second.length() ? -1 : 0;
            }
        });
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(secretKey);
        for (String key : keys) {
            // Keys and values are upper-cased but the secret is not. For example, key "id" with
            // value "ab" adds "IDAB".
            stringBuilder.append(toUpperAscii(key));
            stringBuilder.append(toUpperAscii(params.get(key)));
        }
        stringBuilder.append(secretKey);
        return sha1(stringBuilder.toString());
    }

    /**
     * Only ASCII a to z change, and other letters stay as they are, unlike String.toUpperCase.
     */
    private static String toUpperAscii(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                c = (char) (c - 32);
            }
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    private static String sha1(String text) {
        try {
            // getBytes() uses the platform default charset, so a non-ASCII value signs according
            // to that charset.
            return toHex(MessageDigest.getInstance("SHA1").digest(text != null ? text.getBytes() : new byte[0]));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
