/*
 * Performs one image request on a worker thread. run validates the request, then may delete cached
 * image files (remove mode) and may load the image from a local file, the disk cache or an HTTP
 * GET (add mode). Results are reported through the overridable onSuccess, onBitmapLoaded and
 * onError hooks, which the delivery helpers skip once cancel has set the cancelled flag. When a
 * run fails and the request allows retrying, the same task is handed to the retry scheduler with
 * wider timeouts, at most twice.
 */
package com.norlelor.imageprovider.internal;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norlelor.download.model.DownloadException;
import com.norlelor.imageprovider.util.ImageLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class HttpDownloadTask implements Serializable, Runnable {

    /**
     * Timeouts are in milliseconds; the constructor and retryDownload pick among them through the
     * overridable getters.
     */
    protected static final int SHORT_CONNECT_TIMEOUT = 4000;
    protected static final int LONG_CONNECT_TIMEOUT = 8000;
    protected static final int SHORT_READ_TIMEOUT = 6000;
    protected static final int LONG_READ_TIMEOUT = 15000;
    private static final long serialVersionUID = 1L;
    protected static final int MAX_RETRY_COUNT = 2;
    private static final String TAG = "ImageProvider/Download/HttpTask";
    public DownloadModels.DownloadRequest request;
    /**
     * Number of retries already scheduled; compared with getMaxRetryCount, so with the default at
     * most two retries are scheduled.
     */
    private int retryCount = 0;
    private int readTimeout = 0;
    private int connectTimeout = 0;
    /**
     * Set by cancel; checked at the start of run, before retrying, after connecting (only when the
     * request asks to be killed) and by each delivery helper.
     */
    private boolean cancelled = false;
    /**
     * Appends the identity hash in hex so log lines from different tasks can be told apart.
     */
    private final String logTag = TAG + "@" + Integer.toHexString(hashCode());

    protected int getMaxRetryCount() {
        return MAX_RETRY_COUNT;
    }

    protected int getShortConnectTimeout() {
        return SHORT_CONNECT_TIMEOUT;
    }

    protected int getLongConnectTimeout() {
        return LONG_CONNECT_TIMEOUT;
    }

    protected int getShortReadTimeout() {
        return SHORT_READ_TIMEOUT;
    }

    protected int getLongReadTimeout() {
        return LONG_READ_TIMEOUT;
    }

    protected DownloadModels.DownloadRequest getRequest() {
        return request;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Joins the save path and file name with no separator, so the save path must already end with
     * one; an empty file name gives null, which removeFile then treats as a failure.
     */
    private String buildSavePath(DownloadModels.DownloadRequest request){
        String fileName = FileTool.getFileNameFromRequest2(request, false);
        if (TextUtils.isEmpty(fileName)){
            return null;
        }
        return request.getSavePath() + fileName;
    }

    private void loadLocalFile(DownloadModels.DownloadRequest request) {
        try {
            String filePath = request.getUrl().replaceFirst("file://", "");
            if(!TextUtils.isEmpty(filePath)){
                File file = new File(filePath);
                if (file.exists()) {
                    if (ImageLog.enabled) {
                        ImageLog.debug(TAG, ">>>>> load local file success:filePath=" + filePath);
                    }
                    deliverFile(filePath);
                    return;
                }else{
                    ImageLog.debug(TAG, ">>>>> load local file error:file not exists,filePath=" + filePath);
                }
            }else{
                ImageLog.debug(TAG, ">>>>> load local file error:filePath is empty");
            }

            // Reached for an empty path or a missing file; the early return above skips it on
            // success.
            notifyFailure();
        } catch (Exception e) {
            ImageLog.error(TAG, ">>>>> load local file error", e);
            notifyFailure();
        }
    }

    /**
     * Deletes only .jpg, .png and .gif files directly inside the folder. Returns true when the
     * folder is missing, empty or every matching file was deleted, and false for an empty path, a
     * path that is not a directory, any failed delete or an exception.
     */
    private boolean removeFilesInFolder(String fileFolder){
        boolean isSuccess = false;
        if(TextUtils.isEmpty(fileFolder)){
            return isSuccess;
        }

        try {
            File folder = new File(fileFolder);
            if (folder.exists()) {
                if(folder.isDirectory()){
                    File[] lstFiles = folder.listFiles();
                    if(lstFiles != null && lstFiles.length > 0){
                        // One timestamp is shared by every rename in this batch.
                        String tag = ""+ System.currentTimeMillis();
                        String filePath = null;
                        isSuccess = true;
                        for (int i = 0; i < lstFiles.length; i++) {
                            File item = lstFiles[i];
                            String fileName = item.getName();

                            if(item.exists() && item.isFile()
                        			&& isImageFileName(fileName)){//只删除.jpg  .png  .gif 后缀的文件
                                boolean result = CacheUtils.renameAndDelete(item, tag);
                                filePath = item.getAbsolutePath();
                                if(!result){
                                    ImageLog.warn(TAG, "actualRemoveFolder error,filePath=" + filePath);
                                    isSuccess = false;
                                }else{
                                    CacheManager.getInstance().setPreference(fileName, filePath);
                                }
                                if (ImageLog.enabled) {
                                    ImageLog.debug(TAG, ">>>>> actualRemoveFile:deleteSuccess=" + result + ",deleteFilePath=" + filePath);
                                }
                        	}//end if
                        }//end for
                    }else{
                        isSuccess = true;
                    }
                }
            }else{
                isSuccess = true;
            }
        } catch (Exception e) {
            ImageLog.error(TAG, "actualRemoveFolder error,fileFolder=" + fileFolder, e);
        }
        return isSuccess;
    }
    
    private boolean isImageFileName(String name){
    	return name!= null && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif"));
    }

    /**
     * Resolves the host only to log its address after a failed download; a lookup error is logged
     * and swallowed.
     */
    private void logRemoteIp(String url) {
        try {
            String hostAddress = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
            ImageLog.error(logTag, "logRemoteIp: url = " + url + " , ip = " + hostAddress);
        } catch (Exception e) {
            ImageLog.error(logTag, "logRemoteIp: error", e);
        }
    }

    /**
     * Returns true when there is nothing to delete (missing file or a name without an image
     * suffix) and the delete result for an image file. Returns false for an empty path, a
     * directory with an image suffix or an exception.
     */
    private boolean removeFile(String filePath) {
        boolean isSuccess = false;
        if(TextUtils.isEmpty(filePath)){
            return isSuccess;
        }

        try {
            File file = new File(filePath);
            String fileName = file.getName();
            
            if (file.exists() && isImageFileName(fileName)) {//只删除.jpg  .png  .gif 后缀的文件
                if(file.isFile()){
                	boolean result = CacheUtils.renameAndDelete(file, null);
                    isSuccess = result;
                    if(result){
                        CacheManager.getInstance().setPreference(fileName, filePath);
                    }
                    if (ImageLog.enabled) {
                        ImageLog.debug(TAG, ">>>>> actualRemoveFile:deleteSuccess=" + result + ",filePath=" + filePath);
                    }
                }
            }else{
                isSuccess = true;
            }
        } catch (Exception e) {
            ImageLog.error(TAG, "actualRemoveFile error,filePath=" + filePath, e);
        }
        return isSuccess;
    }

    /**
     * 从url请求网络获取图片内容
     * @param url 图片地址路径
     * @param shouldBeKilled 此任务是否应该在被标为废弃后退出
     */
    private boolean httpDownload(String url, boolean shouldBeKilled) {
        HttpURLConnection urlConnection = null;
        URL path;
        BufferedInputStream inputStream = null;
        boolean isSuccess = false;
        try {
            path = new URL(url);
            urlConnection = (HttpURLConnection) path.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Checked after connect, so a cancelled task whose request allows killing stops before
            // reading the body; with shouldBeKilled false the download goes on and only delivery
            // is suppressed.
            if (cancelled && shouldBeKilled) {
                ImageLog.debug(logTag, ">>>>> Task is deprecated and should be killed");
                return false;
            }
            int code = urlConnection.getResponseCode();
            // 状态返回值,是200说明请求网络数据成功.
            if (code == 200) {
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                isSuccess = saveStream(url, inputStream);
            } else {    //网络请求失败
                ImageLog.error(TAG, ">>>>> 【HttpCode】-" + code
                        + ", 【url】-" + path);
            }
        } catch (Exception exception) {
            ImageLog.error(logTag, "httpRequest exception=" + exception);
            logRemoteIp(url);
        } finally {
            // Runs on every exit, including the early cancelled return, so the stream and
            // connection are released.
            FileTool.closeQuietly(inputStream);
            if (urlConnection != null) {
                //关闭连接
                try {
                    urlConnection.disconnect();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    public boolean isSameRequest(DownloadModels.DownloadRequest request) {
        return this.request.equals(request);
    }

    public boolean matchesUrl(String url) {
        return this.request.getUrl().equals(url);
    }

    private boolean removeRequestFile(DownloadModels.DownloadRequest request, boolean hasAddMode){
        String removeUrl = request.getRemoveUrl();
        if(removeUrl != null && removeUrl.startsWith("file://")){//本地文件
            return true;
        }

        boolean removeSuccess;
        String removeFilePath = null;
        if(TextUtils.isEmpty(removeUrl)) {//如果removeUrl为空，则说明只是删除文件夹，不删除文件
        	removeFilePath = request.getSavePath();//filePath保存的是文件夹目录
			removeSuccess = removeFilesInFolder(removeFilePath);
		} else {
			removeFilePath = buildSavePath(request);
			removeSuccess = removeFile(removeFilePath);
		}

        if(removeSuccess){
            ImageLog.info(TAG, ">>>>> removeFile success:filePath=" + removeFilePath);
            if(!hasAddMode){
                deliverFile(removeFilePath);
            }
        }else{
            ImageLog.warn(TAG, ">>>>> removeFile error:filePath=%s" + removeFilePath);
            if(!hasAddMode){
                notifyFailure();
            }
        }
        return true;
    }

	protected boolean loadFromCache(DownloadModels.DownloadRequest request) {
		boolean exist = false;
		if (request != null && request.getUrl() != null
				&& request.getUrl().startsWith("file://")) {
			loadLocalFile(request);
			return true;
		}

		String cachePath = CacheManager.getInstance().getCacheFileName(request);
		if (!TextUtils.isEmpty(cachePath) && (new File(cachePath)).exists()) {
			exist = true;
			deliverFile(cachePath);

			if (ImageLog.enabled) {
				ImageLog.debug(TAG, ">>>>> loadFile success(exists), 【savePath】-"
						+ cachePath + ", 【url】-" + request.getUrl());
			}
		}
		return exist;
	}
    
	protected boolean saveStream(String url, BufferedInputStream inputStream) {
		// Delivers the path returned by the cache manager; null means nothing was stored, and the
		// download counts as failed.
		String savePath = CacheManager.getInstance().saveStreamUnchecked(request, inputStream);
		if (savePath != null) {
			deliverFile(savePath);
			if (ImageLog.enabled) {
				ImageLog.debug(TAG, ">>>>> loadFile success, 【savePath】-"
						+ savePath + ", 【url】-" + url);
			}
			return true;
		}
		return false;
	}

    /**
     * Delivery helpers suppress results once the task is cancelled; the empty hooks below exist
     * for subclasses to override.
     */
    protected void deliverBitmap(final Bitmap bitmap){
        if (!cancelled) {
            onBitmapLoaded(bitmap);
        }
    }
    
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    protected void deliverFile(final String filePath) {
        if (!cancelled) {
            onSuccess(filePath);
        }
    }

    public void onSuccess(String filePath) {
    }

    public void onError(Exception e) {
    }

    /**
     * Timeouts come from the overridable getters, so by default the first attempt uses a 4000 ms
     * connect and an 8000 ms read timeout.
     */
    HttpDownloadTask(DownloadModels.DownloadRequest request) {
        this.request = request;
        readTimeout = getLongConnectTimeout();
        connectTimeout = getShortConnectTimeout();
    }

    /**
     * When cancelled it returns false without reporting anything, so a cancelled task ends
     * silently; once the retry limit is reached it reports failure instead of scheduling.
     */
    private boolean retry() {
        if (cancelled){
            return false;
        }
        if (retryCount < getMaxRetryCount()) {
            retryCount++;
            retryDownload();
            return true;
        } else {
            ImageLog.debug(logTag, ">>>>>callRetry: limit reached, failed url=" + request.getUrl());
            notifyFailure();
        }
        return false;
    }

    protected void retryDownload() {
        // retryCount has already been incremented, so case 1 is the first retry and case 2 the
        // second; with the default getters the second retry gets a 6000 ms connect and a 30000 ms
        // read timeout.
        switch (retryCount) {
            case 1:
                connectTimeout = getShortReadTimeout();
                readTimeout = getLongReadTimeout();
                break;
            case 2:
                connectTimeout = getShortReadTimeout();
                readTimeout = getLongReadTimeout() * 2;
                break;
            default:
                break;
        }
        ImageLog.debug(logTag,">>>>>onRetryDownload: url=" + request.getUrl());
        // The scheduler receives this same task object, so its retry count and widened timeouts
        // carry over.
        RetryScheduler.getInstance().schedule(this);
    }

    protected void notifyFailure() {
        if (!cancelled) {
            onError(new DownloadException("image request fail!"));
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        // An invalid request reports its error directly rather than through notifyFailure and is
        // never retried.
        if (!DownloadModels.DownloadRequest.checkRequestValid(request)) {
            if (!cancelled) {
                onError(new DownloadException("Params is wrong!"));
            }
            return;
        }

        boolean isSuccess = false;
        boolean hasRemoveMode = request.isRemoveEnable();
        boolean hasAddMode = request.isAddEnable();

        // Remove and add modes may both be set; the remove step runs first.
        if (hasRemoveMode) {//删除模式
            try {
                isSuccess = removeRequestFile(request, hasAddMode);
            } catch (Exception exception) {
                ImageLog.error(logTag, ">>>>> remove mode exception:", exception);
        	} catch (AssertionError e) {
        		ImageLog.error(logTag, ">>>>> remove mode error:", e);
        	}
    	}

        if(hasAddMode){//存储模式
        	// The remove result is discarded here: when add mode is set, only the add step decides
        	// success and retry.
        	isSuccess = false;
        	try{
        	    // The local file and disk cache paths are tried only when the request enables disk
        	    // caching; a hit skips the network.
        	    if (request.isDiskCacheEnable()) {
                    isSuccess = loadFromCache(request);
                }
                if (!isSuccess) {
                    isSuccess = httpDownload(request.getUrl(), request.getShouldBeKilled());
                }
        	}catch(Exception exception){
        		ImageLog.error(logTag, ">>>>> add mode exception:", exception);
        	}catch(AssertionError e){
        		ImageLog.error(logTag, ">>>>> add mode error:", e);
        	}
        }

        // A failed run is retried only when the request asks for it; otherwise failure is reported
        // once.
        if (!isSuccess) {
            if (request.isShouldRetry()) {
                retry();
            } else {
                notifyFailure();
            }
        }
    }
}
