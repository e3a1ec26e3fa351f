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
}
