package org.velreren.basecard.common.utils;

import android.text.TextUtils;

public final class StringUtils2 {
    /**
     * 比较字符串是否相同
     *
     * @param str1    字符串1
     * @param str2    字符串2
     * @param trim    是否忽略首尾空格
     * @param ignCase 为 false 时忽略大小写
     * @return 是否相同
     */
    public static boolean equalsWithOptions(String str1, String str2, boolean trim, boolean ignCase) {
        if (trim) {
            // Trimming happens before case folding.
            str1 = str1 == null ? null : str1.trim();
            str2 = str2 == null ? null : str2.trim();
        }
        if (!ignCase) {
            str1 = str1 == null ? null : str1.toLowerCase();
            str2 = str2 == null ? null : str2.toLowerCase();
        }
        // TextUtils.equals treats two nulls as equal, and null as unequal to any string.
        return TextUtils.equals(str1, str2);
    }

    public static boolean isNullString(String str) {
        // True for null, "", "null", and "null" in any case with surrounding spaces, such as "
        // NULL ".
        return TextUtils.isEmpty(str)
                || "null".equals(str)
                || getTrimmedLength(str) == 4 && StringUtils2.equalsIgnoreCaseTrim("null", str);
    }

    /**
     * 获取字符串长度
     *
     * @param str       目标字符串
     * @param trim      是否去掉首尾空格
     * @return 字符串长度
     */
    public static int getLength(String str, boolean trim, boolean notNullBy) {
        // Null and empty both give 0. With trim, a whitespace-only string also gives 0.
        if (str == null) {
            return 0;
        } else {
            if (notNullBy || !TextUtils.isEmpty(str)) {
                if (TextUtils.isEmpty(str)) {
                    return 0;
                } else {
                    return trim ? str.trim().length() : str.length();
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * 忽略首尾空格和大小写比较字符串
     *
     * @see #equalsWithOptions(String, String, boolean, boolean)
     */
    public static boolean equalsIgnoreCaseTrim(String str1, String str2) {
        return equalsWithOptions(str1, str2, true, false);
    }

    /**
     * 去掉首尾空格后的长度
     *
     * @see #getLength(String, boolean, boolean)
     */
    public static int getTrimmedLength(String str) {
        return getLength(str, true, false);
    }

    /**
     * 比较版本号大小的函数
     *
     * @param v1 第一个版本号
     * @param v2 第二个版本号
     * @return 如果返回1：v1大于v2。返回0：v1等于v2。返回-1：v1小于v2
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.equals(v1, v2)) {
            return 0;
        }
        // Empty counts as the lowest version. Two empties were already matched as equal above.
        if (TextUtils.isEmpty(v1)) {
            return -1;
        } else if (TextUtils.isEmpty(v2)) {
            return 1;
        } else {

            int diff = 0;
            // Each segment must parse as an integer, so "1.2a" throws NumberFormatException.
            // Segments compare numerically: "1.10" against "1.9" gives 1.
            String[] versionArr1 = v1.split("\\.");
            String[] versionArr2 = v2.split("\\.");
            int len = Math.min(versionArr1.length, versionArr2.length);

            for (int i = 0; i < len; i++) {
                diff = Integer.parseInt(versionArr1[i]) - Integer.parseInt(versionArr2[i]);
                if (diff != 0) {
                    break;
                }
            }

            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                // When the shared prefix is equal the longer version wins, so "1.2.0" is greater
                // than "1.2".
                if (versionArr1.length > versionArr2.length) {
                    return 1;
                } else if (versionArr1.length < versionArr2.length) {
                    return -1;
                } else {
                    return diff;
                }
            }
        }
    }

    /**
     * Parses a decimal int; null, blank or non-numeric text gives the default.
     */
    public static int toInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * True when the collection is non-null and has elements.
     */
    public static boolean isNotEmpty(java.util.Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEmptyText(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isStringEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyMap(java.util.Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isListEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equals(String str1, String str2) {
        return isEqual(str1, str2);
    }

    /**
     * Null becomes "".
     */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * String.valueOf of the object, or the default when the object is null.
     */
    /**
     * toStr with "" as the default.
     */
    public static String toStr(Object obj) {
        return toStr(obj, "");
    }

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    /**
     * True when the array is null or holds fewer than length elements.
     */
    public static boolean isShortArray(Object[] array, int length) {
        return array == null || array.length < length;
    }

    public static boolean isShorterThan(Object[] array, int length) {
        return isShortArray(array, length);
    }

    /**
     * URL-encodes the value as UTF-8; null gives "".
     */
    public static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Appends each entry as key=value (value encoded) after '?' or '&', whichever the url needs.
     * A null or empty map gives the url unchanged.
     */
    public static String appendParams(String url, java.util.Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (!hasQuery) {
                sb.append('?');
                hasQuery = true;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encodeParam(entry.getValue()));
        }
        return sb.toString();
    }

    // ---- Members the com.velreren.baselib callers use (their imports now point here). ----

    public static boolean isEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(java.util.Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when the list is null or holds fewer than minSize elements.
     */
    public static boolean isEmpty(java.util.Collection<?> list, int minSize) {
        return list == null || list.size() < minSize;
    }

    /**
     * True when the array is null or holds fewer than minSize elements.
     */
    public static boolean isEmpty(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmptyArray(array);
    }

    public static boolean isArrayEmpty(Object[] array, int minSize) {
        return isEmptyArray(array, minSize);
    }

    public static boolean isArrayTooShort(Object[] array, int minSize) {
        return isEmptyArray(array, minSize);
    }

    /**
     * True when the array is null or has no element at index minSize - 1.
     */
    public static boolean isEmptyAt(Object[] array, int minSize) {
        return isEmptyArray(array, minSize);
    }

    public static boolean isArgsInsufficient(Object[] args, int minSize) {
        return isEmptyArray(args, minSize);
    }

    public static boolean isEmptyList(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(java.util.Collection<?> list, int minSize) {
        return list == null || list.size() < minSize;
    }

    public static boolean isEmptyCollection(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isSizeBelow(java.util.Collection<?> list, int minSize) {
        return list == null || list.size() < minSize;
    }

    public static boolean isEmptyMap(java.util.Map<?, ?> map, int minSize) {
        return map == null || map.size() < minSize;
    }

    public static boolean isEmptyString(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmptyStr(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True for null, empty, or the text "null" in any case.
     */
    public static boolean isInvalid(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isSame(String str1, String str2) {
        return isEqual(str1, str2);
    }

    /**
     * True for "1" or "true" in any case.
     */
    public static boolean isTrueValue(String str) {
        return "1".equals(str) || "true".equalsIgnoreCase(str);
    }

    /**
     * True when the text is one or more decimal digits, with an optional leading minus.
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("-?\\d+");
    }

    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /**
     * Null-safe equality of an error code with an expected code.
     */
    public static boolean matches(String code, String expected) {
        return isEqual(code, expected);
    }

    /**
     * True when the text holds the code somewhere.
     */
    public static boolean containsCode(String text, String code) {
        return text != null && code != null && text.contains(code);
    }

    // ---- Conversions; null or unparsable input gives the default. ----

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : toInt(String.valueOf(value), defaultValue);
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /** The value as an int, 0 when it is not a number. */
    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static long toLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object value, long defaultValue) {
        return toLong(value, defaultValue);
    }

    public static float toFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object value, float defaultValue) {
        return toFloat(value, defaultValue);
    }

    public static double parseDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    /**
     * "1" or "true" (any case) is true, "0" or "false" is false, anything else the default.
     */
    public static boolean toBoolean(String str, boolean defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        String s = str.trim();
        if ("1".equals(s) || "true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("0".equals(s) || "false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }

    public static String intToString(Object value, String defaultValue) {
        return toStr(value, defaultValue);
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        return toStr(value, defaultValue);
    }

    /**
     * String.valueOf of the object; null gives "".
     */
    public static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String toSafeString(Object value) {
        return stringOf(value);
    }

    public static String toNonNullString(String str) {
        return str == null ? "" : str;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String nullToDefault(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    public static String defaultIfNull(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    public static String maskNull(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    public static String defaultIfEmpty(String str, String defaultValue) {
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }

    /**
     * The first maxLength characters of the text; null gives "".
     */
    public static String truncate(CharSequence text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() <= maxLength ? text.toString() : text.subSequence(0, maxLength).toString();
    }

    /**
     * Trimmed text with line breaks and other control characters dropped, safe for a header or a
     * query value; null gives "".
     */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 0x20 && c != 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Like normalize, and keeps only characters that an HTTP header may carry (printable ASCII).
     */
    public static String sanitize(String str) {
        String s = normalize(str);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The agent type sent to web pages: the platform type as text, "" when unknown.
     */
    public static String toAgentType(Object platformType) {
        return stringOf(platformType);
    }

    // ---- Encoding ----

    /**
     * URL-encodes the text as UTF-8; null gives "".
     */
    public static String encode(String value) {
        return encodeParam(value);
    }

    public static String encoding(String value) {
        return encodeParam(value);
    }

    public static String encodeValue(String value) {
        return encodeParam(value);
    }

    public static String encodeText(String value) {
        return encodeParam(value);
    }

    public static String encodeDetail(String value) {
        return encodeParam(value);
    }

    /**
     * URL-decodes the text with the charset; null gives "", bad input comes back unchanged.
     */
    public static String decode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return java.net.URLDecoder.decode(value, charset);
        } catch (Exception e) {
            return value;
        }
    }

    public static String decodeUrl(String value) {
        return decode(value, "UTF-8");
    }

    // ---- Urls ----

    /**
     * The host of the url, or "" when it has none.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // lenient as Android is: a query may hold characters that java.net.URI rejects
            String host = android.net.Uri.parse(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDomain(String url) {
        return getHost(url);
    }

    /**
     * The host of a url or of a bare host name ("a.example:80/x" gives "a.example").
     */
    public static String extractHost(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return "";
        }
        if (hostOrUrl.contains("://")) {
            return getHost(hostOrUrl);
        }
        String host = hostOrUrl;
        int cut = host.indexOf('/');
        if (cut >= 0) {
            host = host.substring(0, cut);
        }
        cut = host.indexOf(':');
        if (cut >= 0) {
            host = host.substring(0, cut);
        }
        return host;
    }

    /**
     * The query of the url as a map of decoded names to decoded values.
     */
    public static java.util.HashMap<String, String> parseUrlParams(String url) {
        java.util.HashMap<String, String> result = new java.util.HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            result.put(decodeUrl(key), decodeUrl(value));
        }
        return result;
    }

    /**
     * A "k1=v1&k2=v2" text (a pingback pb_str, a message payload) as a map.
     */
    public static java.util.HashMap<String, String> toMap(String text) {
        java.util.HashMap<String, String> result = new java.util.HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return result;
    }

    /**
     * The value of key in a "k1=v1&k2=v2" pingback text, or "" when absent.
     */
    public static String getParamValue(String pbStr, String key) {
        String value = toMap(pbStr).get(key);
        return value == null ? "" : value;
    }

    public static String getParamFromPbStr(String pbStr, String key) {
        return getParamValue(pbStr, key);
    }

    /**
     * The value stored under key, as text, or "" when absent.
     */
    public static String optString(java.util.Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String optString(org.json.JSONObject json, String key) {
        return json == null || key == null ? "" : json.optString(key, "");
    }

    /**
     * Keeps the last play url that needed a purchase, for the error report.
     */
    public static void saveUrl(String url) {
        sLastUrl = url;
    }

    private static volatile String sLastUrl = "";

    // ---- Times, sizes and numbers as text ----

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour up; negative gives "00:00".
     */
    public static String stringForTime(long timeMs) {
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTime(long timeMs) {
        return stringForTime(timeMs);
    }

    /**
     * Same as formatTime(long), for callers holding an int of milliseconds.
     */
    public static String formatTime(int timeMs) {
        return stringForTime(timeMs);
    }

    /**
     * The time as a date text with the pattern; an empty pattern means "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long timeMs, String pattern) {
        return formatDate(new java.util.Date(timeMs), pattern);
    }

    public static String formatDuration(long timeMs) {
        return stringForTime(timeMs);
    }

    public static String stringForDuration(long timeMs) {
        return stringForTime(timeMs);
    }

    public static String formatLongTime(long timeMs) {
        return stringForTime(timeMs);
    }

    public static String toReadableString(long timeMs) {
        return stringForTime(timeMs);
    }

    public static String formatDate(java.util.Date date) {
        return formatDate(date, null);
    }

    public static String formatDate(java.util.Date date, String pattern) {
        if (date == null) {
            return "";
        }
        String p = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        return new java.text.SimpleDateFormat(p, java.util.Locale.getDefault()).format(date);
    }

    /**
     * The hours followed by the unit text.
     */
    public static String formatHours(int hours, String unit) {
        return hours + (unit == null ? "" : unit);
    }

    /**
     * Two decimals, as in "1.50".
     */
    public static String formatFloat(float value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    public static String formatDecimal(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /**
     * Bytes as "512B", "1.5KB", "2.30MB" or "1.20GB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        return String.format(java.util.Locale.US, "%.2fGB", bytes / (1024f * 1024f * 1024f));
    }

    public static String formatSpeed(long bytes) {
        return formatSize(bytes);
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    public static String formatByteSize(long bytes) {
        return formatSize(bytes);
    }
}
