package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the app keeps its files. The app writes only to its own directories: the app-specific
 * external files directory when it is mounted, else the internal files directory. Sub paths are
 * made when missing. init lists the volumes (internal and the app's external ones) with their
 * sizes.
 */
public final class StorageManager {

    public static final String TYPE_INTERNAL = "internal";
    public static final String TYPE_EXTERNAL = "external";

    /** The volumes found by init. */
    public static final List<StorageInfo> storageList = new CopyOnWriteArrayList<>();
    /** Same as storageList. */
    public static final List<StorageInfo> storageItems = storageList;

    private StorageManager() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        List<StorageInfo> found = new ArrayList<>();
        found.add(new StorageInfo(context.getFilesDir().getAbsolutePath(), TYPE_INTERNAL, 0));
        File[] externals = context.getExternalFilesDirs(null);
        if (externals != null) {
            for (int i = 0; i < externals.length; i++) {
                File dir = externals[i];
                if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    found.add(new StorageInfo(dir.getAbsolutePath(), TYPE_EXTERNAL, i + 1));
                }
            }
        }
        storageList.clear();
        storageList.addAll(found);
    }

    public static void prepare(Context context, Object unused) {
        if (storageList.isEmpty()) {
            init(context);
        }
    }

    public static void prepareStorage(Context context, Object unused) {
        prepare(context, unused);
    }

    public static void checkStorage(Context context, Object unused) {
        prepare(context, unused);
    }

    public static void createFolder(Context context, String subPath) {
        getStorageDir(context, subPath);
    }

    private static File mkdirs(File base, String subPath) {
        if (base == null) {
            return null;
        }
        File dir = TextUtils.isEmpty(subPath) ? base : new File(base, subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File externalBase(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        return dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir)) ? dir : null;
    }

    /**
     * The app's external files directory, or its internal one when there is no external storage,
     * with the sub path.
     */
    public static File getStorageDir(Context context, String subPath) {
        if (context == null) {
            return null;
        }
        File base = externalBase(context);
        return mkdirs(base != null ? base : context.getFilesDir(), subPath);
    }

    public static File getPreferredStorageDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File s(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getStorageRoot(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getResDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getExternalFilesDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getExternalStorageDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getFilesDirectory(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getAppFilesDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    /**
     * The app's own directory for files shared with the user (pictures, downloads); the same as
     * getStorageDir, since the app writes no public folders.
     */
    public static File getPublicStorageDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    public static File getPublicDir(Context context, String subPath) {
        return getStorageDir(context, subPath);
    }

    /**
     * The internal files directory with the sub path.
     */
    public static File getInternalStorageDir(Context context, String subPath) {
        return context != null ? mkdirs(context.getFilesDir(), subPath) : null;
    }

    public static File getInternalFilesDir(Context context, String subPath) {
        return getInternalStorageDir(context, subPath);
    }

    public static File getInternalDir(Context context, String subPath) {
        return getInternalStorageDir(context, subPath);
    }

    public static File getFilesSubDir(Context context, String subPath) {
        return getInternalStorageDir(context, subPath);
    }

    /**
     * The root path of the storage in use, ending with a separator; "" without a context.
     */
    public static String getStoragePath(Context context) {
        File dir = getStorageDir(context, null);
        return dir != null ? dir.getAbsolutePath() + File.separator : "";
    }

    public static String getRootPath(Context context) {
        return getStoragePath(context);
    }

    /**
     * Public folders are never written, so files always go to the app's directories.
     */
    public static boolean shouldUseAppFilesDir() {
        return true;
    }

    public static List<StorageInfo> getStorages(Context context) {
        prepare(context, null);
        return new ArrayList<>(storageList);
    }

    /**
     * The volume of getStorageDir; null when none is known.
     */
    public static StorageInfo getCurrentStorage(Context context) {
        String path = getStoragePath(context);
        for (StorageInfo info : getStorages(context)) {
            if (!TextUtils.isEmpty(info.path) && path.startsWith(info.path)) {
                return info;
            }
        }
        return getDefaultStorage();
    }

    public static StorageInfo getDefaultStorage() {
        return storageList.isEmpty() ? null : storageList.get(storageList.size() - 1);
    }

    /**
     * A volume with at least the given free bytes, the external one first; null when none has.
     */
    public static StorageInfo getStorageWithSpace(long bytes) {
        for (int i = storageList.size() - 1; i >= 0; i--) {
            StorageInfo info = storageList.get(i);
            if (info.getAvailableBytes() >= bytes) {
                return info;
            }
        }
        return null;
    }

    /**
     * The volume holding the path (the one whose root the path starts with, the longest root
     * winning); null for an empty path or one on no known volume.
     */
    public static StorageInfo getStorageByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        StorageInfo best = null;
        for (StorageInfo info : storageList) {
            if (!TextUtils.isEmpty(info.path) && path.startsWith(info.path)
                    && (best == null || info.path.length() > best.path.length())) {
                best = info;
            }
        }
        return best;
    }

    /** The first mounted external volume (an SD card), or null. */
    public static StorageInfo getExternalStorage() {
        for (StorageInfo info : storageList) {
            if (TYPE_EXTERNAL.equals(info.type)) {
                return info;
            }
        }
        return null;
    }

    /** The internal volume, or null before init. */
    public static StorageInfo getInternalStorage() {
        for (StorageInfo info : storageList) {
            if (TYPE_INTERNAL.equals(info.type)) {
                return info;
            }
        }
        return null;
    }

    /** The known volume with the most free space, or null when none is known. */
    public static StorageInfo getMaxAvailableStorage(Context context) {
        StorageInfo best = null;
        long bestSize = -1L;
        for (StorageInfo info : getStorages(context)) {
            long size = info.getAvailableBytes();
            if (size > bestSize) {
                best = info;
                bestSize = size;
            }
        }
        return best;
    }

    /** The folder the user chose for offline downloads; "" until one is set. */
    private static volatile String downloadDir = "";

    public static void setDownloadDir(Context context, String dir) {
        downloadDir = dir == null ? "" : dir;
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static long getTotalCapacity() {
        long total = 0L;
        for (StorageInfo info : storageList) {
            total += info.getTotalSize();
        }
        return total;
    }

    public static long getCapacity() {
        StorageInfo info = getDefaultStorage();
        return info != null ? info.getTotalSize() : 0L;
    }

    /**
     * The free bytes of the internal data partition.
     */
    public static long getAvailableInternalStorageSize() {
        try {
            return new android.os.StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public static long getAvailableCapacity() {
        StorageInfo info = getDefaultStorage();
        return info != null ? info.getAvailableBytes() : 0L;
    }
}
