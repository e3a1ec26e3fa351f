/*
 * Keeps downloaded files on disk, plus an in-memory index from cache file name to full path. init
 * picks the cache directory (external storage when it is mounted, otherwise the app's internal
 * files directory) and deletes the files in the internal galaimages directory. It then starts a
 * low-priority thread that trims the directory when it holds too many files and otherwise loads
 * the remaining files into the index. saveStream writes a download stream to a file and records
 * it, getCachedPath looks a name up, and removeFileRecord drops an entry. The index is shared by
 * callers and the scan thread and is only touched while holding lock.
 */
package com.norlelor.imageprovider.internal;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.imageprovider.util.ImageLog;
import com.norlelor.imageprovider.internal.DownloadModels.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 磁盘文件缓存
 */
class FileCache
{
    private static final String TAG = "ImageProvider/CacheFile";

    private static final String FILES_SUFFIX = "/files";

    private static final String FILES_CACHE_PATH = FILES_SUFFIX + "/galaimages";

    private static final String CACHE_DIR_NAME = "galaimages";

    private static final String EMPTY = "";

    private static final String DATA_PREFIX = "/data/data/";

    private static final int DEFAULT_LIMIT = 100;

    private static final int KB = 1024;

    private static final int RETRY_LIMIT = 2;

    /**
     * Static, so scan threads from every instance get distinct names.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(0);

    /**
     * Set by init; before that it is null, and writeFile then returns null for any request that
     * has no save path of its own.
     */
    private String normalPath = null;

    /**
     * File count at which trimming starts; 0 or less means DEFAULT_LIMIT. Must be set before init,
     * which reads it once.
     */
    private int limit;

    /**
     * Maps cache file name to the path the file was written at or found at; guarded by lock.
     */
    private Map<String, String> fileMap = new HashMap<String, String>();

    private Object lock = new Object();

    //在sdcard模式下，目录为空
    private volatile String dirName = null;

    /**
     * Until init has set dirName, the result follows the current storage state: empty when
     * external storage is mounted, otherwise the galaimages name.
     */
    public String getDirName()
    {
        if (dirName == null)
        {
            if (FileTool.isStorageMountedSafely())
            {
                return EMPTY;
            }
            else
            {
                return CACHE_DIR_NAME;
            }
        }
        else
        {
            return dirName;
        }
    }

