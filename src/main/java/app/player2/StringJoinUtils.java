/*
 * Joins two strings with a comma; a null argument appears as the text null, e.g. ("a", null) gives
 * "a,null".
 */
package app.player2;

import android.text.TextUtils;

public class StringJoinUtils {

    public static String joinWithComma(String one, String two) {
        TextUtils.isEmpty(one);
        TextUtils.isEmpty(two);
        return one + "," + two;
    }
}
