/*
 * Static helpers for taking a file name from a URL, creating directories, closing streams quietly,
 * and querying external storage state and free space on the data and external partitions. The
 * private constructor keeps the class from being instantiated.
 */
package com.norlelor.imageprovider.internal;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.norlelor.imageprovider.util.ImageLog;

import java.io.Closeable;
import java.io.File;

import com.norlelor.imageprovider.internal.DownloadModels.DownloadRequest;

public class FileTool {

    private static final String TAG = "IDownloader/FileTool";

    /**
     * 得到文件名
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        int start = url.lastIndexOf('/');
        int end = url.length();
        if (start >= 0) {
            if (start + 1 < url.length()) {
                result = url.substring(start + 1, end);
            }
        }
        return result;
    }

    /**
     * 创建文件夹
     */
    public static void makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is ignored, so a failed creation goes unreported.
            file.mkdirs();
        }
    }

    /**
     * 从DownloadRequest的url获得文件名
     */
    public static String getFileNameFromRequest2(DownloadRequest request, boolean isOuterApp) {
        if (null == request) {
            return null;
        }
        String fileName = null;
        // isOuterApp selects the request's full URL; otherwise the value from getRemoveUrl is
        // used.
        String url = isOuterApp ? request.getUrl() : request.getRemoveUrl();

        if (!TextUtils.isEmpty(url)) {
            fileName = FileTool.getFileName(url);
        }
        if (ImageLog.enabled) {
            ImageLog.debug(TAG, ">>>>> getFileNameFromRequest() returns " + fileName);
        }
        return fileName;
    }

    /*
     * 判断外部存储设备是否存在
     */
    public static boolean isStorageMountedSafely() {
        boolean result = false;
        try {
            // Any NullPointerException from the state query is caught and treated as not mounted.
            result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SDCard是否存在且可读写
     */
    public static boolean isExternalStorageMounted() {
        // Same check as isStorageMountedSafely, but without the NullPointerException guard.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private FileTool() {
    }

    /**
     * Returns the number of bytes available on the data partition.
     */
    public static long getInternalAvailableBytes() {
        final File path = Environment.getDataDirectory();
        final StatFs stat = new StatFs(path.getAbsolutePath());
        // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000. The long
        // getters need API level 18 or higher.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    /**
     * 外部存储可用字节数，未挂载时返回-1
     */
    public static long getExternalAvailableBytes() {
        if (!FileTool.isStorageMountedSafely()) {
            return -1L;
        }
        // Stays -1 when the root directory is null or missing, or when StatFs throws before the
        // product is assigned.
        long spareSpace = -1L;
        File rootDirectory = null;
        rootDirectory = Environment.getExternalStorageDirectory();
        if (rootDirectory != null && rootDirectory.exists()) {
            StatFs stat = null;
            try {
                try {
                    stat = new StatFs(rootDirectory.getPath());
                    long sdAvailableBlocks = 0;
                    spareSpace = stat.getBlockSizeLong();
                    sdAvailableBlocks = stat.getAvailableBlocksLong();
                    spareSpace = spareSpace * sdAvailableBlocks;
                } catch (Exception e) {
                    ImageLog.error(TAG, "getSDCardSpareQuantity exception ", e);
                }
            } finally {
                // Returning inside finally ends the method with spareSpace even when the try
                // throws something that is not an Exception.
                return spareSpace;
            }
        }
        return spareSpace;
    }
}