    /**
     * path is joined to fileNameTemp with no separator, so with the internal path from init, files
     * land in the files directory under names beginning with galaimages, which is what cleanFiles
     * filters on.
     */
    private String writeFile(String path, String fileNameTemp, BufferedInputStream inputStream, DownloadRequest request)
    {
        String filePath = null;
        if (path == null || inputStream == null)
        {
            return null;
        }

        String url = request.getUrl();
        int maxFileSize = request.getLimitSize();

        FileTool.makeDirs(path);

        //create file
        File currentFile = new File(path + fileNameTemp);

        BufferedOutputStream outputStream = null;

        try
        {
            //delete old
            boolean deleted = true;
            if (currentFile.exists())
            {
                deleted = CacheUtils.renameAndDelete(currentFile, "" + System.currentTimeMillis());
            }
            // If the old file cannot be removed, the write is abandoned.
            if (!deleted)
            {
                return null;
            }

            // createNewFile returns false when the file exists again after the delete; the path is
            // then returned without writing or indexing.
            if (!currentFile.createNewFile())
            {
                return path + fileNameTemp;
            }

            byte[] dataBuffer = new byte[KB];
            int readBytes = 0, writeBytes = 0;
            boolean inLimit = true;
            outputStream = new BufferedOutputStream(new FileOutputStream(currentFile));
            while ((readBytes = inputStream.read(dataBuffer, 0, KB)) != -1)
            {
                outputStream.write(dataBuffer, 0, readBytes);
                writeBytes += readBytes;
                // maxFileSize is in kilobytes and only enforced when positive; with integer
                // division, a limit of 200 trips once 201 × 1024 = 205824 bytes have been written,
                // and the partial file is deleted.
                if (maxFileSize > 0)
                {
                    if (writeBytes / KB > maxFileSize)
                    {
                        inLimit = false;
                        break;
                    }
                }
            }
            outputStream.flush();

            // An empty response leaves no file and returns null with retry still allowed; an
            // oversized one also disables retry on the request.
            if (writeBytes <= 0)
            {
                ImageLog.error(TAG, ">>>>> http request return null bytes " + url);
                outputStream.close();
                outputStream = null;
                deleteFile(currentFile);
                return null;
            }
            if (!inLimit)
            {
                ImageLog.error(TAG, ">>>>> file size is out of limit size " + url);
                request.setShouldRetry(false);
                outputStream.close();
                outputStream = null;
                deleteFile(currentFile);
                return null;
            }
            filePath = path + fileNameTemp;
            String oldFileInMap;
            synchronized (lock)
            {
                // A name that is already indexed is overwritten with the new path, and the
                // replacement is only logged.
                oldFileInMap = fileMap.put(fileNameTemp, filePath);
            }
            if (oldFileInMap != null)
            {
                ImageLog.debug(TAG, String.format("writeFile:oldFileInMap=%s,fileInMap=%s", oldFileInMap, filePath));
            }
        }
        catch (Exception e)
        {
            ImageLog.error(TAG, ">>>>> writeFile: exception happened," + "filename=" + fileNameTemp, e);
            try
            {
                // Any failure removes the partial file and returns null; the stream is closed in
                // finally either way.
                deleteFile(currentFile);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            return null;
        }
        finally
        {
            FileTool.closeQuietly(outputStream);
        }
        return filePath;
    }

    /**
     * A request with its own save path gets that path plus the file name at once, without checking
     * the index or whether the file exists; otherwise only names indexed by writeFile or the
     * startup scan are found.
     */
    protected String getCachedPath(DownloadRequest request)
    {
        String path = null;
        String fileNameTemp = FileTool.getFileNameFromRequest2(request, true);
        if (TextUtils.isEmpty(fileNameTemp))
        {
            return null;
        }
        if (request != null && !TextUtils.isEmpty(request.getSavePath()))
        {
            return request.getSavePath() + fileNameTemp;
        }
        synchronized (lock)
        {
            if (fileMap.containsKey(fileNameTemp))
            {
                path = fileMap.get(fileNameTemp);
            }
        }
        return path;
    }

    protected String saveStream(DownloadRequest request, BufferedInputStream inputStream)
    {
        String filePath = null;
        String savePath = request.getSavePath();
        String fileNameTemp = FileTool.getFileNameFromRequest2(request, true);
        String path = null;
        // A null or empty save path falls back to the cache directory chosen by init.
        if (savePath == null || savePath.equals(EMPTY))
        {
            path = normalPath;
        }
        else
        {
            path = savePath;
        }
        filePath = writeFile(path, fileNameTemp, inputStream, request);
        return filePath;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    /**
     * Does nothing for a null context. For package p with no external storage, normalPath becomes
     * /data/data/p/files/galaimages, and the scan covers /data/data/p/files, keeping only names
     * that start with galaimages.
     */
    public void init(Context context)
    {
        if (context != null)
        {
            String packageName = context.getPackageName();
            normalPath = DATA_PREFIX + packageName + FILES_CACHE_PATH;
            ImageLog.info(TAG, ">>>>>mPathNormal.path:" + normalPath);
            // Runs before normalPath can switch to external storage, so the internal cache files
            // are deleted on every init either way.
            clearDirectory(normalPath);
            String scanPath = null;
            boolean hasExternalStorage = FileTool.isStorageMountedSafely();
            if (hasExternalStorage)
            {
                // This path ends with "/", so writeFile places files inside the fileCache
                // directory.
                normalPath = android.os.Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + packageName + "/cache/fileCache/";
                dirName = EMPTY;
                scanPath = normalPath;
            }
            else
            {
                dirName = CACHE_DIR_NAME;
                scanPath = DATA_PREFIX + packageName + FILES_SUFFIX;
            }
            ImageLog.info(TAG, ">>>>>fileCache Path:" + normalPath);
            int scanLimit = limit > 0 ? limit : DEFAULT_LIMIT;
            // With external storage every entry of the directory is scanned; otherwise only names
            // with the galaimages prefix are.
            scheduleClean(scanPath, scanLimit, hasExternalStorage);
        }
    }

    public String getNormalPath()
    {
        return normalPath;
    }

    private void deleteFile(File file)
    {
        if (file != null && file.exists())
        {
            // The result of renameAndDelete is ignored here.
            CacheUtils.renameAndDelete(file, "" + System.currentTimeMillis());
        }
    }

    private void clearDirectory(String path)
    {
        File directory = new File(path);
        if (!directory.exists() || !directory.isDirectory())
        {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            File currentFile = files[i];
            if (!currentFile.exists() || !currentFile.isFile())
            {
                continue;
            }
            CacheUtils.renameAndDelete(currentFile, null);
        }
    }

    private void scheduleClean(final String path, final int max, final boolean shouldMakeSureScan)
    {
        // The scan runs off the caller's thread at minimum priority, so init returns without
        // waiting for it.
        Thread scanThread = new LargeStackThread(new Runnable()
        {
            @Override
            public void run()
            {
                cleanFiles(path, max, shouldMakeSureScan, 1);
            }
        });
        scanThread.setPriority(Thread.MIN_PRIORITY);
        scanThread.setName("ImageProvider-CacheFile" + threadCounter.getAndIncrement());
        scanThread.start();
    }

    /**
     * time counts passes starting at 1; with RETRY_LIMIT at 2, at most two passes list the
     * directory, and a third call returns at once.
     */
    private void cleanFiles(String path, int max, boolean shouldMakeSureScan, int time)
    {
        File directory = new File(path);
        if (!directory.exists() || !directory.isDirectory())
        {
            return;
        }

        if (time >= RETRY_LIMIT + 1)
        {
            return;
        }

        File[] files = null;
        long listFilesBeginTime = System.currentTimeMillis();
        if (shouldMakeSureScan)
        {
            files = directory.listFiles();
        }
        else
        {
            files = directory.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String filename)
                {
                    if (ImageLog.verbose)
                    {
                        ImageLog.info(TAG, String.format("listFiles: filename=%s", filename));
                    }
                    return filename != null && filename.startsWith(CACHE_DIR_NAME);
                }
            });
        }
        if (files == null)
        {
            return;
        }
        //如果超过一个磁盘读所花的时间
        if (System.currentTimeMillis() - listFilesBeginTime > 5 || ImageLog.verbose)
        {
            ImageLog.info(TAG,
                          String.format("listFiles in path [%s] sub files size[%d] cost time [%d ms]", path, files.length,
                                        (System.currentTimeMillis() - listFilesBeginTime)));
        }

