/*
 * Queues file download tasks with a background download service by sending it FileDownloadExBean
 * messages whose task id selects the action. Batch adds use 1000, single adds 1001, cancelTask
 * 1005, pauseAllTasks 1013 and resumeAllTasks 1014. The add methods first run a per-task prepare
 * step and then call ensureServiceBound. Only inside its bindSuccess callback do they fix download
 * paths and hand the tasks on, so nothing is added before the service is bound. At send time
 * isEnqueueEnabled is checked again, and when it returns false the tasks and listeners go to
 * PendingDownloadStore instead of the service.
 */
package app.download.agent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import java.util.ArrayList;
import java.util.List;

import app.download.service.DownloadServiceManager;
import app.download.service.ServiceBindCallback;
import app.license.LicenseChecker;
import app.logging.Logger2;
import app.storage3.CubeManager;
import com.iqiyi.video.download.utils.DownloadHelper;
import appstate.AppStateUtils;
import download.listener.DownloadListener2;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Agent for adding download tasks.
 */

public class FileDownloadAgent {


    /**
     * When true, tasks are always sent to the download service.
     * Otherwise they are only sent when licensed or in mini mode, and are kept in {@link PendingDownloadStore} else.
     */
    private static boolean disableEnqueue = true;

    /**
     * Sends the tasks that have an id to the download service.
     *
     * @param bizList
     */
    static void enqueueList(List bizList) {
        // Forwards the raw list to enqueueValid, which treats every element as a
        // FileDownloadObject and reads its id.
        enqueueValid(bizList);
    }

    /**
     * Add download tasks in batches.
     *
     * @param context
     * @param bizList
     */
    public static void addTasks(final Context context, final List<FileDownloadObject> bizList) {
        // Preparation runs before binding is attempted, so it happens even when the bind later
        // fails and the tasks are never queued.
        prepareTasks(bizList);

        // If context is null, ensureServiceBound returns without calling either method, so the
        // tasks are neither queued nor logged as failed.
        ensureServiceBound(context, new BindCallback2() {
            @Override
            public void onBindFail() {
                Logger2.logLine("FileDownloadAgent", "add file download task failed,for bind failed");
            }

            @Override
            public void bindSuccess() {
                // Paths are fixed only once the service is bound, immediately before the batch is
                // queued.
                app.download9.FileDownloadAgent.fixDownloadPaths(context, bizList);
                enqueueList(bizList);
            }
        });
    }

    /**
     * Add download task for a single download.
     *
     * @param context
     * @param obj
     * @param listener
     */
    public static void addTask(final Context context, final FileDownloadObject obj,
                               final DownloadListener2 listener) {
        prepareTask(obj);
        // Same bind-then-send order as addTasks; a null context here also means the listener never
        // hears back.
        ensureServiceBound(context, new BindCallback2() {
            @Override
            public void onBindFail() {
                Logger2.logLine("FileDownloadAgent", "add file download task failed,for bind failed");
            }

            @Override
            public void bindSuccess() {
                // obj reaches this call before startTask checks it for null or a missing id.
                app.download9.FileDownloadAgent.fixDownloadPath(context, obj);
                startTask(obj, listener);
            }
        });
    }


    /**
     * Validate the downloaded object
     */
    private static void enqueueValid(List<FileDownloadObject> queue) {
        // A null or empty list does nothing.
        if (queue != null && queue.size() > 0) {
            List<FileDownloadObject> enqueueList = new ArrayList<>();
            // Builds a second list holding only tasks with a non-empty id; tasks without one are
            // left out of the service message.
            for (FileDownloadObject fileDownloadObject : queue) {
                if (!TextUtils.isEmpty(fileDownloadObject.getId())) {
                    enqueueList.add(fileDownloadObject);
                }
            }
            if (isEnqueueEnabled()) {
                //Add a group of download tasks
                FileDownloadExBean enqueueBean = new FileDownloadExBean();
                enqueueBean.setTaskId(1000);
                enqueueBean.setDownloadObjects(enqueueList);
                DownloadServiceManager.getInstance().sendMessage(enqueueBean);
            } else {
                // This branch stores the original list, so tasks without an id are kept in the
                // pending store as well.
                PendingDownloadStore.addToQueue(queue);
            }
        }
    }

    private static void startTask(FileDownloadObject obj, DownloadListener2 listener) {
        // A null task is reported to the listener through onWait with a null argument, and nothing
        // is sent.
        if (obj == null) {
            Logger2.logLine("FileDownloadAgent", "add file download task failed,file download object is null");
            if (listener != null) {
                listener.onWait(obj);
            }
            return;
        }
        // The error text is written onto obj only when there is a listener to receive it through
        // onWait.
        if (TextUtils.isEmpty(obj.getId())) {
            Logger2.logLine("FileDownloadAgent", "add file download task failed,file id is null");
            if (listener != null) {
                obj.setErrorInfo("file id is null");
                listener.onWait(obj);
            }
            return;
        }
        // checkSwitch decides, from the file name and business type, between the cube branch and
        // the universal downloader.
        if (app.download9.FileDownloadAgent.checkSwitch(obj.getFileName(), obj.getBizType())) {
            Logger2.logLine("FileDownloadAgent", "add file download task,use cube to download");
            // getCubeTask returns null and its result is ignored; the throw that follows raises a
            // NullPointerException out of bindSuccess, so the listener is not called on this
            // branch.
            getCubeTask();
            // no cube downloader is available, so this path fails
            throw null;
        } else {
            Logger2.logLine("FileDownloadAgent", "add file download task,use universal downloader to download");
            dispatchTask(obj, listener);
        }
    }

