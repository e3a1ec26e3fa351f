/*
 * Builds request signatures: parameters whose key and value are both non-empty are sorted by key,
 * each key and value is upper-cased in ASCII, and the pairs are concatenated between two copies of
 * sourceKey. The result is SHA-1 hashed into lowercase hex. The class also reads a boolean
 * preference flag and copies a JSONObject's entries into a string map.
 */
package app.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class SignUtil {
    /**
     * (b + 256) % 256 turns each signed byte into 0..255, e.g. -1 becomes 255, "ff", and 10
     * becomes "0a"; the range test always passes there, so each byte yields two digits.
     */
    private static String toHex(byte[] digest) {
        StringBuilder hexString = new StringBuilder();
        if (digest == null) return "";
        int digest_ini = 0;
        for (byte b : digest) {
            digest_ini = (b + 256) % 256;
            // high nibble, then low nibble
            if ((digest_ini / 16 > -1) && (digest_ini / 16 < 16)) {
                hexString.append("0123456789abcdef".charAt(digest_ini / 16));
            }
            hexString.append("0123456789abcdef".charAt(digest_ini % 16));
        }
        return hexString.toString();
    }

    /**
     * With sourceKey "k" and params {b: "x", a: "y", c: ""}, c is dropped, the keys sort to a, b
     * and the hashed text is "kAYBXk". A null sourceKey or a null or empty map gives an empty
     * string.
     */
    public static String buildSignature(String sourceKey, Map<String, String> params) {
        if (sourceKey != null && params != null && !params.isEmpty()) {
            List<String> keys = new ArrayList<>();
            for (String key : params.keySet()) {
                if ((key != null) && (!key.equals(""))) {
                    String value = params.get(key);
                    if ((value != null) && (!value.equals(""))) {
                        keys.add(key);
                    }
                }
            }
            // Compares char by char with a proper prefix first, the same order as
            // String.compareTo; sorting uses the keys before upper-casing, so "a" sorts after "B".
            Collections.sort(keys, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    if ((o1 == null) || (o2 == null)) {
                        return 0;
                    }
                    for (int index = 0; index < o1.length() ;index ++) {
                        if (index >= o2.length()) {
                            return 1;
                        }
                        int delta = o1.charAt(index) - o2.charAt(index);
                        if (delta > 0) {
                            return 1;
                        } else if (delta < 0) {
                            return -1;
                        }
                    }
                    if (o1.length() < o2.length()) {
                        return -1;
                    }
                    return 0;
                }
            });
            StringBuilder sb = new StringBuilder();
            sb.append(sourceKey);
            for (String key : keys) {
                sb.append(toUpperAscii(key));
                sb.append(toUpperAscii(params.get(key)));
            }
            sb.append(sourceKey);
            String sign = sha1Hex(sb.toString());
            return sign;
        }
        return "";
    }

    /**
     * Only a to z change; digits, other characters and non-ASCII letters pass through.
     */
    private static String toUpperAscii(String str) {
        if (str == null) return "";
        StringBuilder ret = new StringBuilder();
        for (char tmp : str.toCharArray()) {
            //将小写字符转换为大写
            if ((tmp >= 'a') && (tmp <= 'z')) {
                tmp = (char) ((tmp - 'a') + 'A');
            }
            ret.append(tmp);
        }

        return ret.toString();
    }

    /**
     * Hashes the text's bytes in the platform default charset; if SHA1 is unavailable the stack
     * trace is printed and an empty string returned.
     */
    private static String sha1Hex(String text) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(text != null ? text.getBytes() : new byte[0]);
            ret = toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isPhaEnabled() {
        // Reads a boolean preference from the app context, defaulting to true when unset.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "PHA-ADR_PHA-APL_1_ccply1385", true);
    }

    /**
     * Values come from optString, so numbers and nested objects become their string form. Null
     * input or an exception returns null; an empty object gives an empty map.
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> data = new HashMap<>();
        if (jsonObject != null) {
            try {
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.optString(key, "");
                    data.put(key, value);
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