        // With max 100, a directory of 150 files loses 75, and the second pass indexes the 75
        // left. With 500 files the first pass deletes 350, the second sees 150 and deletes 75, and
        // the third call returns before indexing what remains.
        if (files.length < max)
        {
            recordFiles(files);
        }
        else
        {
            boolean isSuccess = deleteFiles(files, max);
            if (ImageLog.verbose)
            {
                ImageLog.info(TAG, "deleteFiles: isSuccess=" + isSuccess);
            }
            if (isSuccess)
            {
                // Rescans only after a pass that threw no exception; a failed deletion ends the
                // scan without indexing.
                cleanFiles(path, max, shouldMakeSureScan, time + 1);
            }
        }
    }

    /**
     * An entry is removed only when its stored path equals filePath, so a newer file indexed under
     * the same name is kept. A missing entry counts as success, and only a mismatch is logged.
     */
    public void removeFileRecord(String fileNameTemp, String filePath)
    {
        boolean isFileNameTempValid = !TextUtils.isEmpty(fileNameTemp);
        if (isFileNameTempValid)
        {
            String mapPath = null;
            boolean isSuccess = false;
            synchronized (lock)
            {
                mapPath = fileMap.get(fileNameTemp);
                boolean isPathValid = !TextUtils.isEmpty(mapPath);
                if (isPathValid)
                {
                    if (mapPath.equals(filePath))
                    {
                        fileMap.remove(fileNameTemp);
                        isSuccess = true;
                    }
                    else
                    {
                        isSuccess = false;
                    }
                }
                else
                {
                    isSuccess = true;
                }
            }
            if (!isSuccess)
            {
                ImageLog.debug(TAG, String.format(
                        "removeFileRecord error,not match:fileName=%s,filePath=%s,filePathInMap=%s", fileNameTemp,
                        filePath, mapPath));
            }
        }
    }

    private void recordFiles(File[] files)
    {
        synchronized (lock)
        {
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                // Directories are skipped, and names that are already indexed keep their existing
                // path, so entries added by writeFile during the scan take precedence.
                if (file.isFile() && !fileMap.containsKey(file.getName()))
                {
                    fileMap.put(file.getName(), file.getAbsolutePath());
                }
            }
        }
    }

    private static boolean deleteFiles(File[] files, int max)
    {
        try
        {
            // Deletes half the listing, or, when half would exceed max, enough files to leave max
            // + max/2. Which files go depends on listFiles order, which the platform does not
            // define.
            int count = files.length / 2;
            if (count > max)
            {
                count = files.length - max - max / 2;
            }
            // One timestamp suffix is shared by every file removed in this pass.
            String randomRenameSuffix = "" + System.currentTimeMillis();
            for (int i = 0; i < count; i++)
            {
                File file = files[i];
                if (file.exists() && file.isFile())
                {
                    CacheUtils.renameAndDelete(file, randomRenameSuffix);
                }
            }
            return true;
        }
        catch (Exception e)
        {
            ImageLog.error(TAG, String.format("deleteFiles error:ex=%s", e.getMessage()), e);
            return false;
        }
    }

    /**
     * Protected, so instances can only be created from within the package or by subclasses.
     */
    protected FileCache()
    {
    }
}
