/*
 * Checks and compares dotted version strings of one to four numeric parts. compareVersions first
 * rejects nulls and bad formats, writing a reason code into status, then compares part by part.
 * Only the sign of the result matters; it is not limited to -1, 0 or 1. On a normal comparison
 * status keeps whatever value the caller gave it.
 */
package com.velreren.qyui.utils;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本检查
 */
public class VersionUtils {
    /**
     * 版本比对算法
     *
     * @param version1 比对版本1
     * @param version2 比对版本2
     * @param status   比对错误原因：
     * 1：version1为null
     * 2: version2为null
     * 3：version1不匹配格式
     * 4：version2不匹配格式
     * 999：匹配格式失败
     * @return 比较结果
     */
    public static int compareVersions(String version1, String version2, AtomicInteger status) {

        // 不正常的版本号，直接返回
        if (version1 == null) {
            status.set(1);
            return -1;
        }
        if (version2 == null) {
            status.set(2);
            return 1;
        }

        // 不规则的版本号格式，直接返回
        if (!matchesVersionFormat(version1, status)) {
            status.set(3);
            return -1;
        }
        if (!matchesVersionFormat(version2, status)) {
            status.set(4);
            return 1;
        }

        // 正常情况遍历比较
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        // 获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;

        // 循环判断每位的大小
        while (index < minLen && (diff = version1Array[index].length() - version2Array[index].length()) == 0 && (diff = version1Array[index].compareTo(version2Array[index])) == 0) {
            index++;
        }
        // If all shared parts match, the part count decides: 1.2 against 1.2.0 gives -1.
        diff = (diff != 0) ? diff : version1Array.length - version2Array.length;
        return diff;
    }

    /**
     * 判断版本号是否格式正确
     *
     * @return 是否格式正确
     */
    public static boolean isVersionFormat(String version) {
        try {
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            String pattern = "^(\\d+\\.){0,3}\\d+$";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(version);
            return m.find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean matchesVersionFormat(String version, AtomicInteger status) {
        // 匹配最多4段，每段至少1位数字的版本号
        try {
            String pattern = "^(\\d+\\.){0,3}\\d+$";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(version);
            return m.find();
        } catch (Exception e) {
            // On a matching error the version counts as valid, status becomes 999 and the
            // comparison goes on.
            status.set(999);
            return true;
        }
    }
}
