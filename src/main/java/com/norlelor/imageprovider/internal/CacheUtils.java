/*
 * Resolves where cached files and cache directories live, choosing external storage when FileTool
 * reports it mounted and the app's internal directories otherwise, and deletes cached files by
 * renaming each one before removing it. init must run before getCacheDirPath, because it fills the
 * static packageName, internalCacheRoot and externalCacheRoot that getCacheDirPath reads. init
 * leaves externalCacheRoot null when external storage was not mounted at that moment. These static
 * fields are shared by every caller, and nothing here synchronizes access to them.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.imageprovider.util.ImageLog;

import java.io.File;

public class CacheUtils
{
    private static final String TAG = "ImageProvider/Utils";

    public static String packageName;
    private static String internalCacheRoot;
    private static String externalCacheRoot;

    /**
     * 得到缓存文件
     */
    public static File getCacheFile(Context context, String fileName)
    {
        // The mount state is read on every call, so the same fileName can resolve to the internal
        // or the external location depending on when it is asked for.
        if (!FileTool.isStorageMountedSafely())
        {
            return getInternalCacheFile(context, fileName);
        }
        // The directory is only named here, not created, so the caller has to make it before
        // writing the returned File.
        String sdcardPath = getExternalCacheDir(context).getPath();
        return new File(sdcardPath + File.separator + fileName);
    }

    public static File getExternalCacheDir(Context context)
    {
        final String cacheDirPrefix = "/Android/data/";
        final String cacheDirSuffix = "/cache/";
        // For package "pkg" this gives "/Android/data/pkg/cache/", which is appended to the
        // external storage root path.
        final String cacheDir = cacheDirPrefix + context.getPackageName() + cacheDirSuffix;
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * 缓存目录路径
     * 1. /data/data/包名/files/customimages/子目录/
     * 2. /sdcard/Android/data/包名/cache/customimages/子目录/
     *
     * @param childCacheDirName 子目录名
     */
    public static String getCacheDirPath(String childCacheDirName)
    {
        // Returns null for an empty child name, for an empty packageName (init not called or
        // called with null), or when the chosen root is empty. For example, root
        // ".../cache/customimages/" with child "thumbs" gives ".../cache/customimages/thumbs/".
        if (TextUtils.isEmpty(childCacheDirName))
        {
            return null;
        }
        if (TextUtils.isEmpty(packageName))
        {
            ImageLog.warn(TAG, "sPackageName is empty");
            return null;
        }
        String cacheDirPath = null;
        // Mount state is checked now, not at init, so storage mounted after an unmounted init
        // finds externalCacheRoot null and this returns null.
        if (FileTool.isStorageMountedSafely())
        {
            if (TextUtils.isEmpty(externalCacheRoot))
            {
                return null;
            }
            cacheDirPath = externalCacheRoot + childCacheDirName;
        } else
        {
            if (TextUtils.isEmpty(internalCacheRoot))
            {
                return null;
            }
            cacheDirPath = internalCacheRoot + childCacheDirName;
        }
        //使目录以分隔符结尾
        if (!cacheDirPath.endsWith(File.separator))
        {
            cacheDirPath += File.separator;
        }
        return cacheDirPath;
    }

    /**
     * 应用内部Cache目录，路径为：/data/data/包名/cache/
     */
    public static File getInternalCacheFile(Context context, String fileName)
    {
        final String cachePath = context.getCacheDir().getPath();

        return new File(cachePath + File.separator + fileName);
    }

    public static void init(Context context)
    {
        packageName = context != null ? context.getPackageName() : null;
        String cachePathPrefix = null;

        if (packageName != null)
        {
            // The internal root is a hard-coded path under /data/data built from the package name,
            // not from the Context's files directory.
            cachePathPrefix = "/data/data/" + packageName + "/files/customimages/";
            internalCacheRoot = cachePathPrefix;

            if (FileTool.isStorageMountedSafely())
            {
                cachePathPrefix = Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + packageName + "/cache/customimages/";
                externalCacheRoot = cachePathPrefix;
                // Returning early keeps the external root; every other path falls through and sets
                // externalCacheRoot to null.
                return;
            }
        } else
        {
            internalCacheRoot = null;
        }
        externalCacheRoot = null;
    }

    /**
     * 将目录中的每个文件重命名并删除，出现异常时返回false
     */
    public static boolean clearDirectory(String dir)
    {
        // Stays false only when an exception is caught; a missing, non-directory or unwritable
        // path leaves allDeleted true, so the method returns true.
        boolean result = false;

        try
        {
            boolean allDeleted = true;
            File path = new File(dir);
            if (path.exists() && path.isDirectory() && path.canWrite())
            {
                // One timestamp suffix is shared by every file renamed in this pass.
                String flag = "" + System.currentTimeMillis();
                File[] files = path.listFiles();
                if (files != null)
                {
                    int size = files.length;
                    for (int i = 0; i < size; i++)
                    {
                        final File cachedFile = files[i];
                        // Only regular files are removed; subdirectories and their contents are
                        // left in place.
                        if (cachedFile != null && cachedFile.exists() && cachedFile.isFile())
                        {
                            if (!renameAndDelete(cachedFile, flag))
                            {
                                allDeleted = false;
                            }
                        }
                    }
                }
            }
            result = allDeleted;
        } catch (Exception e)
        {
            ImageLog.warn(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 给文件重命名并删除
     */
    public static boolean renameAndDelete(File file, String suffix)
    {
        if (null == file)
        {
            return false;
        }
        if (TextUtils.isEmpty(suffix))
        {
            suffix = "" + System.currentTimeMillis();
        }
        // The temporary name is the full path with the suffix appended, e.g. "/x/a.jpg" with
        // suffix "123" becomes "/x/a.jpg123". Deletion happens only if the rename succeeds.
        final File temp = new File(file.getAbsolutePath() + suffix);
        final boolean isSuccess = file.renameTo(temp);
        boolean ret = false;
        if (isSuccess)
        {
            ret = temp.delete();
        }
        // Logs every failure, and every call when ImageLog is enabled, followed by the current
        // stack trace at error level.
        if (!ret || ImageLog.enabled)
        {
            ImageLog.info(TAG, "renameAndDeleteFile:ret=" + ret
                    + " file=" + file.getAbsolutePath()
                    + " suffix=" + suffix
                    + " renameSuccess=" + isSuccess);

            logStackTrace(TAG);
        }
        return ret;
    }

    /**
     * 打印当前线程StackTrace
     */
    public static void logStackTrace(String tag)
    {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Starts at index 4, skipping the first frames, which include getStackTrace and this
        // method.
        for (int i = 4; i < trace.length; i++)
        {
            Log.e(tag, "        " + trace[i].toString());
        }
    }
}
