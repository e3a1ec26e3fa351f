/*
 * Keeps SDK feedback logs in a main and a backup file under the app's internal files directory,
 * and lists those paths together with the files reported by SspLogFiles. saveLogs hands the write
 * to a new thread, which takes the class lock and opens the main file, truncating it. It streams
 * the content through the shared static fileStream/fileChannel pair via writeBytes, then reopens
 * that pair on the backup file when backup content is given, and closeStream in the finally
 * releases whichever file is open. The single instance is built when the class loads, so
 * AdsClient._context must already be set by then, and if the files directory is unavailable both
 * paths stay empty and saving and deleting do nothing.
 */
package com.norvabex.ads.internal.common;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.MessageLock;
import com.norvabex.sspsdk.SspLogFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK feedback helper class.
 *
 * @Description: Save logs to files
 */
public class FeedbackLogHelper {
    private static String logPath = "";
    private static String logPathBackup = "";
    /**
     * Shared by the writer thread and writeBytes, and in the shown code only touched while the
     * class lock in saveLogs is held, so two overlapping saves cannot interleave their writes.
     */
    private static FileOutputStream fileStream;
    private static FileChannel fileChannel;
    private static FeedbackLogHelper instance = new FeedbackLogHelper();

    /**
     * Writes go out in 5 KiB slices, and each file is capped at 5 MiB of encoded bytes; longer
     * content is cut at the cap.
     */
    private int chunkSize = 1024 * 5;
    private int maxLogSize = 1024 * 1024 * 5;
    private int retryCount = 2;

    private FeedbackLogHelper() {
        // Runs during static initialization of instance, so loading this class before
        // AdsClient._context is set fails.
        File filesDir = AdsClient._context.getApplicationContext().getFilesDir();
        if (filesDir != null) {
            logPath = filesDir.getAbsolutePath() + "/cupid_ad.log";
            logPathBackup = filesDir.getAbsolutePath() + "/cupid_ad1.log";
        }
        Logger.debug("FeedbackLogHelper(): initialization dirPath = " + logPath + ", " + logPathBackup);
    }

    public void setListener(MessageLock listener) {

    }

    /**
     * Flushes, then closes the channel before its stream; a null stream means nothing was ever
     * opened and there is nothing to release.
     */
    private void closeStream() {
        if (fileStream == null) {
            return;
        }
        try {
            fileStream.flush();
            fileChannel.close();
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FeedbackLogHelper getInstance() {
        return instance;
    }

    /**
     * Write a string as UTF-8 to the current file channel in chunks, at most maxLogSize bytes.
     */
    private void writeBytes(String content) {
        try {
            byte[] chunks = content.getBytes("UTF-8");
            int fileLength = Math.min(chunks.length, maxLogSize);
            // Worked example: 12000 bytes gives count 2, so slices of 5120 bytes at offset 0, 5120
            // at offset 5120 and 1760 at offset 10240. When the length is an exact multiple of
            // 5120, the final pass wraps zero bytes and writes nothing.
            for (int i = 0, count = fileLength / chunkSize; i <= count; i++) {
                ByteBuffer buffer = ByteBuffer.wrap(chunks, i * chunkSize, Math.min(chunkSize, fileLength - 1024 * 5 * i));
                fileChannel.write(buffer);
            }
            Logger.debug("FeedbackLogHelper(): write file length: " + fileLength);
        } catch (Exception e) {
            Logger.error("FeedbackLogHelper(): write error:" + e);
        }
    }

    /**
     * Delete log file.
     */
    public synchronized void deleteLogFiles() {
        // An empty main path means the constructor found no files directory, so neither file is
        // deleted, not even the backup.
        if (!AdsCommonUtils.isNotEmpty(logPath)) {
            return;
        }
        File logFile = new File(logPath);
        try {
            if (logFile.exists()) {
                logFile.delete();
            }
            if (AdsCommonUtils.isNotEmpty(logPathBackup)) {
                File logFile2 = new File(logPathBackup);
                if (logFile2.exists()) {
                    logFile2.delete();
                }
            }
        } catch (Exception e) {
            Logger.exception("delFeedbackLogIfExist():", e);
        }
    }

    /**
     * Paths are returned whether or not the files exist. Any failure, including one from
     * SspLogFiles, is swallowed, and the paths gathered so far are returned.
     */
    public List<String> getLogFilePaths() {
        List<String> paths = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(logPath)) {
                paths.add(logPath);
            }
            if (!TextUtils.isEmpty(logPathBackup)) {
                paths.add(logPathBackup);
            }

            List<File> files = SspLogFiles.getFiles();
            if (files != null) {
                for (File file : files) {
                    paths.add(file.getAbsolutePath());
                }
            }
        } catch (Throwable e) {
        }

        return paths;
    }

    /**
     * Save a string to a log file, and the backup string to the backup log file.
     * The file writing is done on a new thread.
     */
    public synchronized void saveLogs(final String content, final String backupContent) {
        // Empty content is ignored without touching the files. This method's own lock covers only
        // the check and the thread start; the actual write is serialized by the class lock inside
        // the thread.
        if (!AdsCommonUtils.isNotEmpty(content) || !AdsCommonUtils.isNotEmpty(logPath)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FeedbackLogHelper.class) {
                try {
                    // Opening with append false truncates the file, so each save replaces the
                    // previous log instead of adding to it.
                    fileStream = new FileOutputStream(logPath, false);
                    fileChannel = fileStream.getChannel();

                    writeBytes(content);

                    if (AdsCommonUtils.isNotEmpty(backupContent) && AdsCommonUtils.isNotEmpty(logPathBackup)) {
                        // The main file is closed here because the shared fields are about to
                        // point at the backup file; otherwise the first stream would be left open.
                        fileStream.flush();
                        fileStream.close();

                        fileStream = new FileOutputStream(logPathBackup, false);
                        fileChannel = fileStream.getChannel();

                        writeBytes(backupContent);
                    }
                } catch (OutOfMemoryError e) {
                    Logger.exception("FeedbackLogHelper(): failed with out of memory: ", e);
                } catch (Exception e) {
                    Logger.error("FeedbackLogHelper(): save error:" + e);
                } finally {
                    closeStream();
                }
                }
            }
        }).start();
    }
}
