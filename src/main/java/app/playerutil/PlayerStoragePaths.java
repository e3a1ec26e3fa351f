/*
 * Builds the player's storage directory path, falling back to the internal download directory when
 * the storage manager returns no player directory.
 */
package app.playerutil;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageManager;

public class PlayerStoragePaths {
    private static String getDownloadDir(Context context, String subDir) {
        File dir;
        if (!TextUtils.isEmpty(subDir)) {
            dir = StorageManager.getInternalStorageDir(context, "app/download/" + subDir + "/");
        } else {
            dir = StorageManager.getInternalStorageDir(context, "app/download/");
        }
        // Returned paths end with a separator so callers can append file names directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getPlayerDir(Context context, String subDir) {
        File dir;
        if (!TextUtils.isEmpty(subDir)) {
            // For subDir "cache" this gives "<storage>/app/player/cache" plus a separator.
            dir = StorageManager.getStorageDir(context, "app/player/" + subDir + "/");
        } else {
            dir = StorageManager.getStorageDir(context, "app/player/");
        }
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        }
        // The fallback keeps the same subDir, so "cache" becomes "app/download/cache/" under
        // internal storage.
        return getDownloadDir(context, subDir);
    }
}
