/*
 * Provides an MD5 hex digest helper plus shared cache settings: a Chinese-style date format and a
 * default maximum cache size of 100 MB.
 */
package com.galrivan.iv.ivbase.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class CacheUtils {

    public static final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy年MM月dd日");

    // 默认缓存大小
    public static long maxCacheSize = 100L * 1024L * 1024L; // 100MB

    private static float cacheRatio = 0;

    private static int cacheEntryCount = 0;

    public static String md5(String crypticString) {
        String result = crypticString;
        try {
            byte[] bytes = crypticString.getBytes("UTF-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bytes);

            byte[] digestedBytes = md5.digest();

            StringBuilder hexValue = new StringBuilder();
            int value = 0;
            for (int i = 0; i < digestedBytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0 to 255. A single hex digit gets a
                // leading zero so each byte adds two characters: 0x0a gives 0a, and the whole
                // result is 32 characters.
                value = digestedBytes[i] & 0xff;
                if (Integer.toHexString(value).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(value));
                } else {
                    hexValue.append(Integer.toHexString(value));
                }
            }
            result = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If MD5 or UTF-8 is unavailable, the input string itself is returned.
        return result;
    }
}
