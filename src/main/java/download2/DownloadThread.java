/*
 * Downloads one URL into a file from a start offset on its own thread. It sends a Range request
 * and writes each chunk at its offset in a RandomAccessFile. Every written chunk is added to the
 * owning task's byte total. Callers poll isFailed, isFinished and isCancelled; cancellation is
 * checked after connecting and before each chunk is written, and it ends the thread as failed.
 */
package download2;

import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;

import app.logging.Logger2;
import http.HttpClient2;

class DownloadThread extends Thread {

    private final String url;
    private final File file;
    private final DownloadTask task;
    /**
     * Only logged; the request asks for everything from position onward.
     */
    private final long endPos;
    /**
     * Offset of the next byte to write, advanced after every chunk.
     */
    private long position;
    private boolean failed = false;
    private boolean finished = false;
    private boolean cancelled = false;

    DownloadThread(DownloadTask task, String url, File file, long endIndex, long startIndex) {
        this.url = url;
        this.file = file;
        this.task = task;
        this.endPos = endIndex;
        this.position = startIndex;
    }

    /**
     * Only sets the flag; the running thread notices it after connecting or before writing its
     * next chunk.
     */
    void cancel() {
        this.cancelled = true;
    }

    synchronized boolean isFailed() {
        return failed;
    }

    boolean isFinished() {
        return finished;
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        failed = false;
        InputStream is = null;

        RandomAccessFile raf = null;
        try {
            HashMap<String, String> headers = new HashMap<>(1);
            // A position of 4096, for example, sends "bytes=4096-" to request the rest of the
            // file.
            headers.put("Range", "bytes=" + position + "-");
            long breakTime = SystemClock.elapsedRealtime();
            connection = HttpClient2.openConnection(url, "GET", 5000, headers);
            if (connection == null || cancelled) {
                Logger2.debug("ssp_downloader", task.key, "network fail or isInterrupt.");
                failed = true;
                return;
            }
            is = connection.getInputStream();
            // A 200 reply ignores the range and carries the whole body, so writing starts from 0.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && position > 0) {
                // Takes back the bytes already credited; with position 4096 the task total drops
                // by 4096 and writing restarts at offset 0.
                task.addDownloadedBytes(-position);
                position = 0;
            }
            // 每次读取大小
            byte buffer[] = new byte[1024 << 10];
            // 文件保存位置
            raf = new RandomAccessFile(file, "rwd");
            int offset;
            Logger2.debug("ssp_downloader", task.key,
                    " cost:", (SystemClock.elapsedRealtime() - breakTime),
                    ", responseCode = ", connection.getResponseCode(),
                    ", startPos = ", position,
                    ", endPos = ", endPos,
                    ", Content-Range = ", connection.getHeaderField("Content-Range"),
                    ", Content-Length = ", connection.getContentLength(),
                    ", local file size = ", raf.length());
            // 将写文件跳到指定位置
            raf.seek(position);
            while ((offset = is.read(buffer, 0, 1024 << 10)) != -1) {
                // The cancel check, write and counter updates run under the same monitor as the
                // synchronized isCancelled and isFailed.
                synchronized (this) {
                    if (cancelled) {
                        failed = true;
                        Logger2.info("ssp_downloader", task.key, "download interrupt.");
                        return;
                    }
                    raf.write(buffer, 0, offset);
                    position += offset;
                    task.addDownloadedBytes(offset);
                }
            }
            // Reached only when the stream ended without cancellation or an exception.
            finished = true;
        } catch (Exception e) {
            // Any exception, such as a network or file error, leaves the thread failed and not
            // finished.
            failed = true;
            Logger2.error("ssp_downloader", task.key, e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    Logger2.error("ssp_sdk", "ssp_downloader", e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger2.error("ssp_sdk", "ssp_downloader", e);
                }
            }
        }
    }
}
