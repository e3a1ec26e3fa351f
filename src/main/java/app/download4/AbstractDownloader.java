/*
 * Downloads one HTTP resource into an item's partial file with resume support, and also offers
 * stand-alone stream and size probes. download builds the URL and opens a GET whose Range starts
 * at the current file length, with automatic redirects off. handleResponseCode then either follows
 * 301/302/303 and 416 by calling the subclass's retryDownload, or passes 200/206 to
 * writeStreamToFile, which appends the body and reports progress through the callback. Failures
 * are recorded on the item as string error codes and returned as int results: 1000 for success,
 * 1001 to 1004 for failures. The start time, callback and interval fields are overwritten on every
 * entry to download.
 */
package app.download4;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;

import com.iqiyi.video.download.utils.ErrorReporter;
import app.download9.FileDownloadAgent;
import app.download9.UserAgentUtils;
import app.io.FileUtils;
import download.listener.ItemCallback;
import app.logging.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadItem;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;

public abstract class AbstractDownloader<B extends DownloadItem> implements Downloader<B> {

    public static final String TAG = SimpleDownloader.class.getSimpleName();
    /**
     * Counts redirect and 416 retries together against a limit of 20; nothing here resets it, so
     * the count spans every download call on this instance.
     */
    protected int redirectCount = 0;
    /**
     * Set from download's second argument. writeStreamToFile compares it with the milliseconds
     * since the last progress callback, so it acts as the minimum callback interval, and it is
     * passed unchanged to retries.
     */
    protected long startOffset;
    protected ItemCallback<B> callback;
    protected Context context;
    /**
     * Content-Length of the last openStream response, -1 when the server sends none; stays 0
     * before any openStream call.
     */
    private long contentLength;
    /**
     * Wall-clock start of the current download call, used only for elapsed-time log lines.
     */
    protected long startTime = 0;
    /**
     * Checked before every read in writeStreamToFile; setRunning(false) makes the loop stop with
     * error 10017.
     */
    protected boolean running = true;
    /**
     * Forces a progress callback on the first read regardless of interval; it is cleared once and
     * never set back here, so only the first transfer on this instance gets it.
     */
    protected boolean firstCallbackPending = true;


    public AbstractDownloader(Context context) {
        this.context = context;
    }

