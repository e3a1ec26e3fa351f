/*
 * Null-safe helper: nullToEmpty turns null into "" and returns any other string as is.
 */
package danmaku.util;

/**
 * 字符串工具类
 */

public class StringUtils2 {

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

}
