/*
 * Makes one HTTP GET per download call, asking with a Range header only for the bytes past what
 * the file already holds, and writes the body with a RandomAccessFile at that offset. The
 * cancelled flag is the only state kept between calls: download clears it at its start and checks
 * it after each read, so a cancel from another thread stops the loop within one buffer. Progress
 * goes to the listener on the calling thread, and every exit closes the stream, the file and the
 * connection.
 */
package downloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.logging.Logger2;

import com.iqiyi.video.download.utils.DownloadHelper;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Downloads one video file over HTTP from the task's downloadRequestUrl into its file
 * (downloadFileDir/fileName), going on from the bytes already there. The result says what
 * happened: 1000 done, 1001 failed for good (errorCode set), 1002 a network error and 1003 a
 * server error, both worth a retry, 1004 cancelled.
 */
public class Downloader<B extends DownloadObject> {

    public static final int RESULT_SUCCESS = 1000;
    public static final int RESULT_FAILED = 1001;
    public static final int RESULT_NETWORK_ERROR = 1002;
    public static final int RESULT_SERVER_ERROR = 1003;
    public static final int RESULT_CANCELLED = 1004;

    private static final String TAG = "Mp4Downloader";
    private static final int TIMEOUT_MS = 15000;

    private final Context context;

    /**
     * Volatile so a cancel from another thread is seen by the read loop.
     */
    private volatile boolean cancelled;

    public Downloader(Context context) {
        this.context = context;
    }

    /** Stops a running download at its next read; the file keeps what was written. */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    /**
     * Writes the file; listener hears progress at most every progressIntervalMs.
     */
    public int download(B task, long progressIntervalMs, DownloadListener<B> listener) {
        // A cancel that came before this call is cleared here; only a cancel during the transfer
        // counts.
        cancelled = false;
        if (TextUtils.isEmpty(task.downloadRequestUrl)) {
            task.errorCode = "10006";
            return RESULT_FAILED;
        }
        File file = new File(task.downloadFileDir, task.fileName);
        // The bytes already on disk are the resume point, for example 5000 bytes give the header
        // "bytes=5000-".
        long start = file.exists() ? file.length() : 0L;
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(task.downloadRequestUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            DownloadHelper.addTrafficParamsToHeader(context, conn, false);
            int code = conn.getResponseCode();
            // A 416 on a file that already reaches the known size, for example 8000 of 8000 bytes,
            // means nothing is left, so it counts as done.
            if (code == 416 && start > 0 && task.fileSize > 0 && start >= task.fileSize) {
                task.setCompleteSize(start);
                return RESULT_SUCCESS;
            }
            if (code >= 500) {
                task.errorCode = "10003";
                return RESULT_SERVER_ERROR;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // The status code is appended to "1000", so a 404 gives the error code "1000404".
                task.errorCode = "1000" + code;
                return RESULT_FAILED;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server ignored the range and sends the whole file, so writing
                // restarts at byte 0.
                start = 0L;
            }
            long length = conn.getContentLength();
            if (length > 0) {
                // Content-Length counts only the bytes sent; 3000 after a 5000-byte start makes
                // the file size 8000, and an unknown length leaves the earlier size.
                task.fileSize = start + length;
            }
            out = new RandomAccessFile(file, "rw");
            out.seek(start);
            in = conn.getInputStream();
            byte[] buffer = new byte[16384];
            long done = start;
            long lastReport = System.currentTimeMillis();
            long lastDone = done;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The check runs after a read and before the write, so the chunk just read is
                // dropped, and the complete size stays at what was written.
                if (cancelled) {
                    task.setCompleteSize(done);
                    return RESULT_CANCELLED;
                }
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= progressIntervalMs) {
                    // Bytes since the last report over elapsed milliseconds, times 1000, in bytes
                    // per second: 49152 bytes in 500 ms give 98304; the max guards against a zero
                    // interval.
                    task.speed = (done - lastDone) * 1000 / Math.max(now - lastReport, 1);
                    task.setCompleteSize(done);
                    lastReport = now;
                    lastDone = done;
                    if (listener != null) {
                        listener.onProgress(task);
                    }
                }
            }
            task.setCompleteSize(done);
            // A body that ends short of the known size counts as a network error, so a retry
            // resumes from the bytes written.
            if (task.fileSize > 0 && done < task.fileSize) {
                task.errorCode = "10004";
                return RESULT_NETWORK_ERROR;
            }
            return RESULT_SUCCESS;
        } catch (IOException e) {
            Logger2.log(TAG, task.getFullName(), " download error: ", e.getMessage());
            // Any I/O failure, connect and read timeouts included, is reported as retryable.
            task.errorCode = "10002";
            return RESULT_NETWORK_ERROR;
        } finally {
            closeQuietly(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
