/*
 * Adds download tasks through the download service API, binding the service first when it is not
 * connected. Plain adds run ensureServiceThenAdd, then addTasksWithCallback, then
 * buildAddTaskAsync, whose result (a list or null) becomes addSuccess or addCancel. The
 * Callback-based entry points wrap that into onSuccess or onFail(null). Player adds go through
 * DownloadPlayerAgent instead, and file downloads with a config go through downloadFileWithCube2
 * and addCubeTask. When a bind is needed, the work moves into a runnable handed to the job
 * manager, and its bind callback rejoins these methods.
 */
package app.download.agent2;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;
import org.velreren.video.module.download.exbean.TelleToConfig;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

import app.download.callback.DownloadIpcCenter;
import app.download.callback.FileCallbackProcessor;
import app.modules.ModuleApis;
import app.logging.Logger2;

public class DownloadAddHelper {

    public static void addDownloadTasks(Activity activity, List<_SD> list, IAddDownloadTaskCallback callback) {
        ensureServiceThenAdd(activity, list, callback);
    }

    /**
     * A null task list from the service maps to addCancel, and any other list, empty included,
     * maps to addSuccess. A null taskCallback reduces both outcomes to logging only.
     */
    static void addTasksWithCallback(List<_SD> list, IAddDownloadTaskCallback taskCallback) {
        buildAddTaskAsync(list, new VideoListCallback() {
            @Override
            public void onVideoListReady(List<_SSD> tasks) {
                if (tasks == null) {
                    Logger2.log("DownloadAddBiz", "添加任务失败,回调cancel");
                    if (taskCallback != null) {
                        taskCallback.addCancel();
                    }
                } else {
                    Logger2.log("DownloadAddBiz", "添加任务成功，回调success");
                    if (taskCallback != null) {
                        taskCallback.addSuccess(tasks);
                    }
                }
            }
        });
    }

    /**
     * Adapts the add result to a generic Callback: cancel becomes onFail(null), and success passes
     * the task list to onSuccess through a raw cast, since the list is not a V.
     */
    public static <V> void addTasks(Activity activity, List<_SD> list, final Callback<V> resultCallback) {
        addDownloadTasks(activity, list, new IAddDownloadTaskCallback() {
            @Override
            public void addCancel() {
                if (resultCallback != null) {
                    resultCallback.onFail(null);
                }
            }

            @Override
            public void addSuccess(List<_SSD> tasks) {
                if (resultCallback != null) {
                    ((Callback) resultCallback).onSuccess(tasks);
                }
            }
        });
    }

    /**
     * Same adaptation as addTasks, but the request runs through DownloadPlayerAgent, which also
     * shows storage and network toasts and may start the task.
     */
    public static <V> void addTasksWithPlayer(Activity activity, List<_SD> list,
                                               final Callback<V> resultCallback,
                                               boolean autoRun, String qipuId) {
        DownloadPlayerAgent.startAddTask(activity, autoRun, list, new IAddDownloadTaskCallback() {
            @Override
            public void addCancel() {
                if (resultCallback != null) {
                    resultCallback.onFail(null);
                }
            }

            @Override
            public void addSuccess(List<_SSD> tasks) {
                if (resultCallback != null) {
                    ((Callback) resultCallback).onSuccess(tasks);
                }
            }
        }, qipuId);
    }

    public static void buildAddTaskAsync(List<_SD> list, final VideoListCallback videoListCallback) {
        // A null or empty list is only logged; the request is still sent to the service.
        if(list == null || list.size() == 0) {
            Logger2.logMessage("DownloadAddBiz", "buildAddVideoDownloadAsyncMessage>>bList is null or no item！");
        }
        // A service failure is reported as a null list, the same signal the callers read as a
        // cancel.
        Callback fetchCallback = new Callback<List<_SSD>>(){
            @Override
            public void onSuccess(List<_SSD> tasks){
                if(videoListCallback != null){
                    videoListCallback.onVideoListReady(tasks);
                }
            }

            @Override
            public void onFail(Object object){
                Logger2.logMessage("DownloadAddBiz", "add download task failed");
                if(videoListCallback != null){
                    videoListCallback.onVideoListReady(null);
                }
            }
        };
        ModuleApis.getDownloadServiceApi().addDownloadTaskAsync(list, fetchCallback);
    }

    /**
     * When the service is not bound, the add waits for a bind in AddTaskRunnable. Either way, the
     * callback is reached through addTasksWithCallback.
     */
    private static void ensureServiceThenAdd(Activity activity, List<_SD> list, IAddDownloadTaskCallback callback) {
        if (!DownloadIpcCenter.getInstance().isServiceConnected()) {
            Logger2.log("DownloadAddBiz", "paopao>>download service not binded,excute bind operation");
            JobManagerUtils.postRunnable(new AddTaskRunnable(activity, list, callback), "checkServiceBinded");
        } else {
            Logger2.log("DownloadAddBiz", "paopao>>download service binded,add download task");
            addTasksWithCallback(list, callback);
        }
    }

    /**
     * Starts a file download. If the service is not connected, the request is queued with
     * addRunnable in a CubeAddRunnable, which binds and then calls addCubeTask.
     */
    public static void downloadFileWithCube2(final Context c, final DownloadFileObjForCube fileObj,
                                             final TelleToConfig cubeResult, final Callback<Void> callback) {
        if (!DownloadIpcCenter.getInstance().isServiceConnected()) {
            Logger2.log("DownloadAddBiz", "downloadFileWithCube >> download service not bound, execute bind operation");
            JobManagerUtils.addRunnable(new CubeAddRunnable(c, fileObj, cubeResult, callback), "checkServiceBound");
        } else {
            Logger2.log("DownloadAddBiz", "downloadFileWithCube >> download service bound,add download task");
            addCubeTask(fileObj, cubeResult, callback);
        }
    }

    /**
     * Registers the file object and config with FileCallbackProcessor before asking the service to
     * download the file.
     */
    static void addCubeTask(DownloadFileObjForCube fileObj, TelleToConfig cubeResult, Callback<Void> callback) {
        FileCallbackProcessor.registerCallback(fileObj, cubeResult);
        ModuleApis.getDownloadServiceApi().downloadFileWithCube(fileObj, callback);
    }
}
