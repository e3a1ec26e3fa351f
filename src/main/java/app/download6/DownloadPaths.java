/*
 * Builds absolute paths under the storage directory's app/download/ folder, optionally inside one
 * subfolder; the log path is that builder called with "log".
 */
package app.download6;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageManager;

public class DownloadPaths {
    public static String getDownloadPath(Context context, String subDir){
        File dir;
        // Null or empty subDir yields the base download folder instead of a subfolder.
        if(!TextUtils.isEmpty(subDir)) {
            dir = StorageManager.getStorageDir(context,
                    "app/download/" + subDir + "/");
        }else{
            dir = StorageManager.getStorageDir(context,"app/download/");
        }

        // The appended separator lets callers concatenate a file name straight onto the result.
        return dir.getAbsolutePath()+File.separator;
    }

    public static String getLogPath(Context context){
        return getDownloadPath(context,"log");
    }
}
