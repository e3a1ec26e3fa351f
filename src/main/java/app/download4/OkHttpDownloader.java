/*
 * Downloads an item through the HttpRequest adapter, resuming from the size of the partial file on
 * disk. download() sends a GET whose Range comes from buildHeaders. A success or a 416 status goes
 * to handleResponse; anything else goes to handleRequestError, which maps the failure cause to an
 * error code and a state. handleResponse clears the partial file on 200 and 416, writes 200 and
 * 206 bodies through writeStreamToFile, and re-enters download on 416 up to a limit kept in the
 * inherited redirectCount. The callback, startTime and startOffset that download stores in
 * inherited fields are read later by the write loop.
 */
package app.download4;

import android.content.Context;

import app.download9.FileDownloadAgent;
import app.download9.UserAgentUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.net.adapter.HttpRequest;
import download.listener.ItemCallback;
import app.io.FileUtils;
import app.logging.Logger2;
import net.rentarex.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadItem;

public class OkHttpDownloader<B extends DownloadItem> extends AbstractDownloader<B> {
    private static final String TAG4 = AbstractDownloader.TAG + "_OkHttp";


    public OkHttpDownloader(Context context) {
        super(context);
    }

    /**
     * Builds a GET with a 30-second timeout whose body comes back as an InputStream, and attaches
     * every header from buildHeaders.
     */
    private HttpRequest<InputStream> createRequest(String url, long start, long end) {
        HttpRequest.Builder<InputStream> requestBuilder = new HttpRequest.Builder<>();
        requestBuilder.url(url);
        requestBuilder.method(HttpRequest.Method.GET);
        requestBuilder.timeOut(30000);
        requestBuilder.timeOut(30000);
        requestBuilder.responseType(InputStream.class);

        Map<String, String> headers = buildHeaders(context, start, end);
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.build();
    }

    /**
     * 构建HTTP请求头
     */
    private HashMap<String, String> buildHeaders(Context ctx, long start, long end) {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", UserAgentUtils.getUserAgent(ctx));

        // Example: start 100 and end 199 give "bytes=100-199". End -1, or an end not above start,
        // gives "bytes=100-". Start -1 leaves the value empty.
        StringBuilder rangeBuilder = new StringBuilder();
        if (start != -1) {
            rangeBuilder.append("bytes=").append(start).append("-");
            if (end != -1 && end > start) {
                rangeBuilder.append(end);
            }
        }
        // The header is always added, with an empty value when no start offset is given, as in
        // getFileSize.
        headers.put("Range", rangeBuilder.toString());

        headers.put("qyid", QyContext.getQiyiId(context));
        headers.put("NetType", NetWorkTypeUtils.getNetworkType(ctx));

        // 添加流量相关的参数
        FileDownloadAgent.addTrafficParamsToMap(ctx, headers);
        return headers;
    }

