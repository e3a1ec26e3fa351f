/*
 * Handles a web-page bridge call that downloads a video by URL into the activity's cache
 * directory. When the download finishes, the file is inserted into the gallery and the cached copy
 * is deleted. Progress, completion, failure and abort are each answered through the JsCallback as
 * JSON with data, msg and result fields. Below Android 13, the storage permission is checked
 * first; if it is missing, the request is parked in the pending fields and resumed when the host
 * forwards the outcome to onRequestPermissionsResult.
 */
package webbridge.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.download.agent.FileDownloadAgent;
import app.webview.log.WebLog;
import download.listener.DownloadListener2;
import jsbridge.BridgeConfig;
import webview.util.GalleryUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.hash.FileHashUtil;

public class JsBridgeDownloadVideo implements JsBridgeRegistry.BridgeHandler {
    /**
     * register uses this name as the key under which the handler is added.
     */
    public static final String downloadBridgeName = BridgeConfig.getPrefix() + "DOWNLOAD_VIDEO";
    /**
     * Only one deferred request is held at a time; a later request waiting for permission replaces
     * an earlier one.
     */
    private JsCallback pendingCallback;
    private String pendingUrl;
    private Activity pendingActivity;

    private void sendAbortedResult(JsCallback callback) {
        // Abort is the only reply with result 2, and it carries an empty data object.
        callback.respond(buildResponse(new JSONObject(), "下载中止", 2), true);
    }

    /**
     * Keys and values are paired by position, so both lists must keep the same order.
     */
    private JSONObject buildResponse(JSONObject data, String msg, int result) {
        return JsonOptUtils.build(
                Arrays.asList("data", "msg", "result"),
                Arrays.asList(new Object[]{data, msg, result})
        );
    }

    /**
     * 开始下载
     *
     * @param targetUrl 下载地址
     * @param callback  回调接口
     * @param activty   上下文
     */
    private void startDownload(String targetUrl, JsCallback callback, Activity activty) {
        long time = System.currentTimeMillis();
        String tempExt = MimeTypeMap.getFileExtensionFromUrl(targetUrl);
        // MimeTypeMap yields an empty extension when the URL has none, and then "mp4" is used.
        String fileExt = StringUtils2.isEmpty(tempExt) ? "mp4" : tempExt;
        // Appending the current time in milliseconds to the URL hash gives names such as
        // "<hash><millis>.mp4", so repeated downloads of one URL get different files.
        String fileName = FileHashUtil.hash(targetUrl) + time + "." + fileExt;
        File tempFile = new File(activty.getCacheDir(), fileName);
        // Any leftover file with the same name is removed before the download writes to that path.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final File cacheFile = tempFile;
        FileDownloadObject fileObj = new FileDownloadObject(cacheFile.getAbsolutePath(), fileName, cacheFile.getAbsolutePath());
        fileObj.setDownloadUrl(targetUrl);
        fileObj.getDownloadConfig().setAllowedInMobile(true);
        fileObj.getDownloadConfig().needVerify = false;
        fileObj.getDownloadConfig().priority = 10;
        FileDownloadAgent.addJumpQueueTask(activty, fileObj, new DownloadListener2() {
            @Override
            public void onAbort(FileDownloadObject fileDownloadObject) {
                WebLog.info("JsBridgeDownloadVideo", "onAbort");
                sendAbortedResult(callback);
            }

            @Override
            public void onError(FileDownloadObject fileDownloadObject) {
                WebLog.info("JsBridgeDownloadVideo", "onError");
                sendErrorResult(callback, "", fileDownloadObject.getErrorCode(), fileDownloadObject.getErrorInfo());
            }

            @Override
            public void onDownloading(FileDownloadObject fileDownloadObject) {
                sendProgressResult(callback, fileDownloadObject.getDownloadPercent());
            }

            @Override
            public void onStart(FileDownloadObject fileDownloadObject) {
                WebLog.info("JsBridgeDownloadVideo", "onStart");
            }

            @Override
            public void onComplete(FileDownloadObject fileDownloadObject) {
                WebLog.info("JsBridgeDownloadVideo", "onComplete");
                // Only a successful gallery insert sends completion and deletes the cache file. On
                // failure, the file stays and an error with a message and empty code is sent.
                if (GalleryUtils.insertVideo(activty.getContentResolver(), cacheFile.getPath(), "VideoAlbum")) {
                    sendCompleteResult(callback);
                    cacheFile.delete();
                } else {
                    sendErrorResult(callback, "保存到相册时失败", "", "");
                }
            }

            @Override
            public void onWait(FileDownloadObject fileDownloadObject) {
            }

            @Override
            public void onPause(FileDownloadObject fileDownloadObject) {
            }

            /** The agent reports completion as finish. */
            @Override
            public void onFinish(FileDownloadObject fileDownloadObject) {
                // onFinish delegates here, so both completion callbacks take the same
                // gallery-insert path.
                onComplete(fileDownloadObject);
            }
        });
    }