    /**
     * Common request setup shared by all connection helpers: GET, keep-alive, default user agent,
     * 30 s connect and read timeouts, and device id and network type headers. Checked exceptions
     * are rethrown unwrapped, so the callers' type checks still see, for example, a
     * SocketTimeoutException.
     */
    private void configureConnection(HttpURLConnection conn) {
        try {
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            String userAgent = UserAgentUtils.getUserAgent(context);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
            String NetType = NetWorkTypeUtils.getNetworkType(context);
            conn.addRequestProperty("NetType", NetType);
            conn.setInstanceFollowRedirects(true);
            FileDownloadAgent.addTrafficHeader(context, conn, false);
        }catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    /**
     * Opens the resume request for download. The Range starts at the current size of the
     * downloading file, so a 4000-byte file asks for "bytes=4000-" and an empty or missing file
     * asks for "bytes=0-". Redirects are turned off after configureConnection turned them on, so
     * 3xx replies reach handleResponseCode, where each hop is counted and recorded.
     */
    private HttpURLConnection openRangeConnection(B ítem, URL url) {
        HttpURLConnection conn = openConnection(url);
        configureConnection(conn);
        File file = new File(ítem.getDownloadingPath());
        final long fileSize = file.length();
        // add user agent
        String userAgent = resolveUserAgent(ítem);
        // An item-specific user agent replaces the default set in configureConnection; an empty
        // one keeps the default.
        conn.setRequestProperty("User-Agent", TextUtils.isEmpty(userAgent)
                ? UserAgentUtils.getUserAgent(context)
                : userAgent);
        conn.addRequestProperty("Range", "bytes=" + fileSize + "-");
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    // region Shared download helpers

    private HttpURLConnection openConnectionWithRange(URL url, String range){
        HttpURLConnection conn = openConnection(url);
        configureConnection(conn);
        // An empty range, as built for offset -1 or passed as null by getFileSize, sends no Range
        // header, so the server is asked for the whole body.
        if (!TextUtils.isEmpty(range)) {
            conn.addRequestProperty("Range", range);
        }
        return conn;
    }

    /**
     * Offset 100 and size 500 give "bytes=100-500". A size of -1, or one not above the offset,
     * leaves the end open as "bytes=100-". Offset -1 gives an empty string. The size goes where
     * HTTP expects the last byte position.
     */
    private String buildRangeHeader(long offset, long size) {
        StringBuilder sb = new StringBuilder();
        if (offset != -1) {
            sb.append("bytes=").append(offset).append("-");
            if (size != -1 && size > offset) {
                sb.append(size);
            }
        }

        return sb.toString();
    }

    /**
     * Returns null instead of throwing on a malformed string; openStream and getFileSize turn that
     * null into null and -1.
     */
    private URL toUrl(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Like configureConnection, rethrows any checked exception unwrapped.
     */
    private HttpURLConnection openConnection(URL url) {
        try {
            return (HttpURLConnection) url.openConnection();
        } catch (Throwable t){
            throw sneakyThrow(t);
        }
    }

    // endregion

    // region Shared helper methods

    protected void setRedirectNum2(B ítem, int redirectTime) {
        // Only FileDownloadObject items keep a redirect count; other items are left unchanged.
        if (ítem instanceof FileDownloadObject){
            ((FileDownloadObject)ítem).setRedirectNum(redirectTime);
        }
    }

    /**
     * Appends a record of one redirect hop (URL, resolved server IP, time, hop number) to the
     * item's list, creating the list on first use. The host lookup is a blocking DNS query; if it
     * or URI parsing fails, the error is reported and no record is added. Callers invoke it after
     * replacing the item's URL, so it records the redirect target.
     */
    protected void addFollowUpBean(B ítem, int redirectOrder) {
        try {
            if (ítem instanceof FileDownloadObject) {
                InetAddress inetAddress = InetAddress.getByName(new URI(ítem.getDownloadUrl()).getHost());
                String serverIP = inetAddress.getHostAddress();
                FollowUpBean followUpBean = new FollowUpBean();
                followUpBean.setUrl(ítem.getDownloadUrl());
                followUpBean.setServerIP(serverIP);
                followUpBean.setTimestamp(System.currentTimeMillis());
                followUpBean.setRedirectOrder(redirectOrder);
                if (((FileDownloadObject) ítem).getFollowUpBeanList() == null) {
                    List<FollowUpBean> list = new ArrayList<>();
                    list.add(followUpBean);
                    ((FileDownloadObject) ítem).setFollowUpBeanList(list);
                } else {
                    ((FileDownloadObject) ítem).getFollowUpBeanList().add(followUpBean);
                }
            }
        } catch (IOException | URISyntaxException e) {
            ErrorReporter.report(e);
        }
    }

    // endregion

    @Override
    public InputStream openStream(String url, long offset, long size) {
        // Opens a read stream for any URL and byte range, independent of any item. Only 200 and
        // 206 return a stream; any other code, a malformed URL or an exception yields null. The
        // connection stays open because the caller reads from the returned stream.
        URL aURL = toUrl(url);
        if (aURL == null){
            return null;
        }
        try {
            String range = buildRangeHeader(offset, size);
            HttpURLConnection connection = openConnectionWithRange(aURL, range);
            int code = connection.getResponseCode();
            // Stored before the status check, so getContentLength reflects this response even when
            // it is an error reply.
            contentLength = connection.getContentLength();
            Logger2.log(TAG, "connection url:", url, ":", code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                return connection.getInputStream();
            }
        } catch (Exception e) {
            Logger2.log(TAG, "get input stream,exception:", e.getMessage());
        }
        return null;
    }

    @Override
    public long getFileSize(String url) {

        // Sends a plain GET with no Range and disconnects afterwards. The result is -1 for a
        // malformed URL, a reply other than 200/206, an exception, or a reply without
        // Content-Length.
        URL aURL = toUrl(url);
        if (aURL == null){
            return -1;
        }

        HttpURLConnection conn = null;
        long length = -1;
        try {
            //获取下载文件的size
            conn = openConnectionWithRange(aURL, null);
            int code = conn.getResponseCode();
            Logger2.log(TAG, "get file size,url:", url, ":", code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                length = conn.getContentLength();
            }
        } catch (Exception e) {
            Logger2.log(TAG, "get file size,exception:", e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return length;
    }

    @Override
    public int download(B ítem, long startOffset, ItemCallback<B> callback){
        Logger2.log(TAG, getTag(ítem), " download by " + this.getClass().getSimpleName() + " begin" + "***");
        // These fields are overwritten on every entry, including retries that come back here after
        // a redirect, so startTime measures only the latest hop.
        startTime = System.currentTimeMillis();
        this.startOffset = startOffset;
        this.callback = callback;
        URL url = buildUrl(ítem);
        // buildUrl has already set error code 10006 on the item.
        if (url == null){
            return 1001;
        }
        HttpURLConnection conn;
        int responseCode;
        // Exceptions from opening the connection or reading the status land in handleError.
        // Exceptions while streaming the body are caught inside writeStreamToFile and classified
        // by handleDownloadError instead.
        try {
            conn = openRangeConnection(ítem, url);
            int ret;
            responseCode = logResponseCode(ítem, conn); // log response code
            ret = handleResponseCode(ítem, conn, responseCode);
            return ret;
        } catch (Exception e) {
            return handleError(ítem, e);
        }
    }

    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void logCommonDownload(String msg) {
        Logger2.log(TAG, "common file download:", msg);
    }

    /**
     * Normalises the scheme through FileDownloadAgent and stores the result back on the item, so
     * later retries and logs see it. Returns null, with error 10006, when the string is not a
     * valid URL.
     */
    protected URL buildUrl(B ítem) {
        URL url = null;
        try {
            Logger2.log(TAG, getTag(ítem), " orignal url：" + ítem.getDownloadUrl());
            String downloadUrl = FileDownloadAgent.fixUrlScheme(ítem.getDownloadUrl());
            ítem.setDownloadUrl(downloadUrl);
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            ítem.setErrorInfo(ítem.getDownloadUrl());
            ítem.setErrorCode("10006");
        }
        return url;
    }

    /**
     * Reports a QoS event on a clone, so the 7000 code set here does not overwrite the item's own
     * error code.
     */
    protected void deliverException(B ítem) {
        if (ítem instanceof FileDownloadObject){
            try {
                FileDownloadObject clone = (FileDownloadObject) ítem.clone();
                clone.errorCode = "7000";
                FileDownloadAgent.reportQos(clone, 6);
            } catch (CloneNotSupportedException e) {
                Logger2.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }

    /**
     * Maps connection-stage exceptions to codes and results: timeout 10010 and socket errors 10019
     * give 1003, SSL 10012 gives 1004, other I/O 10007 gives 1002, and anything else 10022 gives
     * 1001. The order matters: SSLException and SocketException are both IOException subtypes, so
     * checking IOException first would hide them.
     */
    protected int handleError(B ítem, Exception e) {
        int ret;
        if (e instanceof SocketTimeoutException) {
            Logger2.log(TAG, getTag(ítem), " get response code failed for:", e.getMessage());
            ítem.setErrorCode("10010");
            ítem.setErrorInfo(e.getMessage());
            ret = 1003;
        } else if (e instanceof SocketException){
            Logger2.log(TAG, getTag(ítem), " get response code failed for:", e.getMessage());
            ítem.setErrorCode("10019");
            ítem.setErrorInfo(e.getMessage());
            ret = 1003;
        } else if (e instanceof SSLException) {
            Logger2.log(TAG, getTag(ítem), " get response code failed for:", e.getMessage());
            ítem.setErrorCode("10012");
            ítem.setErrorInfo(e.getMessage());
            ret = 1004;
        } else if (e instanceof IOException) {
            Logger2.log(TAG, getTag(ítem), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            ítem.setErrorCode("10007");
            ítem.setErrorInfo(e.getMessage());
            ret = 1002;
        } else {
            Logger2.log(TAG, getTag(ítem), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            ítem.setErrorCode("10022");
            ítem.setErrorInfo(e.getMessage());
            ret = 1001;
        }
        return ret;
    }

    /**
     * Same mapping as handleError, but for failures while streaming the body. There is no SSL
     * branch, so an SSLException here falls into the IOException case with 10007 and 1002.
     */
    protected int handleDownloadError(B ítem, Exception e) {
        int ret;
        if (e instanceof SocketTimeoutException) {
            Logger2.log(TAG, getTag(ítem), " download failed for:", e.getMessage());
            ítem.setErrorCode("10010");
            ítem.setErrorInfo(e.getMessage());
            ret = 1003;
        } else if (e instanceof SocketException){
            Logger2.log(TAG, getTag(ítem), " download failed for:", e.getMessage());
            ítem.setErrorCode("10019");
            ítem.setErrorInfo(e.getMessage());
            ret = 1003;
        } else if (e instanceof IOException) {
            Logger2.log(TAG, getTag(ítem), " download failed for:", e.getMessage());
            e.printStackTrace();
            ítem.setErrorCode("10007");
            ítem.setErrorInfo(e.getMessage());
            ret = 1002;
        } else {
            Logger2.log(TAG, getTag(ítem), " download failed for:", e.getMessage());
            e.printStackTrace();
            ítem.setErrorCode("10022");
            ítem.setErrorInfo(e.getMessage());
            ret = 1001;
        }
        return ret;
    }

    /**
     * Chooses, by status code, between failing with an item error code, retrying through
     * retryDownload, or streaming the body. Retries recurse, so their depth is bounded by the
     * shared limit of 20 in redirectCount.
     */
    protected int handleResponseCode(B ítem, HttpURLConnection conn,
                                     int responseCode) {
        int ret;
        switch (responseCode) {
            // HttpURLConnection returns -1 when the reply is not valid HTTP.
            case -1: {
                Logger2.log(TAG, getTag(ítem), " download file return code:-1");
                ítem.setErrorCode("10020");
                ret = 1003;
                break;
            }
            case HttpURLConnection.HTTP_MOVED_PERM: //301
            case HttpURLConnection.HTTP_MOVED_TEMP: //302
            case HttpURLConnection.HTTP_SEE_OTHER: {//303
                Logger2.log(TAG, getTag(ítem), " download file return code:302");
                //get redirect url from 'location' header field
                String redirectUrl = conn.getHeaderField("Location");
                // With a target URL, the redirect fails with 10013 once 20 retries have been
                // counted. Otherwise the item's URL becomes the Location value and the download
                // restarts from buildUrl with the same interval and callback. With no Location
                // header it fails with 10014, recording the count and the current URL.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    if (redirectCount >= 20) {
                        ítem.setErrorInfo(redirectUrl);
                        ítem.setErrorCode("10013");
                        setRedirectNum2(ítem, redirectCount);
                        Logger2.log(TAG, getTag(ítem), " download file 302 redirect exceed max times");
                        ret = 1002;
                    } else {
                        //返回302--指定url并继续循环下载
                        redirectCount++;
                        ítem.setDownloadUrl(redirectUrl);
                        setRedirectNum2(ítem, redirectCount);
                        // record this hop in the follow-up list
                        addFollowUpBean(ítem, redirectCount);
                        Logger2.info(TAG, getTag(ítem), " recursive time:", redirectCount);
                        ret = retryDownload(ítem, startOffset, callback);
                    }
                } else {
                    ítem.setErrorInfo("redirect_time:" + redirectCount + "," + ítem.getDownloadUrl());
                    ítem.setErrorCode("10014");
                    setRedirectNum2(ítem, redirectCount);
                    ret = 1002;
                }
                break;
            }
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT: { //408
                Logger2.log(TAG, getTag(ítem), " download file return code:408");
                ítem.setErrorCode("10021");
                ret = 1003;
                break;
            }
            case HttpURLConnection.HTTP_OK: // 200
                // A 200 reply carries the whole body, so the partial file is dropped before
                // writing starts from zero.
                ítem.setCompleteSize(0);
                FileDownloadAgent.deletePath(ítem.getDownloadingPath());
            // Reached directly for 206, or by fall-through from 200. The file size stored here is
            // only this reply's length; writeStreamToFile adds the completed size. Example: with
            // 4000 bytes done and a 206 reply carrying Content-Length 6000, the item ends with
            // file size 10000.
            case HttpURLConnection.HTTP_PARTIAL: { //server support http range, 206
                ítem.setFileSize(conn.getContentLength());
                updateRedirectTime(ítem);
                ret = writeStreamToFile(ítem, conn);
                break;
            }
            default: {
                // The requested start cannot be served, so the partial file is deleted and the
                // download retried. The next request then computes "bytes=0-" from the empty file,
                // and the retry counts against the same limit as redirects.
                if (416 == responseCode) { //416
                    Logger2.log(TAG, getTag(ítem), " download file return code:416");
                    ítem.setErrorCode("10015");
                    ítem.setCompleteSize(0);
                    FileDownloadAgent.deletePath(ítem.getDownloadingPath());
                    if (redirectCount >= 20) {
                        Logger2.log(TAG, getTag(ítem), " download file 416 exceed max times");
                        ret = 1001;
                    } else {
                        redirectCount++;
                        Logger2.log(TAG, getTag(ítem), " recursive time: = ", redirectCount);
                        ret = retryDownload(ítem, startOffset, callback);
                    }
                } else {
                    // Any other status fails with the code embedded in the error; a 404 gives
                    // "10016-404".
                    ítem.setErrorCode("10016-" + responseCode);
                    ret = 1001;
                }
            }
        }
        return ret;
    }

    /**
     * Called to restart after a redirect or 416. The subclass decides how, and its result becomes
     * the result of the current download call.
     */
    abstract int retryDownload(B ítem, long startOffset, ItemCallback<B> callback);


    // 获取文件流 写到设备里--最后一部分
    protected int writeStreamToFile(B ítem, HttpURLConnection conn){
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            // Stores the URL of this connection back on the item, so the item records the URL that
            // served the body.
            if (conn.getURL() != null) {
                ítem.setDownloadUrl(conn.getURL().toString());
                Logger2.log(TAG, getTag(ítem), " connection url:" + ítem.getDownloadUrl());
            }
            is = conn.getInputStream();

            if (is == null) {
                Logger2.log(TAG, getTag(ítem), " input stream is null");
                return 1002;
            }
            // Clears any error code left by an earlier failed attempt, so a successful run ends
            // with an empty code.
            ítem.setErrorCode("");
            byte[] buffer = new byte[16384];
            long totalSize = ítem.getFileSzie();
            long initSize = ítem.getCompleteSize();
            File file = new File(ítem.getDownloadingPath());
            Logger2.log(TAG, getTag(ítem), " content length:", totalSize);
            Logger2.log(TAG, getTag(ítem), " complete size:", initSize);
            // A total of 0 or less means no usable Content-Length (-1 when absent); it is reported
            // and the size left as is. Otherwise the completed bytes are added, so the size covers
            // the whole file.
            if (totalSize <= 0) {
                //建议将该异常上报到QOS平台查看
                deliverException(ítem);
            } else {
                if(initSize < 0) {//NOSONAR
                    initSize = 0;
                }
                totalSize += initSize;
                if (totalSize > 0 && totalSize != ítem.getFileSzie()) {
                    Logger2.log(TAG, getTag(ítem), " update total size:", totalSize);
                    ítem.setFileSize(totalSize);
                }
            }
            bis = new BufferedInputStream(is);
            // Append mode continues after the bytes already on disk; after a 200,
            // handleResponseCode has called deletePath on this path first.
            fos = new FileOutputStream(file, true);
            long lastReadTime = System.currentTimeMillis();
            Logger2.log(TAG, getTag(ítem), " get input stream " + this.formatBytes(startTime));
            // Progress counts from the completed size, so callbacks report the total bytes of the
            // file, not just those of this reply.
            long totalReadSize = initSize;
            long lastCallbackSize = totalReadSize;
            int offset = 0;
            while (true) {
                if (!isRunning()) {
                    //终止下载--由第三方设置
                    Logger2.log(TAG, getTag(ítem), " is abort while write stream to file");
                    ítem.setErrorCode("10017");
                    logDownloadStats(ítem);
                    return 1001;
                }
                long curTime = System.currentTimeMillis();
                // Fills the 16384-byte buffer from its current fill position, so disk writes
                // happen in full blocks; a partly filled buffer is written only when the stream
                // ends.
                int readSize = bis.read(buffer, offset, 16384 - offset);
                // At end of stream the remainder is written. The final complete size, timing stats
                // and onComplete are applied only when a callback exists, but 1000 is returned
                // either way.
                if (readSize == -1) {
                    if (offset > 0) {
                        fos.write(buffer, 0, offset);
                        offset = 0;
                    }
                    if (callback != null) {
                        ítem.setCompleteSize(totalReadSize);
                        logDownloadStats(ítem);
                        callback.onComplete(ítem);
                        Logger2.log(TAG, getTag(ítem), " download complete by " + this.getClass().getSimpleName(),formatBytes(startTime));
                    }
                    return 1000;
                }

                totalReadSize += readSize;
                long interval = curTime - lastReadTime;
                // An update goes out once at least startOffset milliseconds have passed since the
                // last one, or on the first read. Speed is bytes per second over that interval:
                // 32768 bytes in 500 ms gives 65536. An interval of 0 gives speed 0 instead of
                // dividing by zero.
                if (interval >= startOffset || firstCallbackPending) {
                    if (firstCallbackPending) {
                        firstCallbackPending = false;
                        Logger2.log(TAG, getTag(ítem), " first callback to ui " +  this.formatBytes(startTime));
                    }
                    long deltaSize = totalReadSize - lastCallbackSize;
                    long speed = interval != 0 ? deltaSize * 1000 / interval : 0;
                    ítem.setSpeed(speed);
                    ítem.setCompleteSize(totalReadSize);
                    if (callback != null) {
                        callback.onComplete(ítem);
                    }
                    lastCallbackSize = totalReadSize;
                    lastReadTime = curTime;
                }
                offset += readSize;
                // Once the buffer is full it is written as one block and refilled from the start.
                if (offset >= 16384) {
                    fos.write(buffer, 0, 16384);
                    offset = 0;
                }
            }
        } catch (Exception e) {
            // Exceptions during reading or writing are classified here. The finally block closes
            // all three streams in every outcome, including the early returns.
            return handleDownloadError(ítem, e);
        } finally {
            FileUtils.closeQuietly(bis);
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(fos);
        }
    }

    protected String getTag(B ítem) {
        return FileDownloadAgent.wrapInBrackets(ítem.getFileName());
    }

    /**
     * Takes a start time such as startTime and returns FileDownloadAgent's elapsed-time text for
     * the timing logs.
     */
    protected String formatBytes(long l) {
        return FileDownloadAgent.getElapsedTime(l);
    }

    /**
     * Boxed copy of the length recorded by the latest openStream call; 0 before any call.
     */
    public Long getContentLength() {
        return contentLength;
    }

    /**
     * getResponseCode sends the request and waits for the reply, so connection failures surface
     * here as IOException and reach handleError through download.
     */
    protected int logResponseCode(B ítem, HttpURLConnection conn) throws IOException {
        int responseCode = conn.getResponseCode();
        Logger2.log(TAG, getTag(ítem), " download url:", ítem.getId());
        Logger2.log(TAG, getTag(ítem), " filepath:", ítem.getDownloadPath());
        Logger2.log(TAG, getTag(ítem), " response code:", responseCode);
        Logger2.log(TAG, getTag(ítem), " http response" + this.formatBytes(startTime));
        return responseCode;
    }

    /**
     * Items that are not FileDownloadObject yield an empty string, which keeps the default user
     * agent.
     */
    protected String resolveUserAgent(B ítem) {
        return ítem instanceof FileDownloadObject ? ((FileDownloadObject) ítem).getUserAgent() : "";
    }

    public boolean isRunning() {
        return running;
    }

     /**
      * Stores the time from the item's download start to the arrival of the 200/206 reply,
      * covering any redirect hops before it.
      */
     protected void updateRedirectTime(B ítem) {
        if (ítem instanceof FileDownloadObject){
            FileDownloadObject dataBean = ((FileDownloadObject) ítem);
            long originalStartTime = dataBean.getDownloadStartTime();
            long redirectEndTime = System.currentTimeMillis();
            dataBean.setRedirectTime(redirectEndTime - originalStartTime);
        }
    }

    /**
     * Adds the time since the item's download start to its accumulated download time, then logs
     * the figures. Called on abort and on completion.
     */
    protected void logDownloadStats(B ítem) {
        if (ítem instanceof FileDownloadObject){
            long downloadStartTime = ((FileDownloadObject) ítem).getDownloadStartTime();
            long downloadEndTime = System.currentTimeMillis();
            long lastDownloadTime = ((FileDownloadObject) ítem).getDownloadTime();
            ((FileDownloadObject) ítem).setDownloadTime((lastDownloadTime + (downloadEndTime - downloadStartTime)));
            ((FileDownloadObject) ítem).setDownloadStartTime(downloadStartTime);
            long accumulatedTime = ((FileDownloadObject) ítem).getDownloadTime();
            long averageSpeed = ((FileDownloadObject) ítem).getAvgSpeed();
            Logger2.log(TAG, getTag(ítem), " downloadStartTime:", downloadStartTime);
            Logger2.log(TAG, getTag(ítem), " downloadEndTime:", downloadEndTime);
            Logger2.log(TAG, getTag(ítem), " lastDownloadTime:", lastDownloadTime);
            Logger2.log(TAG, getTag(ítem), " avg speed:", averageSpeed, " KB/s"); //NOSONAR to reserve readability
            Logger2.log(TAG, getTag(ítem), " download time:", accumulatedTime/1000, " s");
            Logger2.log(TAG, getTag(ítem), " download complete");
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as is. Callers
        // write throw sneakyThrow(t) so the compiler treats the call site as ending the method.
        throw (T) t;
    }

}
