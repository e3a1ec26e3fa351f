package libcheck;

import android.text.TextUtils;

import java.io.File;

import app.log4.PlayerLog;

/**
 * Checks the directory the kernel loads its native libraries from: it must exist, be readable
 * and hold at least one ".so" file (a path to a single library must name a readable file). The
 * result is logged and returned.
 */
public class LibPathVerifier {

    private static final String TAG = "PLAY_SDK_LOADLIB";

    private final String libPath;

    public LibPathVerifier(String libPath) {
        this.libPath = libPath;
    }

    public boolean verify() {
        if (TextUtils.isEmpty(libPath)) {
            PlayerLog.debugArgs(TAG, "LibPathVerifier", " no lib path set");
            return false;
        }
        File path = new File(libPath);
        boolean valid;
        if (path.isDirectory()) {
            File[] libs = path.listFiles((dir, name) -> name.endsWith(".so"));
            valid = path.canRead() && libs != null && libs.length > 0;
        } else {
            valid = path.isFile() && path.canRead();
        }
        if (valid) {
            PlayerLog.debugArgs(TAG, "LibPathVerifier", " lib path ok: ", libPath);
        } else {
            PlayerLog.warnArgs(TAG, "LibPathVerifier lib path invalid: ", libPath);
        }
        return valid;
    }
}
