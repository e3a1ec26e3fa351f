package fileutil;

import android.text.TextUtils;

import java.io.File;

import app.hash.FileHashUtil;

/**
 * Checks a downloaded file against the signature its download config carries. Way 3 is the MD5
 * of the file's content (the one the library downloads ask for); a way this build does not know
 * fails the check.
 */
public final class FileVerifier {

    /** MD5 of the whole file, as hex. */
    public static final int WAY_MD5 = 3;

    private FileVerifier() {
    }

    /** True when the file at path matches sign in the given way; case is ignored. */
    public static boolean verify(int way, String path, String sign) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(sign)) {
            return false;
        }
        if (way == WAY_MD5) {
            String md5 = FileHashUtil.md5(new File(path));
            return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(sign.trim());
        }
        return false;
    }
}
