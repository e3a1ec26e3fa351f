/*
 * Maintains two small files: a record log kept under about 99 KB, and a download_video_has_data
 * marker in the internal download directory that is written when hasData is true and deleted when
 * it is false. Records go through RandomAccessFile.writeUTF, so each carries a two-byte length
 * prefix. writeDownloadHasDataAsync is the only caller of writeHasDataFlag and runs it as a
 * background job.
 */
package com.iqiyi.video.download.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.error.ErrorReporter;
import app.logging.Logger2;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * Utility for file IO operations.
 */
public class FileHelper {
    /**
     * Max size of a record file
     */
    private static final long MAX_RECORD_SIZE_BYTE = 99 * 1024;

    /**
     * Appends a record to the specified file. Once the max size is reached
     * the file is cleared and writing starts over.
     */
    public static void appendRecord(String path, String record) {
        // The cap is 99 * 1024 = 101376 bytes; a file at or past it is deleted so the next record
        // starts a fresh file. Only a SecurityException is caught here.
        try {
            // remove the records if size is too large!
            File recordFile = new File(path);
            if (recordFile.exists() && recordFile.length() >= MAX_RECORD_SIZE_BYTE) {
                recordFile.delete();
            }
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }
        RandomAccessFile rand = null;
        try {
            rand = new RandomAccessFile(path, "rw");
            long pos = rand.length();
            // If deletion failed and the file is still over the cap, writing restarts at offset 0
            // and overwrites old records without truncating. A record that encodes to more than
            // 65535 bytes makes writeUTF throw, and that error is only reported.
            if (pos >= MAX_RECORD_SIZE_BYTE) {
                pos = 0;
            }
            rand.seek(pos);
            rand.writeUTF(record);
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            if (rand != null) {
                try {
                    rand.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private static void writeHasDataFlag(boolean hasData) {
        String downloadDirInternal = DownloadHelper.getDownloadDirInternal(QyContext.getAppContext(), "");
        Object[] logParts = new Object[2];
        logParts[0] = "fileName:";
        logParts[1] = downloadDirInternal + "download_video_has_data";
        Logger2.log("FileHelper", logParts);
        File file = new File(downloadDirInternal + "download_video_has_data");
        // writeUTF("1") at offset 0 writes three bytes over any existing content without
        // truncating it.
        if (hasData) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(downloadDirInternal + "download_video_has_data", "rw");
                randomAccessFile.writeUTF("1");
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            } catch (IOException e2) {
                ErrorReporter.report(e2);
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e3) {
                        ErrorReporter.report(e3);
                    }
                }
            } catch (Throwable th) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e4) {
                        ErrorReporter.report(e4);
                    }
                }
                throw th;
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    public static void writeDownloadHasDataAsync(final boolean hasData) {
        // Returns at once; the write or delete runs later in a job named writeDownloadHasData.
        JobManagerUtils.postRunnable(new Runnable() {

            public void run() {
                FileHelper.writeHasDataFlag(hasData);
            }
        }, "writeDownloadHasData");
    }
}