    /**
     * mMinLimit is the least gap in milliseconds between progress callbacks. It returns 1000 when
     * the stream ends, 1001 on abort, 1002 for a missing body, or the state from
     * handleDownloadError.
     */
    private int writeStreamToFile(B item, long mMinLimit, ItemCallback<B> callback, HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        // Cleared first so an error code from an earlier attempt does not remain after this one
        // succeeds.
        item.setErrorCode("");
        InputStream inputStream = null;
        FileOutputStream outputFile = null;
        BufferedInputStream bufferedInputStream = null;
        int returnCode = 1001;
        try {
            inputStream = response.getData();
            if (inputStream == null) {
                Logger2.log(TAG4, getTag(item), " input stream is null");
                returnCode = 1002;
                return returnCode;
            }
            byte[] tempBuffer = new byte[16384];  // 累积数据的临时缓冲区
            int bytesRead = 0;  // 从流读取到的字节数
            int bufferIndex = 0;  // 当前缓冲区中的索引位置

            long mFinished = 0;
            long mPreCompleteSize = 0;
            long mBeginCallbackTime = 0;
            long callbackInterval = 0;
            long contentLength = item.getFileSzie();
            mFinished = item.getCompleteSize();
            File file = new File(item.getDownloadingPath());
            Logger2.log(TAG4, getTag(item), " content length:", contentLength);
            Logger2.log(TAG4, getTag(item), " complete size:", mFinished);
            if (contentLength > 0) {
                if (mFinished < 0) {
                    mFinished = 0;
                }
                // Total size is the remaining length plus bytes already done: a reported 5000 with
                // 2000 complete gives 7000. A negative complete size counts as 0.
                long fileSize = contentLength + mFinished;
                if (fileSize > 0 && fileSize != item.getFileSzie()) {
                    Logger2.log(TAG4, getTag(item), " update total size:", fileSize);
                    item.setFileSize(fileSize);
                }
            } else {
                Logger2.error(TAG4, getTag(item), " error content length:", contentLength);
            }
            // Holds the byte count at the last callback so each callback can work out the bytes
            // read since then for the speed.
            mPreCompleteSize = mFinished;
            bufferedInputStream = new BufferedInputStream(inputStream);
            // Opened in append mode so new bytes follow those already in the partial file.
            outputFile = new FileOutputStream(file, true);
            mBeginCallbackTime = System.currentTimeMillis();
            while (true) {
                // Checked before every read so that setRunning(false) ends the loop with error
                // code 10017 and state 1001.
                if (!isRunning()) {
                    Logger2.log(TAG4, getTag(item), " is abort while write stream to file");
                    item.setErrorCode("10017");
                    returnCode = 1001;
                    this.logDownloadStats(item);
                    break;
                }
                long start = System.currentTimeMillis();
                // Each read fills tempBuffer from bufferIndex up to its 16384-byte end; -1 marks
                // end of stream, after which any partly filled buffer is flushed.
                if ((bytesRead = bufferedInputStream.read(tempBuffer, bufferIndex, 16384 - bufferIndex)) == -1) {
                    if (bufferIndex > 0) {
                        outputFile.write(tempBuffer, 0, bufferIndex);
                    }
                    // The final completion callback is skipped when no callback was given, but
                    // 1000 is still returned.
                    if (null != callback) {
                        item.setCompleteSize(mFinished);
                        callback.onComplete(item);
                        logDownloadStats(item);
                        Logger2.trace(TAG4, getTag(item), " download complete by okhttp", formatBytes(startTime));
                    }
                    returnCode = 1000;
                    break;
                }

                mFinished += bytesRead;

                // 距离上次回调的时间间隔，以本次读取开始的时间计算
                callbackInterval = start - mBeginCallbackTime;
                // A progress callback fires once at least mMinLimit ms have passed since the
                // previous one, or for the first read while firstCallbackPending is set.
                if (callbackInterval >= mMinLimit || firstCallbackPending) {
                    if (this.firstCallbackPending) {
                        this.firstCallbackPending = false;
                        Logger2.log(TAG4, getTag(item), " first callback ", formatBytes(startTime));
                    }
                    long durationsize = mFinished - mPreCompleteSize;
                    // Bytes per millisecond times 1000: 50000 bytes over 400 ms gives 125 × 1000 =
                    // 125000 bytes per second; a zero interval gives 0.
                    long speed = (callbackInterval != 0 ? ((durationsize / callbackInterval) * 1000) : 0);
                    item.setSpeed(speed);
                    item.setCompleteSize(mFinished);
                    if (null != callback) {
                        callback.onComplete(item);
                    }
                    mPreCompleteSize = mFinished;
                    mBeginCallbackTime = start;
                }

                // The file is written only when the buffer is full, so it grows in 16384-byte
                // steps until the final flush.
                bufferIndex += bytesRead;
                if (bufferIndex >= 16384) {
                    outputFile.write(tempBuffer, 0, 16384);
                    bufferIndex = 0;
                }
            }
        } catch (Exception e) {
            // The finally block below closes all three streams whether the loop ended normally, by
            // abort or by exception.
            returnCode = super.handleDownloadError(item, e);
        } finally {
            FileUtils.closeQuietly(bufferedInputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputFile);
        }
        return returnCode;
    }

    private int handleRequestError(B item, HttpResponse<InputStream> response) {
        // With no error or no cause there is nothing to classify, so 1001 is returned and no error
        // code is set.
        if (response.getError() != null && response.getError().getCause() != null) {
            Throwable reasonTag = response.getError().getCause();
            Logger2.log(TAG4, item.getFileName(), " get response code failed for:", reasonTag.getMessage());
            int state;
            // SocketException and SSLException are both IOExceptions, so they must be tested
            // before the general IOException branch or they would get 10007.
            if (reasonTag instanceof SocketTimeoutException) {
                item.setErrorCode("10010");
                item.setErrorInfo(reasonTag.getMessage());
                state = 1003;
            } else if (reasonTag instanceof SocketException) {
                item.setErrorCode("10019");
                item.setErrorInfo(reasonTag.getMessage());
                state = 1003;
            } else if (reasonTag instanceof SSLException) {
                item.setErrorCode("10012");
                item.setErrorInfo(reasonTag.getMessage());
                state = 1004;
            } else if (reasonTag instanceof IOException) {
                item.setErrorCode("10007");
                item.setErrorInfo(reasonTag.getMessage());
                state = 1002;
            } else {
                item.setErrorCode("10022");
                item.setErrorInfo(reasonTag.getMessage());
                state = 1001;
            }
            return state;
        }
        return 1001;
    }

