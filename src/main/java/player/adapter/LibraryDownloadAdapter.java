/*
 * Downloads a library file for the player core through FileDownloadAgent and reports the outcome
 * to the caller's IDLDownloadCallback. downloadLibFile creates the target's directory, builds a
 * FileDownloadObject task from the LibraryItem's URL and MD5 and the config's retry count, and
 * registers a listener. The listener passes errors and progress straight to the callback. On
 * finish it hands off to handleDownloadFinish, which either reports success at once or runs the
 * verifier's unzipAndVerify in a background job before reporting. A per-download AtomicBoolean,
 * shared by the listener and the verify job, records whether verification has already succeeded.
 */
package player.adapter;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download.agent.FileDownloadAgent;
import download.listener.DownloadListener2;
import app.log4.PlayerLog;

/**
 * The implementation of IDLDownloader with universal download module.
 */
public class LibraryDownloadAdapter implements IDLDownloader  {

    /**
     * Creates the directory a file will live in so the downloader can write to savePath; a path
     * that is already a directory is used as is, any other path uses its parent, and mkdirs also
     * creates missing ancestors.
     */
    private void ensureParentDir(File file) {
        File dir;
        if (file.isDirectory()) {
            dir = file;
        } else {
            dir = file.getParentFile();
        }
        if(!dir.exists())
            dir.mkdirs();
    }

    /**
     * Called from the listener's onFinish. With no verifier the download counts as successful at
     * once. With a verifier, the unzip-and-verify step runs off the listener's thread as a job
     * named BigCore_verify, and its result picks between onDownloadSuccess and onDownloadFail.
     */
    private void handleDownloadFinish(final FileDownloadObject fileDownloadObject,
                                      final String savePath, final LibraryItem libraryItem,
                                      final IDLFileVerifier verifier,
                                      final DLDownloadManager.IDLDownloadCallback downloadCallback,
                                      final AtomicBoolean unzipAndVerifySuccess) {
        // Success and verify failure are reported against the library URL, while the agent's error
        // and progress callbacks use the task id.
        final String downloadUrl = libraryItem.downloadUrl;

        if ( null != verifier ) {
            // verify in a background job
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                            " handleDownloadFinish verify lib ",
                            downloadUrl, " ", savePath,
                            " Thread = ", Thread.currentThread().getName(),
                            " mUnzipAndVerifySuccess = ", unzipAndVerifySuccess.get());

                    // The flag belongs to this download. A repeated finish after it was verified
                    // returns here without calling the callback.
                    if (unzipAndVerifySuccess.get()) {
                        return;
                    }

                    // unzipAndVerify works on the file at savePath. Only a true result sets the
                    // flag, so a later finish after a failed check runs verification again.
                    if(verifier.unzipAndVerify(savePath, libraryItem)) {
                        unzipAndVerifySuccess.set(true);

                        if ( null != downloadCallback ) {
                            downloadCallback.onDownloadSuccess(downloadUrl, savePath);
                        }
                    } else {

                        unzipAndVerifySuccess.set(false);

                        String errMsg = "Verify failed!";
                        // This failure reports the download object's own path rather than
                        // savePath, with a fixed message instead of an agent error code.
                        downloadCallback.onDownloadFail(downloadUrl, fileDownloadObject.getDownloadPath(), errMsg);
                    }

                }
            }, "BigCore_verify");
        } else {
            downloadCallback.onDownloadSuccess(downloadUrl, savePath);
        }

    }

    /**
     * Results come back through the listener callbacks rather than through a return value.
     */
    @Override
    public void downloadLibFile(Context context, final String savePath, final LibraryItem libraryItem, boolean wifiOnly,
                                final IDLFileVerifier verifier,
                                DLDownloadManager.IDownloadConfig downloadConfig,
                                final DLDownloadManager.IDLDownloadCallback downloadCallback) {
        File saveFile = new File(savePath);
        ensureParentDir(saveFile);
        // A new flag is created on each call, so separate downloads do not share verification
        // state.
        final AtomicBoolean unzipAndVerifySuccess = new AtomicBoolean(false);

        PlayerLog.debugArgs("PLAY_SDK_LOADLIB",
                "UniversalDownloadAdapter", " add download lib ",
                libraryItem.downloadUrl);

        // The same retry count feeds both maxRetryTimes and autoRetryCount below.
        int downloadCount = downloadConfig.getRetryCount();

        // The agent checks the file against the item's MD5 itself and supports resuming partial
        // files. Mobile data is allowed only when wifiOnly is false.
        FileDownloadAgent.addTask(context,
                new FileDownloadObject.Builder()
                        .url(libraryItem.downloadUrl)
                        .filePath(savePath)
                        .verify(true, 3, libraryItem.md5Value)
                        .maxRetryTimes(downloadCount)
                        .needNotification(false)
                        .bizType(7)
                        .groupName("bigcore")
                        .priority(10)
                        .allowedInMobile(!wifiOnly)
                        .supportResume(true)
                        .forceDownload(true)
                        .autoRetryCount(downloadCount)
                        .build(), new DownloadListener2() {
                    @Override
                    public void onError(FileDownloadObject fileDownloadObject) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onError " + fileDownloadObject.getFileName());
                        if (null != downloadCallback) {
                            // Agent failures are keyed by the task id and carry the agent's error
                            // code.
                            downloadCallback.onDownloadFail(fileDownloadObject.getId(), fileDownloadObject.getDownloadPath(), fileDownloadObject.getErrorCode());
                        }
                    }

                    @Override
                    public void onStart(FileDownloadObject fileDownloadObject) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onStart " + fileDownloadObject.getFileName());
                    }

                    @Override
                    public void onPause(FileDownloadObject fileDownloadObject) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onAbort " + fileDownloadObject.getFileName());
                    }

                    @Override
                    public void onFinish(FileDownloadObject fileDownloadObject) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onComplete " + fileDownloadObject.getFileName());
                        // Every finish event goes through handleDownloadFinish with this call's
                        // flag, so a repeated finish sees the earlier verification result.
                        handleDownloadFinish(fileDownloadObject, savePath, libraryItem, verifier, downloadCallback, unzipAndVerifySuccess);
                    }

                    @Override
                    public void onWait(FileDownloadObject fileDownloadObject) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter",
                                fileDownloadObject.getFileName() + " >>onDownloading>> "
                                        + fileDownloadObject.getDownloadPercent() + "% ");
                        if (null != downloadCallback) {
                            // Progress is reported from onWait as the completed size under the
                            // task id.
                            downloadCallback.onDownloadSizeChange(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize());
                        }
                    }
                });
    }
}
