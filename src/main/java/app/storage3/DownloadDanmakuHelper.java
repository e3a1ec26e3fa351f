/*
 * Queues downloads of the danmaku files that belong to a video download, on a background job, into
 * the same save directory as the video. downloadDanmaku records whether danmaku is enabled for the
 * video's cid in danmakuStateOnAdd. It then collects every URL whose target file is not yet on
 * disk and hands them to FileDownloadAgent in one batch. redownloadDanmaku reads that recorded
 * flag instead of asking again, and adds each still-missing file as its own task, with a listener
 * that logs wait and finish events. Both methods share the same bullet_num gate and the same
 * saveDir-plus-file-name path rule.
 */
package app.storage3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.DownloadDanmakuUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.listener.DownloadListener2;
import download.message.DownloadControlHelper;
import app.download.agent.FileDownloadAgent;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import app.logging.Logger2;

public class DownloadDanmakuHelper {

    /**
     * Relies on danmakuStateOnAdd as set earlier by downloadDanmaku; an object whose flag is still
     * false is ignored and nothing is queued.
     */
    public static void redownloadDanmaku(final Context context, final DownloadObject downloadObject) {
        if (!downloadObject.danmakuStateOnAdd){
            return;
        }
        // Passes only when bullet_num is positive or exactly -11: 5 and -11 continue, while 0 and
        // -1 return.
        if (downloadObject.bullet_num <= 0 && downloadObject.bullet_num != -11) {
            return;
        }
        // URL lookup and file checks run on the job queue, so the caller returns before any file
        // is examined.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                List<String> urlList = DownloadDanmakuUtils.getDanmakuUrls(downloadObject,true);
                for (String url : urlList) {
                    String redownloadfileName = DownloadDanmakuUtils.getDanmakuFileName(url);
                    // A URL that yields no file name cannot be mapped to a local path, so it is
                    // skipped.
                    if(TextUtils.isEmpty(redownloadfileName)){
                        continue;
                    }
                    // The directory and name are joined with no separator, so getSaveDir must
                    // already end with one.
                    final String refilePath = downloadObject.getSaveDir() + redownloadfileName;
                    File refile = new File(refilePath);
                    // A file already on disk counts as downloaded; only missing files are fetched
                    // again.
                    if (refile.exists()) {
                        continue;
                    }
                    Logger2.log("DownloadDanmakuHelper","refileName:",redownloadfileName);
                    Logger2.log("DownloadDanmakuHelper","refilePath:",refilePath);
                    // Every URL of one video gets the same key built from DOWNLOAD_KEY, with its
                    // own URL, name and save path.
                    FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder().setUrl(url).setFileName(redownloadfileName).setSavePath(refilePath).setKey("redownload_video_danmaku_" + downloadObject.DOWNLOAD_KEY).setType(19).setPriority(3).
                            setMobileAllowed(DownloadExternalHelper.isMobileDownloadAllowed()).
                                    setWifiOnly(false).setRetry(false).setSilent(false).setHidden(false).setAutoStart(true).build();
                    FileDownloadAgent.addTask(context, fileDownloadObject, new DownloadListener2() {
                        @Override
                        public void onWait(FileDownloadObject fileDownloadObject) {
                            // A wait event is logged as an error that carries the task's error
                            // code.
                            DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Error, downloadObject.tvId, "dl_barrages",
                                    "_errorCode_:" + fileDownloadObject.getErrorCode());

                        }

                        @Override
                        public void onStart(FileDownloadObject fileDownloadObject) {
                        }

                        @Override
                        public void onPause(FileDownloadObject fileDownloadObject) {
                        }

                        @Override
                        public void onFinish(FileDownloadObject fileDownloadObject) {
                            DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Info, downloadObject.tvId, "dl_barrages",
                                    "filename:"+refilePath+",filepath"+refilePath);
                        }

                        @Override
                        public void onError(FileDownloadObject fileDownloadObject) {
                        }
                    });
                }
            }
        }, "checkDanmaku");
    }

    public static void downloadDanmaku(final Context context, final DownloadObject downloadObject) {
        // The flag is stored on the object so that redownloadDanmaku can reuse it later without
        // querying again.
        downloadObject.danmakuStateOnAdd = DownloadControlHelper.isDanmakuEnabled(downloadObject.cid);
        Logger2.log("DownloadDanmakuHelper","danmakuStateOnAdd:",downloadObject.danmakuStateOnAdd);
        if (!downloadObject.danmakuStateOnAdd){
            return;
        }
        Logger2.log("DownloadDanmakuHelper","bullet_num:",downloadObject.bullet_num);
        if (downloadObject.bullet_num <= 0 && downloadObject.bullet_num != -11) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Tasks are gathered first and then submitted together in one addTasks call.
                List<FileDownloadObject> fileDownloadObjectList = new ArrayList<>();
                List<String> urlList = DownloadDanmakuUtils.getDanmakuUrls(downloadObject,true);
                for (String url : urlList) {
                    String fileName = DownloadDanmakuUtils.getDanmakuFileName(url);
                    if(TextUtils.isEmpty(fileName)){
                        continue;
                    }
                    final String filePath = downloadObject.getSaveDir() + fileName;
                    // Unlike the redownload path, wifi-only, retry, silent and hidden are left at
                    // the builder defaults here.
                    FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder().setUrl(url).setFileName(fileName).setSavePath(filePath).setKey("download_video_danmaku_" + downloadObject.DOWNLOAD_KEY).setType(19).setPriority(3).
                            setMobileAllowed(DownloadExternalHelper.isMobileDownloadAllowed()).setAutoStart(true).build();
                    File file = new File(filePath);
                    Logger2.log("DownloadDanmakuHelper","fileName:",fileName);
                    Logger2.log("DownloadDanmakuHelper","filePath:",filePath);
                    // Only files not already present are queued.
                    if (!file.exists()) {
                        fileDownloadObjectList.add(fileDownloadObject);
                    }
                }

                // No call is made when every file exists or when no URL produced a name.
                if(!fileDownloadObjectList.isEmpty()){
                    FileDownloadAgent.addTasks(context, fileDownloadObjectList);
                }
            }
        }, "DownloadDanmaku");
    }
}
