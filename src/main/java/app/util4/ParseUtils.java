/*
 * Parses an object's string form as a decimal int, returning d for null, empty text, non-numeric
 * input such as "12a", or values outside int range.
 */
package app.util4;

import android.text.TextUtils;

public class ParseUtils {
    public static int parseIntOrDefault(Object data, int d) {
        if (data == null) {
            return d;
        }
        try {
            String realData = String.valueOf(data);
            return TextUtils.isEmpty(realData) ? d : Integer.parseInt(realData);
        } catch (NumberFormatException e) {
            return d;
        }
    }

}