    /**
     * Adds a task that jumps the download queue.
     *
     * @param context
     * @param obj
     * @param listener
     */
    public static void addJumpQueueTask(Context context, FileDownloadObject obj,
                                        DownloadListener2 listener) {
        // Returns without notifying the listener when either argument is null.
        if (context == null || obj == null) {
            return;
        }
        // The jump-queue flag is set on the object's own config before addTask, so it travels with
        // the object through binding and into the 1001 message.
        obj.getDownloadConfig().supportJumpQueue = true;
        addTask(context, obj, listener);
    }

    private static void dispatchTask(FileDownloadObject obj, DownloadListener2 listener) {
        // Checked again at send time, after binding, so the license and mini-mode state at that
        // moment decides where the task goes.
        if (isEnqueueEnabled()) {
            // start is used only to log how long sending the message took.
            final long start = System.currentTimeMillis();
            FileDownloadExBean enqueueBean = new FileDownloadExBean(1001);
            enqueueBean.setDownloadObject(obj);
            // The listener is carried in the message's extra field together with the task.
            enqueueBean.setExtra(listener);
            DownloadServiceManager.getInstance().sendMessage(enqueueBean);
            Logger2.logParts("FileDownloadAgent", "add file download task：",
                    app.download9.FileDownloadAgent.wrapInBrackets(obj.getFileName()), app.download9.FileDownloadAgent.getElapsedTime(start), app.download9.FileDownloadAgent.getThreadTag());
        } else {
            // When enqueueing is off, the task and its listener are kept as a pair in
            // PendingDownloadStore.
            PendingDownloadStore.registerCallback(obj, listener);
        }

    }

    private static void prepareTasks(List<FileDownloadObject> objs) {
        // A null or empty list prepares nothing.
        if (objs == null || objs.isEmpty()) {
            return;
        }
        for (FileDownloadObject bizObj : objs) {
            prepareTask(bizObj);
        }
    }

    private static void prepareTask(FileDownloadObject obj) {

    }

    /**
     * Binds the download service if it is not bound yet.
     * @param callback result should be notified via this interface.
     */
    public static void ensureServiceBound(final Context context, final BindCallback2 callback) {
        // A null context returns at once and the callback is never invoked.
        if (null == context) {
            return;
        }
        try {
            // When already bound, callback.bindSuccess runs at once on the calling thread.
            if (!DownloadServiceManager.getInstance().isBound()) {
                Logger2.logParts("FileDownloadAgent", "file download service is not bind");
                DownloadServiceManager.getInstance().bind(context, new ServiceBindCallback() {
                    @Override
                    public void bindFail(String error) {
                        Logger2.logParts("FileDownloadAgent", "file download service bindFail");
                        if (callback != null) {
                            callback.onBindFail();
                        }
                    }

                    @Override
                    public void bindSuccess() {
                        Logger2.logParts("FileDownloadAgent", "file download service bindSuccess");
                        if (callback != null) {
                            callback.bindSuccess();
                            // startPeriodDownload runs only after a fresh bind and only when a
                            // callback was given, after that callback's bindSuccess has returned.
                            app.download2.FileDownloadAgent.startPeriodDownload();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.bindSuccess();
                }
            }
        } catch (VerifyError error) {
            app.error.ErrorReporter.report(error);
        }
    }


    /**
     * Cancels a download task.
     *
     * @param taskId Id of the download task
     */
    public static void cancelTask(String taskId) {
        // An empty or null id sends nothing.
        if (!TextUtils.isEmpty(taskId)) {
            FileDownloadExBean enqueueBean = new FileDownloadExBean();
            enqueueBean.setTaskId(1005);
            // The id travels in the fileName field of the 1005 message.
            enqueueBean.setFileName(taskId);
            DownloadServiceManager.getInstance().sendMessage(enqueueBean);
        }
    }


    /**
     * Returns null; startTask calls it only on the cube branch.
     */
    public static synchronized Object getCubeTask() {
        return null;
    }

    public static DownloadHelper getDownloadHelper() {
        return null;
    }


    public static synchronized CubeManager getCubeManager() {

        return null;
    }

    /**
     * Whether to send download tasks to the background download service
     *
     * @return
     */
    public static boolean isEnqueueEnabled() {
        // Logs the flag on every call, including each send.
        Logger2.print("FileDownloadAgent", "sDisableEnqueue:" + disableEnqueue);
        // While the flag is true, license and mini mode are not consulted.
        if (disableEnqueue) {
            return true;
        }
        boolean isLicensed = LicenseChecker.isLicensed();
        boolean isMiniMode = AppStateUtils.isMiniMode(QyContext.getAppContext());
        Logger2.print("FileDownloadAgent", "isLicensed：" + isLicensed);
        Logger2.print("FileDownloadAgent", "isMiniMode：" + isMiniMode);
        // Enabled when either check passes: unlicensed but in mini mode gives true, while
        // unlicensed and not in mini mode gives false.
        if (!isLicensed && !isMiniMode) {
            return false;
        }
        return true;
    }

    public static void pauseAllTasks() {
        // Pause and resume messages are sent without calling ensureServiceBound, so these methods
        // do not bind the service first.
        FileDownloadExBean enqueueBean = new FileDownloadExBean();
        enqueueBean.setTaskId(1013);
        DownloadServiceManager.getInstance().sendMessage(enqueueBean);
    }

    public static void resumeAllTasks() {
        FileDownloadExBean enqueueBean = new FileDownloadExBean();
        enqueueBean.setTaskId(1014);
        DownloadServiceManager.getInstance().sendMessage(enqueueBean);
    }

    /**
     * Result of binding the download service
     */
    public interface BindCallback2 {
        /**
         * Download service bind failed
         */
        void onBindFail();

        /**
         * Download service bind succeeded
         */
        void bindSuccess();
    }


}
