/*
 * Downloads a URL on the IO scheduler into a file under the request's directory, resuming from a
 * ".cdf" temp file named by the URL hash through an HTTP Range header. start checks the request
 * and hands download to an IO thread. download picks a file name, registers the listener under the
 * URL hash, retries downloadChunk, renames the temp file on a 200 or 206, then notifies the
 * registered listeners and drops the entry. The static pendingCallbacks map is shared across
 * threads and guarded by the class lock.
 */
package download2;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;
import common.ViewUtils;
import ads.thread.ThreadManager;
import http.HttpClient2;
import app.ssp.util.SspUtils;

public class TaskExecutor {

    /**
     * Maps URL hash to listeners waiting on that download; weak references let a listener be
     * collected while it waits, and its callback is then skipped.
     */
    private static Map<String, List<WeakReference<DownloadListener2>>> pendingCallbacks = new HashMap();

    static void download(DownloadRequest task, DownloadListener2 listener) {
        int status = -1;
        String url = task.getUrl();
        String urlMd5 = ViewUtils.hashKey(url);

        // Without a name, the file is hash plus the URL's extension: "/x/b.apk?v=1" drops the
        // query to "/x/b.apk" and yields ".apk", while a dot before the last slash gives no
        // suffix.
        if (task.getFileName() == null) {
            String suffix = "";
            if (!SspUtils.isBlank(url)) {
                int index = url.indexOf('?');
                String u;
                // Only a '?' after the first character is cut; one at index 0 leaves the URL
                // whole.
                if (index > 0) {
                    u = url.substring(0, index);
                } else {
                    u = url;
                }
                int lastPoint = u.lastIndexOf('.');
                if (lastPoint > 0 && lastPoint > u.lastIndexOf('/')) {
                    suffix = u.substring(lastPoint);
                } else {
                    suffix = "";
                }
            }
            task.setFileName(urlMd5 + suffix);
        }
        File cacheFile = new File(task.getDirectory(), task.getFileName());
        Logger2.log("ssp_file_download", "downloadFile: path:", task.getDirectory(), ", file name: " + task.getFileName());

        if (!cacheFile.exists()) {
            synchronized (TaskExecutor.class) {
                List<WeakReference<DownloadListener2>> list;
                // A second call for the same URL adds its listener here and still runs its own
                // download; whichever finishes first notifies the whole list and removes it, so
                // the later one finds no list.
                if (pendingCallbacks.containsKey(urlMd5) && (list = pendingCallbacks.get(urlMd5)) != null) {
                    list.add(new WeakReference<DownloadListener2>(listener));
                } else {
                    List<WeakReference<DownloadListener2>> newList = new ArrayList<>();
                    newList.add(new WeakReference<DownloadListener2>(listener));
                    pendingCallbacks.put(urlMd5, newList);
                }
            }
            int i = 0;
            // Runs at most getRetryCount attempts; a count of zero or less makes none, leaving
            // status -1 so listeners get a failure.
            while (i++ < task.getRetryCount())
                try {
                    status = downloadChunk(task, url, urlMd5);
                    if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
                        //下载完成将临时文件重命名
                        File tmpFile = new File(task.getDirectory(), urlMd5 + ".cdf");
                        if (tmpFile.exists()) {
                            boolean success = tmpFile.renameTo(cacheFile);
                            Logger2.log("ssp_file_download", "downloadFile: old:", tmpFile.toString(), " , new:", cacheFile, ", success: ", success);
                        }
                        break;
                    }
                } catch (Exception e) {
                    // An exception counts as a failed attempt and the loop moves on to the next
                    // try.
                    Logger2.logError("ssp_file_download", "downloadFile: ", e);
                    status = -1;
                }
            synchronized (TaskExecutor.class) {
                List<WeakReference<DownloadListener2>> list = pendingCallbacks.get(urlMd5);
                if (list != null) {
                    if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
                        for (Reference<DownloadListener2> listener2 : list) {
                            if (listener2.get() != null) {
                                listener2.get().onDownloadSuccess(task);
                            }
                            Logger2.log("ssp_file_download", "callbackDownload: success");
                        }
                    } else {
                        for (Reference<DownloadListener2> listener3 : list) {
                            if (listener3.get() != null) {
                                listener3.get().onDownloadFailed(task);
                            }
                            Logger2.log("ssp_file_download", "callbackDownload: error");
                        }
                    }
                    pendingCallbacks.remove(urlMd5);
                }
            }
        } else {
            // The file is already cached, so the listener hears of success at once on this thread,
            // with the start position set to the file length, without joining pendingCallbacks.
            task.setStartPos(cacheFile.length());
            listener.onDownloadSuccess(task);
            Logger2.log("ssp_file_download", "exists: ");
        }
    }

    public static void start(final DownloadRequest task, final DownloadListener2 listener) {
        // A blank URL or a null directory is logged and dropped without any callback.
        if (SspUtils.isBlank(task.getUrl()) || task.getDirectory() == null) {
            Logger2.log("ssp_file_download", "task error");
            return;
        }
        ThreadManager.getIoScheduler().execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    /**
     * Sizes the existing temp file as the resume offset, requests bytes from there, and writes the
     * body into the temp file. It returns the HTTP status, or -1 on failure, and stores a position
     * in the request; that position is -1 for non-success statuses and for errors before reading
     * starts.
     */
    private static int downloadChunk(DownloadRequest task, String url, String urlMd5) {
        int status = -1;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        long contentLength = 0;
        long startPos = 0;
        // 开始读取数据后出错时保留已写入的长度
        boolean reading = false;
        try {
            String name = urlMd5 + ".cdf";
            File tmpFile = new File(task.getDirectory(), name);
            if (tmpFile.exists()) {
                Logger2.log("ssp_file_download", "run: exists: ", tmpFile.toString());
                if (tmpFile.length() >= 0) {
                    contentLength = tmpFile.length();
                }
            }
            startPos = contentLength;
            Logger2.log("ssp_file_download", "run: ", url, ", tmp size: ", startPos);

            Map<String, String> map = new HashMap<>(1);
            // A 4096-byte temp file gives "bytes=4096-"; an absent file gives "bytes=0-".
            map.put("Range", "bytes=" + contentLength + "-");
            connection = HttpClient2.openConnection(url, "GET", 5000, map);
            if (connection == null) {
                // With no connection, the request keeps the temp length as its position and status
                // stays -1.
                task.setStartPos(startPos);
                return status;
            }

            status = connection.getResponseCode();
            Logger2.log("ssp_file_download", ": responseCode = ", status);

            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {

                // Mode "rwd" writes file content through to storage on each write.
                randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
                if (status == HttpURLConnection.HTTP_PARTIAL) {
                    // 206 means the server honoured the range, so data is appended at the old
                    // length; 200 sends the whole body, so writing starts again from 0.
                    randomAccessFile.seek(startPos);
                } else {
                    randomAccessFile.seek(0);
                    startPos = -1;
                }
                // After this point, an exception keeps the position reached so far instead of
                // resetting it to -1.
                reading = true;

                int len;
                byte[] buffer = new byte[1024 * 1024];
                inputStream = connection.getInputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    startPos += len;
                }
            } else {
                startPos = -1;
            }
        } catch (Exception e) {
            Logger2.logError("ssp_sdk", "ssp_file_download", e);
            status = -1;
            if (!reading) {
                startPos = -1;
            }
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    Logger2.logError("ssp_sdk", "ssp_file_download", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger2.logError("ssp_sdk", "ssp_file_download", e);
                }
            }
        }
        task.setStartPos(startPos);
        return status;
    }
}
