/*
 * Stores a single isnew flag as a small JSON file in a hidden folder, placed on external storage
 * when it is mounted and write permission is granted, and in the app cache directory otherwise.
 * consumeIsNew reads the flag and then overwrites it with "0", so later calls return "0". The read
 * and write helpers take a directory path ending in a separator plus a file name, and report every
 * exception instead of throwing it.
 */
package app.launch;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.basecore.storage.StorageManager;

import app.logging.Logger2;
import app.error.ErrorReporter;

public class NewUserStore {
    public static HashMap<String, String> readNewUser(Context context) {
        return readNewUserFile(getStorageDir(context), "qiyi_only.data");
    }

    /**
     * With no file or an unreadable one the map is null and "1" is returned; a JSON object without
     * isnew gives an empty string from optString.
     */
    public static String consumeIsNew(Context context) {
        HashMap<String, String> map = readNewUser(context);
        String isNew = "1";
        if (map != null) {
            isNew = map.get("isnew");
        }
        // Written even when reading failed, so the file exists afterwards.
        saveIsNew(context, "0");
        return isNew;
    }

    /**
     * path is joined directly with name, so it must end in a separator, as getStorageDir's result
     * does. Returns null for a missing, empty or malformed file.
     */
    public static HashMap<String, String> readNewUserFile(String path, String name) {
        File fileTxt = new File(path + name);
        FileInputStream fis = null;
        try {
            if (!fileTxt.exists()) {
                return null;
            }
            fis = new FileInputStream(fileTxt);
            // For a local file available() gives its length; an empty file yields an empty string,
            // which the check below turns into null.
            byte[] bytes = new byte[fis.available()];
            if (fis.read(bytes) == -1) {
                return null;
            }
            String jsonStr = new String(bytes, "UTF-8");
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            HashMap<String, String> data = new HashMap<>();
            // Only the isnew key is kept; any other JSON fields are ignored.
            data.put("isnew", new JSONObject(jsonStr).optString("isnew"));
            return data;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public static void saveIsNew(Context context, String isNew) {
        writeNewUserFile(getStorageDir(context), "qiyi_only.data", isNew);
    }

    /**
     * An existing file is deleted and recreated before writing, so the new content fully replaces
     * the old.
     */
    public static void writeNewUserFile(String path, String name, String isNew) {
        File fileTxt = new File(path + name);
        FileOutputStream fos = null;
        try {
            if (!fileTxt.exists()) {
                boolean isCreate = fileTxt.createNewFile();
                Logger2.logValues("NewUserHelper", fileTxt.getAbsolutePath(), " create file:", isCreate);
            } else {
                Logger2.logValues("NewUserHelper", fileTxt.getAbsolutePath(), " delete file:", fileTxt.delete());
                Logger2.logValues("NewUserHelper", fileTxt.getAbsolutePath(), " create file:", fileTxt.createNewFile());
            }
            fos = new FileOutputStream(fileTxt);
            JSONObject json = new JSONObject();
            json.put("isnew", isNew);
            fos.write(json.toString().getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * Falls back to the cache directory when storage is not mounted, permission is missing, or the
     * preferred-directory lookup throws or returns null. The result of mkdir is ignored and the
     * path is returned anyway.
     */
    private static String getStorageDir(Context context) {
        File dir = null;
        String storageDirName;
        File storageDir;
        if (Environment.getExternalStorageState() != null && "mounted".equals(Environment.getExternalStorageState())) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            boolean permissionGranted = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
            if (permissionGranted) {
                try {
                    dir = StorageManager.getPreferredStorageDir(context, null);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            if (dir != null) {
                storageDirName = dir.getPath() + "/.qiyi/";
            } else {
                storageDirName = context.getCacheDir().getPath() + "/.qiyi/";
            }
        } else {
            storageDirName = context.getCacheDir().getPath() + "/.qiyi/";
        }
        storageDir = new File(storageDirName);
        if (storageDir.exists()) {
            return storageDirName;
        }
        storageDir.mkdir();
        return storageDirName;
    }
}
