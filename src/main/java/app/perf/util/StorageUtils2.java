package app.perf.util;

import android.content.Context;

import java.io.File;

import com.velreren.baselib.utils.StringUtils;

/**
 * Files of the block monitor: its directory in the app's private files and the hash it tells
 * stacks apart by.
 */
public final class StorageUtils2 {

    private static final String DIR_NAME = "block_monitor";

    private StorageUtils2() {
    }

    /**
     * The monitor's directory (created when missing), or null without a context or when it
     * cannot be created.
     */
    public static String getStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** MD5 hex of the text; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        return StringUtils.md5(text);
    }
}
