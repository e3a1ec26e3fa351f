/*
 * Checks that a local file exists, has exactly the expected length and matches an expected MD5
 * hash.
 */
package app.plugin.local;

import android.text.TextUtils;

import java.io.File;

import app.hash.FileHashUtil;

public class FileChecker {

    public static boolean isFileValid(String filePath, long expectedLength, String expectedMd5) {
        File file = new File(filePath);
        // The && chain stops early, so the MD5 is computed only after the existence and length
        // checks pass.
        if (file.exists() && file.length() == expectedLength && checkMd5(file, expectedMd5)) {
            return true;
        }
        return false;
    }

    /**
     * Check file md5
     */
    private static boolean checkMd5(File localFile, String expectedMd5) {
        // The comparison ignores case; an empty or null expected hash always fails.
        String fileMD5 = FileHashUtil.md5(localFile);
        //if equal, md5 check success
        return !TextUtils.isEmpty(expectedMd5) && expectedMd5.equalsIgnoreCase(fileMD5);
    }
}
