/*
 * Estimates total RAM in KB from the first line of /proc/meminfo, taking the digits between the
 * colon and the first 'k', and treats the device as low on memory below 768 MB. Any failure, from
 * opening the file to parsing, yields 786432 KB (768 * 1024). That is exactly the threshold, so
 * isLowMemory then returns false.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MemoryInfoUtils {

    private static final String TAG = "MemoInfo";
    private static final long M_768 = 768 * 1024;//单位kb

    /**
     * 获得系统总内存，单位是KB
     *
     * @return 系统总内存，单位是KB
     */
    public static long getTotalMemory() {

        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine = null;
        long initial_memory = M_768;
        FileInputStream localFileInputStream = null;
        InputStreamReader localInputStreamReader = null;
        BufferedReader localBufferedReader = null;

        try {
            localFileInputStream = new FileInputStream(memInfoPath);
            localInputStreamReader = new InputStreamReader(localFileInputStream, "UTF-8");
            localBufferedReader = new BufferedReader(localInputStreamReader);
            // Only the first line is used; in /proc/meminfo that is the MemTotal line.
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
        } catch (FileNotFoundException e) {
            ErrorReporter.logException(e);

        } catch (IOException e1) {
            ErrorReporter.logException(e1);
        } catch (SecurityException e3) {
            ErrorReporter.logException(e3);
        } finally {
            if (localFileInputStream != null) {
                try {
                    localFileInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }

            if (localInputStreamReader != null) {
                try {
                    localInputStreamReader.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }

            }
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();

                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
        // An unread or empty line, as after an open or read failure, returns the fallback at once.
        if (TextUtils.isEmpty(firstLine)) {
            return M_768;
        }

        if (firstLine != null) {
            try {
                Log.i(TAG, "content = " + firstLine);
                // Example: for "MemTotal:   3875012 kB", begin is 8, end is the 'k' of "kB", and
                // the trimmed text between them is 3875012. Only the first 'k' counts, so a 'k'
                // before the colon makes begin >= end and the fallback stays.
                int begin = firstLine.indexOf(':');

                int end = firstLine.indexOf('k');

                if (begin != -1 && end != -1) {

                    if (begin < end) {
                        String substring = firstLine.substring(begin + 1, end).trim();

                        // An empty number passes isDigitsOnly but makes parseLong throw, as does
                        // one too large for a long; the handlers below restore the fallback.
                        if (TextUtils.isDigitsOnly(substring)) {
                            initial_memory = Long.parseLong(substring);
                        } else {
                            Log.i(TAG, "convert long error == not all digit");
                        }

                    } else {

                        Log.i(TAG, "cut string error == begin>=end");
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                Log.i(TAG, "异常 = " + e.getMessage());
                initial_memory = M_768;
            } catch (NumberFormatException e) {
                Log.i(TAG, "异常 = " + e.getMessage());
                initial_memory = M_768;
            }
        }

        Log.i(TAG, "mTotal = " + initial_memory);
        return initial_memory;
    }

    /**
     * 判断是否是低内存 总内存<768M 则认为是低内存
     */
    public static boolean isLowMemory() {

        // Strict less-than, so a reported total of exactly 786432 KB, like the fallback, is not
        // low memory.
        boolean isMemode = getTotalMemory() < M_768;
        Log.i(TAG, "lowMemory = " + isMemode);
        return isMemode;

    }

}
