package app.download6;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageManager;

public class DownloadPaths {
    public static String getDownloadPath(Context context, String str){
        File dir;
        // Null or empty str yields the base download folder instead of a subfolder.
        if(!TextUtils.isEmpty(str)) {
            dir = StorageManager.getStorageDir(context,
                    "app/download/" + str + "/");
        }else{
            dir = StorageManager.getStorageDir(context,"app/download/");
        }

        // Always ends with a separator, so a file name can be appended directly.
        return dir.getAbsolutePath()+File.separator;
    }

    public static String getLogPath(Context context){
        return getDownloadPath(context,"log");
    }
}
