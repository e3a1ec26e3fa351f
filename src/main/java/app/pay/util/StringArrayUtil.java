/*
 * Checks whether a non-empty string appears in an array by exact, case-sensitive equality.
 */
package app.pay.util;

import org.velreren.basecard.common.utils.StringUtils2;

public class StringArrayUtil {

    public static boolean containsValue(String value, String[] valueArray) {
        // An empty value or an empty or null array always gives false, without any scan.
        if (StringUtils2.isEmpty(value) || valueArray == null || valueArray.length == 0) {
            return false;
        } else {
            for (String v : valueArray) {
                if (v.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

}
