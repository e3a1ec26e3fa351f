/*
 * Thin wrapper over CryptoToolbox. Strings are encrypted and decrypted with the version argument
 * ST_DEFAULT, unless encryptData is given another one. Null or empty input returns an empty string
 * without calling the toolbox. getFilePath builds a path under the app's files directory with an
 * "opt_safe_data_" prefix.
 */
package com.iqiyi.biologicalprobe.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.io.File;

@Keep
public class WhiteBoxTools {
    private static final int ST_BASELINE = 600;
    private static final int ST_DEFAULT = 103;

    public WhiteBoxTools() {
        super();
    }

    public static String encryptData(String data) {
        return WhiteBoxTools.encryptData(data, ST_DEFAULT);
    }

    public static String encryptData(String data, int version) {
        return data == null || data.isEmpty() ? "" : CryptoToolbox.encryptData(data, version);
    }

    public static String decryptData(String data) {
        String decryptData2 = "";
        // Uses Log directly, so both calls print regardless of LogMgr's develop mode, and the
        // second one prints the input text.
        Log.e("decryptData", "start");
        if (data == null || data.isEmpty()) {
            return decryptData2;
        }
        Log.e("decryptData", data);
        return CryptoToolbox.decryptData(data, ST_DEFAULT);
    }

    public static String fetchData( Context context,  String fileName) {
        return "";
    }

    public static String getCryptoVersion() {
        return CryptoToolbox.getCryptoVersion(ST_DEFAULT);
    }

    /**
     * For example, fileName "a" gives "<filesDir>/opt_safe_data_a".
     */
    private static String getFilePath( Context context,  String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append("opt_safe_data_");
        sb.append(fileName);
        return sb.toString();
    }

    public static void storeData( Context context,  String fileName,  String data) {
    }
}