    /**
     * 发送结束状态
     *
     * @param callback 回调接口
     */
    private void sendCompleteResult(JsCallback callback) {
        // Completion always reports state 1 with the percent fixed at 100.
        JSONObject data = JsonOptUtils.build(
                Arrays.asList("state", "downloadPercent"),
                Arrays.asList(new Integer[]{1, 100})
        );
        callback.respond(buildResponse(data, "下载完成", 1), true);
    }

    /**
     * 发送进度信息
     *
     * @param callback 回调接口
     * @param percent  百分比
     */
    private void sendProgressResult(JsCallback callback, float percent) {
        // Progress uses state 2 with the percent as reported by the download object. The Number
        // array lets an Integer and a float share one list.
        JSONObject data = JsonOptUtils.build(
                Arrays.asList("state", "downloadPercent"),
                Arrays.asList(new Number[]{2, percent})
        );
        callback.respond(buildResponse(data, "下载中", 1), true);
    }

    /**
     * 发送失败状态
     *
     * @param callback 回调接口
     * @param msg      失败提示，为空时使用默认提示
     * @param code     失败code
     * @param msg2     失败信息
     */
    private void sendErrorResult(JsCallback callback, String msg, String code, String msg2) {
        // The download's error code and info are nested under "error" alongside state 3. An empty
        // msg falls back to the default text, and result is 0.
        JSONObject error = JsonOptUtils.build(
                Arrays.asList("code", "msg"),
                Arrays.asList(new String[]{code, msg2})
        );
        JSONObject data = JsonOptUtils.build(
                Arrays.asList("state", "error"),
                Arrays.asList(new Object[]{3, error})
        );
        String msgCont = StringUtils2.isEmpty(msg) ? "下载失败" : msg;
        callback.respond(buildResponse(data, msgCont, 0), true);
    }

    private boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void sendNoPermissionResult(JsCallback callback) {
        // A denied permission is signalled by state 4 with result 0.
        JSONObject data = JsonOptUtils.build(
                Collections.singletonList("state"),
                Collections.singletonList(4)
        );
        callback.respond(buildResponse(data, "无文件访问权限", 0), true);
    }

    public static JsBridgeDownloadVideo register(JsBridgeRegistry registry) {
        JsBridgeDownloadVideo handler = new JsBridgeDownloadVideo();
        registry.addHandler(downloadBridgeName, handler);
        return handler;
    }

    private void requestStoragePermission(Activity activity) {
        // The result handler does not compare request codes, so it acts on any permission result
        // that arrives while a request is pending.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                106
        );
    }

    @Override
    public void invoke(Activity activity, QYWebviewCorePanel corePanel, JSONObject data, JsCallback callback) {
        // Null data is treated like a missing url and answered with a parameter error.
        String url = data != null ? data.optString("url") : "";

        if (StringUtils2.isEmpty(url)) {
            sendErrorResult(callback, "参数错误: url不能为空", "", "");
            return;
        }

        //Android 13及以上不需要申请存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasStoragePermission(activity)) {
            startDownload(url, callback, activity);
        } else {
            pendingCallback = callback;
            pendingUrl = url;
            pendingActivity = activity;
            requestStoragePermission(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, because exactly one permission was requested.
        if (pendingCallback != null && !StringUtils2.isEmpty(pendingUrl) && pendingActivity != null) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload(pendingUrl, pendingCallback, pendingActivity);
            } else {
                sendNoPermissionResult(pendingCallback);
            }

            // The pending request is cleared after either outcome, so a later result finds nothing
            // to resume.
            pendingCallback = null;
            pendingUrl = null;
            pendingActivity = null;
        }
    }
}