    private int handleResponse(B item, HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        int ret;
        String error;
        int statusCode = response.getStatusCode();
        switch (statusCode) {
            case 200:
                // A full body replaces any partial bytes, so start the file from zero.
                FileDownloadAgent.deleteIfExists(new File(item.getDownloadingPath()));
                item.setCompleteSize(0);
            // A 200 arrives here by falling through, so full and partial bodies share one write
            // path.
            case 206:
                // The value from getDuration becomes the item size, which writeStreamToFile then
                // reads as the content length.
                long fileSize = response.getDuration();
                item.setFileSize(fileSize);
                return writeStreamToFile(item, startOffset, callback, request, response);
            case 416:
                Logger2.log(TAG4, getTag(item), " download file return code:416");
                error = "10015";
                item.setErrorCode(error);
                item.setCompleteSize(0);
                // 删除文件,重新下载
                File tmpFile = new File(item.getDownloadingPath());
                FileDownloadAgent.deleteIfExists(tmpFile);
                // Allows three re-entries of download; because the file was just deleted, each one
                // asks again from byte 0.
                if (redirectCount >= 3) {
                    Logger2.log(TAG4, getTag(item), " download file 416 exceed max times");
                    return 1001;
                }
                redirectCount++;
                Logger2.log(TAG4, getTag(item), " recursive time:", redirectCount);
                return download(item, startOffset, callback);
            // Both 408 and -1 map to 1003 with their own error codes, while any other status gives
            // 1001 with a code such as "10016-404".
            case 408:
                Logger2.log(TAG4, getTag(item), " download file return code:408");
                error = "10021";
                item.setErrorCode(error);
                ret = 1003;
                break;
            case -1:
                Logger2.log(TAG4, getTag(item), " download file return code:-1");
                error = "10020";
                item.setErrorCode(error);
                ret = 1003;
                break;
            default:
                ret = 1001;
                item.setErrorCode("10016-" + response.getStatusCode());
                break;
        }
        return ret;
    }

    @Override
    public InputStream openStream(String url, long start, long end) {
        InputStream stream = null;
        HttpRequest<InputStream> request = createRequest(url, start, end);
        HttpResponse<InputStream> response = request.execute();
        if (response != null && response.isSuccess()) {
            stream = response.getData();
        }
        return stream;
    }

    @Override
    public long getFileSize(String url) {
        long size = 0l;
        HttpRequest<InputStream> request = createRequest(url, -1, -1);
        HttpResponse<InputStream> response = request.execute();
        if (response != null && response.isSuccess()) {
            size = response.getDuration();
        }
        return size;
    }


    @Override
    public int download(B item, long offset, ItemCallback<B> callback) {
        Logger2.info(TAG4, getTag(item), "download by okhttp begin");
        this.startTime = System.currentTimeMillis();
        this.startOffset = offset;
        this.callback = callback;
        int state = -1;
        long now = 0;
        File savePath = new File(item.getDownloadingPath());
        // The resume point is the partial file's length; a missing file has length 0, so the
        // request starts at "bytes=0-".
        long start = savePath.length();

        now = System.currentTimeMillis();
        String fileName = FileDownloadAgent.wrapInBrackets(item.getFileName());
        String downloadUrl = item.getDownloadUrl();
        HttpRequest<InputStream> request = createRequest(downloadUrl, start, -1);
        HttpResponse<InputStream> response = request.execute();
        state = response.getStatusCode();
        Logger2.log(TAG4, fileName, " fileid:", downloadUrl);
        Logger2.log(TAG4, fileName, " filepath:", item.getDownloadPath());
        Logger2.log(TAG4, fileName, " response code:", state);
        Logger2.log(TAG4, fileName, " http response" + FileDownloadAgent.getElapsedTime(now));
        // A 416 is not a success but still goes to handleResponse, which clears the file and
        // retries; all other failures go to handleRequestError.
        if (response.isSuccess()) {
            state = handleResponse(item, request, response);
        } else if (response.getStatusCode() == 416) {
            state = handleResponse(item, request, response);
        } else {
            state = handleRequestError(item, response);
        }
        return state;
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
    }

    @Override
    public void logCommonDownload(String result) {
        Logger2.info(TAG4, "okhttp file download:", result);
    }

    @Override
    int retryDownload(B item, long offset, ItemCallback<B> callback) {
        return download(item, offset, callback);
    }

    @Override
    public boolean isRunning() {
        return super.isRunning();
    }
}
