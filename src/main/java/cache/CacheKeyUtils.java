package cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * Where the disk copy of a cached download lives: one file per cache key in the "bytes" folder
 * of the app's cache directory.
 */
public final class CacheKeyUtils {

    private static final String DIR_NAME = "bytes";

    private CacheKeyUtils() {
    }

    /**
     * The file path for the key (which must be file-name safe, e.g. an encoded URL), or "" when
     * the key is empty or the app context is not set yet. The file need not exist.
     */
    public static String toPath(String key) {
        Context context = QyContext.getAppContext();
        if (TextUtils.isEmpty(key) || context == null) {
            return "";
        }
        return new File(new File(context.getCacheDir(), DIR_NAME), key).getAbsolutePath();
    }
}
