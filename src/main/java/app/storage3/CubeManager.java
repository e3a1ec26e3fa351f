/*
 * Acts as a process-wide singleton that keeps a synchronized map of string parameters for the cube
 * downloader and two volatile slots for the video and file download controllers. Most API methods
 * read one of those slots into a local once, then either forward the call or fall back: actions do
 * nothing, queries fill a fresh DownloadExBean with an empty list, 0, null or -1, and asynchronous
 * adds answer onFail(null). Service-wide work goes to DownloadCenterService for the app context,
 * automatic-download state to AutoEntityManager and AutoDownloadConfig, red dots to ReddotHelper,
 * and mode flags to CubeState and ConnectionFlags. The bind methods must run before
 * controller-backed calls take effect.
 */
package app.storage3;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.http.BatchVideoInfoTask;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.ICubeCheckQSVCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.download.config.AutoDownloadConfig;
import app.download.config.AutoDownloadController;
import app.download.config.AutoEntityManager;
import app.download5.CubeFileDownloadController;
import app.download5.VideoDownloadController;
import app.logging.Logger2;
import app.res3.CubeLoadManager;
import app.state3.ConnectionFlags;
import app.state3.CubeState;
import cube.Cube;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.icommunication.Callback;

/**
 * The download service module ("download_service"): holds the parameters handed to the cube
 * (HCDN) downloader, such as "tf-status" and "background", and the video and cube file download
 * controllers the download center binds. There is one instance per process; getExternalManager
 * is the same instance, for the download center's side.
 *
 * <p>As the download service API (IDownloadServiceApi, whose module beans DownloadServiceModule
 * turns into calls) it answers from the bound controllers: the video controller for videos, the
 * cube file controller for files, with the download center for the service's own work. Until the
 * download center binds them, calls that need a controller do nothing and queries answer an
 * empty bean.
 */
public class CubeManager extends DownloadServiceModule {
    /**
     * Created eagerly when the class loads, so getInstance and getExternalManager never return
     * null and need no locking.
     */
    private static final CubeManager instance = new CubeManager();

    /**
     * The synchronized wrapper lets setCubeParam and getCubeParam run on different threads;
     * getCubeParam(null) simply answers null, since setCubeParam never stores a null key.
     */
    private final Map<String, String> cubeParams = Collections.synchronizedMap(new HashMap<>());
    /**
     * Volatile so a controller bound on one thread is seen by API calls on another; each method
     * copies it into a local first, so a concurrent rebind cannot swap it between the null check
     * and the call.
     */
    private volatile VideoDownloadController videoController;
    /**
     * Same publication rule as videoController; read by the file cancel methods and
     * downloadFileWithCube.
     */
    private volatile CubeFileDownloadController cubeController;

    /**
     * Private so the static instance stays the only one.
     */
    private CubeManager() {
    }

    public static CubeManager getInstance() {
        return instance;
    }

    public static CubeManager getExternalManager() {
        return instance;
    }

    /**
     * Sets one cube parameter; a null value removes it.
     */
    public void setCubeParam(String key, String value) {
        // A null key is ignored rather than handed to the map.
        if (key == null) {
            return;
        }
        // Removing on null keeps null values out of the map, so a null from getCubeParam always
        // means the key is unset.
        if (value == null) {
            cubeParams.remove(key);
        } else {
            cubeParams.put(key, value);
        }
    }

    /**
     * The value of a cube parameter; null when unset.
     */
    public String getCubeParam(String key) {
        return cubeParams.get(key);
    }

    /**
     * Replaces any earlier controller; binding null sends the controller-backed methods back to
     * their fallbacks.
     */
    public void bindVideoController(VideoDownloadController controller) {
        videoController = controller;
    }

    /**
     * Replaces any earlier file controller; null makes the file methods fall back again.
     */
    public void bindCubeController(CubeFileDownloadController controller) {
        cubeController = controller;
    }

    public VideoDownloadController getVideoController() {
        return videoController;
    }

    public CubeFileDownloadController getCubeController() {
        return cubeController;
    }

    private static final String TAG = "DownloadServiceApi";

    /**
     * Resolved on each call rather than cached in a field.
     */
    private static Context appContext() {
        return QyContext.getAppContext();
    }

    /**
     * Looked up per call through DownloadCenterService.getInstance; the service, not this class,
     * holds the downloader creator and the QSV checker used below.
     */
    private static DownloadCenterService center() {
        return DownloadCenterService.getInstance(appContext());
    }

    /**
     * Maps each key through String.valueOf to the controller's object; null keys and keys with no
     * object are skipped. Example: keys ["a", null, 7] where only "a" exists give a one-element
     * list. An unbound controller or a null list gives an empty list, never null.
     */
    private List<DownloadObject> findObjects(List<?> keys) {
        List<DownloadObject> objects = new ArrayList<>();
        VideoDownloadController controller = videoController;
        if (controller == null || keys == null) {
            return objects;
        }
        for (Object key : keys) {
            DownloadObject object = key == null ? null : controller.getDownloadObjectById(String.valueOf(key));
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * The raw list is cast to _SD elements without a check, so the caller must pass that element
     * type. With no controller the callback gets onFail(null) at once; otherwise onSuccess
     * receives the controller's result cast to V.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> void addDownloadTaskAsync(List tasks, final Callback<V> callback) {
        VideoDownloadController controller = videoController;
        if (controller == null) {
            if (callback != null) {
                callback.onFail(null);
            }
            return;
        }
        // The callback is null-checked again inside the lambda because this runs later, when the
        // controller completes the add.
        controller.addDownloadTasksAsync((List<_SD>) tasks, result -> {
            if (callback != null) {
                callback.onSuccess((V) result);
            }
        });
    }

    /**
     * The raw list is cast to DownloadObject elements; a null list or an unbound controller makes
     * this a no-op.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addDownloadTaskForPlayer(List tasks) {
        VideoDownloadController controller = videoController;
        if (controller != null && tasks != null) {
            controller.addDownloadTasksForPlayer((List<DownloadObject>) tasks);
        }
    }

    /**
     * Dropped without a controller or a bean.
     */
    @Override
    public void addDownloadTaskFromSDK(ParamBean paramBean) {
        VideoDownloadController controller = videoController;
        if (controller != null && paramBean != null) {
            controller.addDownloadTaskFromBean(paramBean);
        }
    }

    /** 1 switches the album (albumId, named name) on for automatic download; anything else off. */
    @Override
    public void addOrRemoveAutoDownloadSwitch(int switchValue, String albumId, String name) {
        if (switchValue == 1) {
            AutoEntityManager.getInstance().addAutoEntity(new AutoEntity(albumId, name));
        } else {
            AutoEntityManager.getInstance().removeAutoEntity(new AutoEntity(albumId, name));
        }
    }

    /** The fields as the transfer assistant fills them (the order MessageProcessor uses). */
    @Override
    public void addTransferDownloadTaskByParam(ParamBean bean) {
        VideoDownloadController controller = videoController;
        if (controller != null && bean != null) {
            // The twelve fields are passed by position in this order; reordering them here would
            // shift values into the wrong parameters of addTransferDownloadTask.
            controller.addTransferDownloadTask(bean.a, bean.b, bean.q, bean.p, bean.c, bean.d, bean.e, bean.r,
                    bean.f, bean.g, bean.n, bean.o);
        }
    }

    @Override
    public void autoStartDownloadTask() {
        // Goes straight to the download center, so it works even before any controller is bound.
        center().startAutoDownload();
    }

    @Override
    public void cancelDonwloadTask(String downloadKey) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // The single key is resolved through findObjects, so a null or unknown key ends up as
            // an empty removal list.
            controller.removeDownloadTasks(findObjects(Collections.singletonList(downloadKey)));
        }
    }

    @Override
    public void cancelFileDownload(String taskId) {
        // A null taskId is dropped here, while the group variant below passes groupName on even
        // when null.
        CubeFileDownloadController controller = cubeController;
        if (controller != null && taskId != null) {
            controller.cancelTask(taskId);
        }
    }

    @Override
    public void cancelFileDownloadByGroup(String groupName) {
        CubeFileDownloadController controller = cubeController;
        if (controller != null) {
            controller.cancelDownloadTaskByGroup(groupName);
        }
    }

    /** The download type (mode) the app chose; CubeState keeps it. */
    @Override
    public void changeDownloadType(int mode) {
        // Stored only in CubeState; no controller is consulted.
        CubeState.setMode(mode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clearDownloadTask(List tasks) {
        // Unlike deleteDownloadTaskByKey, the list already holds DownloadObjects and is cast
        // rather than looked up by key.
        VideoDownloadController controller = videoController;
        if (controller != null && tasks != null) {
            controller.removeDownloadTasks((List<DownloadObject>) tasks);
        }
    }

    @Override
    public void clearMyMainDownloadCounter() {
        // The red-dot methods go straight to ReddotHelper and need no bound controller.
        ReddotHelper.resetDownloadCounts();
    }

    @Override
    public void clearMyMainReddotList() {
        ReddotHelper.clearMyMainReddot();
    }

    @Override
    public void clearMyTabReddot() {
        ReddotHelper.clearMyTabReddot();
    }

    @Override
    public void clearReddotList() {
        ReddotHelper.clearVideoReddot();
    }

    @Override
    public void collectCubeLog(DownloadExBean bean) {
        // Hands the bean to CubeLoadManager for the app context; nothing here reads its fields.
        CubeLoadManager.getInstance(appContext()).applyExBeanValue(bean);
    }

    @Override
    public void deleteDownloadTaskByKey(List keys) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.removeDownloadTasks(findObjects(keys));
        }
    }

    /** Deleting runs on the calling thread when that is not the main one. */
    @Override
    public void deleteDownloadTaskByKeySync(List keys) {
        // Same body as deleteDownloadTaskByKey; this method adds no waiting or threading of its
        // own.
        deleteDownloadTaskByKey(keys);
    }

    @Override
    public void deleteTransferDownloadTask(List tasks) {
        // Removed by the same path as clearDownloadTask, so the list must hold DownloadObjects.
        clearDownloadTask(tasks);
    }

    @Override
    public <V> void downloadFileWithCube(DownloadFileObjForCube file, final Callback<V> callback) {
        // A missing file controller or a null file fails the callback immediately.
        CubeFileDownloadController controller = cubeController;
        if (controller == null || file == null) {
            if (callback != null) {
                callback.onFail(null);
            }
            return;
        }
        // The controller takes a batch, so the single file is wrapped in a one-element list.
        List<DownloadFileObjForCube> files = new ArrayList<>();
        files.add(file);
        // A null result is reported as failure; any other result only as onSuccess(null), so the
        // caller never receives the result value.
        controller.addDownloadTasks(files, result -> {
            if (callback != null) {
                if (result == null) {
                    callback.onFail(null);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void endVideoPlay() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // Each call lowers the controller's player count by one, matching one startVideoPlay;
            // calls made while unbound change nothing.
            controller.decreasePlayerCount();
        }
    }

    @Override
    public void exitDownloader() {
        // Service-level shutdown, sent to the download center whether or not controllers are
        // bound.
        center().exitDownload();
    }

    /** mAutoEnitity: the albums with episodes reserved ahead of release. */
    @Override
    public DownloadExBean findAllReserveAutoEntity() {
        DownloadExBean bean = new DownloadExBean();
        bean.mAutoEnitity = AutoEntityManager.getInstance().getReserveEntities();
        return bean;
    }

    @Override
    public DownloadExBean findDownloadObjectByKey(String downloadKey) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // With no controller mVideoObj stays null; a bound controller can also answer null for an
        // unknown key.
        bean.mVideoObj = controller == null ? null : controller.getDownloadObjectById(downloadKey);
        return bean;
    }

    @Override
    public DownloadExBean getAlbumReddotList() {
        DownloadExBean bean = new DownloadExBean();
        bean.mVideoList = ReddotHelper.getAlbumReddotList();
        return bean;
    }

    @Override
    public DownloadExBean getAllDownloadListCount() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // The count queries answer 0 when unbound, so they never fail before binding.
        bean.iValue = controller == null ? 0 : controller.getDownloadCount();
        return bean;
    }

    /** By album id, or by the album name when the id finds none. */
    @Override
    public DownloadExBean getAutoEntity(String albumId, String name) {
        DownloadExBean bean = new DownloadExBean();
        // Example: findByKey finds nothing for the id and name "Show" is non-empty, so
        // findByName("Show") is tried; a null or empty name leaves mAutoEnitity null.
        AutoEntity entity = AutoEntityManager.getInstance().findByKey(albumId);
        if (entity == null && name != null && !name.isEmpty()) {
            entity = AutoEntityManager.getInstance().findByName(name);
        }
        bean.mAutoEnitity = entity;
        return bean;
    }

    @Override
    public DownloadExBean getCanPlayVideoListByAid(String albumId) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // An unbound controller yields a fresh empty list rather than null, the same fallback the
        // other list queries use.
        bean.mVideoList = controller == null ? new ArrayList<>() : controller.getPlayableAlbumList(albumId);
        return bean;
    }

    /** sValue1 the cube library's version, iValue 1 while its downloader exists. */
    @Override
    public DownloadExBean getCubeInfo() {
        DownloadExBean bean = new DownloadExBean();
        // Cube.getVersion is read whether or not a downloader exists, so sValue1 is filled in both
        // cases.
        bean.sValue1 = Cube.getVersion();
        // Tests the download center's HCDN creator, not the bound controllers.
        bean.iValue = center().getHcdnCreator() != null ? 1 : 0;
        return bean;
    }

    @Override
    public DownloadExBean getDownloadVideoListByLimit(int startPosition, int endPosition) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // Start and end positions go to the controller unchanged; their bounds are the
        // controller's rules.
        bean.mVideoList = controller == null ? new ArrayList<>() : controller.getDownloadVideosByLimit(startPosition, endPosition);
        return bean;
    }

    @Override
    public DownloadExBean getDownloadedList(int startPosition, int endPosition) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.mVideoList = controller == null ? new ArrayList<>() : controller.getCompletedByLimit(startPosition, endPosition);
        return bean;
    }

    @Override
    public DownloadExBean getDownloadedListCompleteSize() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // lValue carries sizes and speeds, iValue carries counts; both default to zero when
        // unbound.
        bean.lValue = controller == null ? 0L : controller.getCompletedSize();
        return bean;
    }

    @Override
    public DownloadExBean getDownloadedVideoCount() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.iValue = controller == null ? 0 : controller.getCompleteCount();
        return bean;
    }

    @Override
    public DownloadExBean getDownloadingSize() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // Answers the number of running tasks from getDownloadingCount, in iValue.
        bean.iValue = controller == null ? 0 : controller.getDownloadingCount();
        return bean;
    }

    @Override
    public DownloadExBean getDownloadingTotalSpeed() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.lValue = controller == null ? 0L : controller.getTotalSpeed();
        return bean;
    }

    /** No DRM v5 certificate is held in this build. */
    @Override
    public String getDrmV5Cert() {
        // Always the empty string; requestDrmV5Cert only logs, so nothing here fills it.
        return "";
    }

    @Override
    public String getDrmV5QueryString() {
        // The query string comes from DashParamHelper, with no controller needed.
        return DashParamHelper.getDrmV5QueryString();
    }

    @Override
    public DownloadExBean getFeedbackList() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // This answer travels in mFeedbackList rather than mVideoList.
        bean.mFeedbackList = controller == null ? new ArrayList<>() : controller.getFeedbackList();
        return bean;
    }

    @Override
    public DownloadExBean getFinishedDownloadListCount() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.iValue = controller == null ? 0 : controller.getFinishedCount();
        return bean;
    }

    @Override
    public DownloadExBean getFinishedDownloadVideoListByLimit(int startPosition, int endPosition) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.mVideoList = controller == null ? new ArrayList<>() : controller.getFinishedVideosByLimit(startPosition, endPosition);
        return bean;
    }

    @Override
    public DownloadExBean getLastCompleteTask() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // mVideoObj is the controller's last completed object, or null when unbound.
        bean.mVideoObj = controller == null ? null : controller.getCompletedObject();
        return bean;
    }

    /** iValue the finished downloads not seen yet ("done"), lValue the running ones. */
    @Override
    public DownloadExBean getMyMainDownloadCounter() {
        DownloadExBean bean = new DownloadExBean();
        // Both counts come from the same bundle under the keys done and downloading, each 0 when
        // absent; the downloading count is an int widened into lValue.
        bean.iValue = ReddotHelper.getReddotBundle().getInt("done", 0);
        bean.lValue = ReddotHelper.getReddotBundle().getInt("downloading", 0);
        return bean;
    }

    @Override
    public DownloadExBean getMyTabReddot() {
        DownloadExBean bean = new DownloadExBean();
        bean.mVideoList = ReddotHelper.getMyTabReddotList();
        return bean;
    }

    @Override
    public DownloadExBean getReddotList() {
        DownloadExBean bean = new DownloadExBean();
        bean.mVideoList = ReddotHelper.getVideoReddotList();
        return bean;
    }

    @Override
    public DownloadExBean getUnfinishedDownloadLisCount() {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.iValue = controller == null ? 0 : controller.getUnfinishedCount();
        return bean;
    }

    @Override
    public DownloadExBean getUnfinishedDownloadVideoListByLimit(int startPosition, int endPosition) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        bean.mVideoList = controller == null ? new ArrayList<>() : controller.getUnfinishedVideosByLimit(startPosition, endPosition);
        return bean;
    }

    @Override
    public DownloadExBean getVideoStatus(String aid, String tvid) {
        DownloadExBean bean = new DownloadExBean();
        VideoDownloadController controller = videoController;
        // -1 is the unbound answer here, unlike the 0 that the count queries use.
        bean.iValue = controller == null ? -1 : controller.getDownloadStatus(aid, tvid);
        return bean;
    }

    @Override
    public boolean hasAddDownload(String tvid) {
        VideoDownloadController controller = videoController;
        // False when unbound, so before binding no video is reported as added.
        return controller != null && controller.containsTvId(tvid);
    }

    @Override
    public boolean hasRunningTask() {
        VideoDownloadController controller = videoController;
        return controller != null && controller.hasRunningTask();
    }

    @Override
    public void initCubeAndCupid() {
        // Only center().initCube is called.
        center().initCube();
    }

    @Override
    public void initDownloader(boolean force) {
        // force goes to the download center unchanged.
        center().initDownloader(force);
    }

    /** Whether automatic downloads run (ConnectionFlags' running flag). */
    @Override
    public boolean isAutoRunning() {
        // Reads the same flag that setAutoRunning writes.
        return ConnectionFlags.isRunning();
    }

    @Override
    public boolean isNotificationEnabled() {
        // Reads the system notification setting for the app context through
        // NotificationManagerCompat.
        return NotificationManagerCompat.from(appContext()).areNotificationsEnabled();
    }

    @Override
    public void notifyLogin() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.notifyLogin();
        }
    }

    @Override
    public void notifyLoginNew(String arg0, String arg1, boolean arg2, boolean arg3, boolean arg4, boolean arg5) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // The six arguments pass through in order; their meaning is the controller's.
            controller.notifyLoginNew(arg0, arg1, arg2, arg3, arg4, arg5);
        }
    }

    @Override
    public void notifyLogout() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.notifyLogout();
        }
    }

    /** 1 switches the album on and asks for its latest episodes; anything else off. */
    @Override
    public void openOrCloseAutoDownloadSwitch(int switchValue, String albumId, String name) {
        boolean on = switchValue == 1;
        // The entity is updated for both values; only switching on also requests the album's
        // latest episodes.
        AutoEntityManager.getInstance().update(albumId, on, name);
        if (on) {
            AutoDownloadController.requestLatestEpisodes(albumId, true);
        }
    }

    @Override
    public void pauseAllDownloadTask() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.pauseAllTasks();
        }
    }

    @Override
    public void pauseDownloadTaskFromSDK() {
        // The SDK pause stops every task, not a single one.
        pauseAllDownloadTask();
    }

    @Override
    public void pauseTask(DownloadObject task) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.pauseTask(task);
        }
    }

    @Override
    public void quitPlayer() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.onQuitPlayer();
        }
    }

    /**
     * Registers a check listener with the cube's QSV check; iValue is its answer (0 while the cube
     * is not loaded). The native side reports to the listener, which declares nothing to read, so
     * the callback is not called.
     */
    @Override
    public DownloadExBean registerCheckCallback(Callback callback) {
        DownloadExBean bean = new DownloadExBean();
        CheckQSV checkQsv = center().getCheckQsv();
        // A null checker from the download center gives 0 without registering anything.
        bean.iValue = checkQsv == null ? 0 : checkQsv.registerCheckCallback(new ICubeCheckQSVCallBack() {
        });
        return bean;
    }

    /** The red dots of these keys go; with no keys, all of the card (key). */
    @SuppressWarnings("unchecked")
    @Override
    public void removeReddot(List tvIds, String key) {
        VideoDownloadController controller = videoController;
        if (controller == null) {
            return;
        }
        // Example: tvIds ["t1"] clears only t1's dot; a null or empty list clears the card named
        // by key instead.
        if (tvIds != null && !tvIds.isEmpty()) {
            controller.clearRedDotList((List<String>) tvIds);
        } else {
            controller.clearRedDot(key);
        }
    }

    @Override
    public void requestDrmV5Cert() {
        // Only logs under TAG; getDrmV5Cert still answers empty afterwards.
        Logger2.log(TAG, "DRM v5 certificate asked; no certificate service in this build");
    }

    /** Asks the batch lookup for the tasks' member flags and saves the changed ones. */
    @Override
    public void requestVDownloadBatch() {
        final VideoDownloadController controller = videoController;
        if (controller == null) {
            return;
        }
        List<DownloadObject> tasks = controller.getDownloadListCopy();
        // An unbound controller or an empty task list skips the batch lookup altogether.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // The lambda captures the controller read above, so the answer goes to that controller
        // even if another is bound before it arrives.
        BatchVideoInfoTask.fetchVipStatus(list -> controller.updateRecordStatus(list), tasks);
    }

    @Override
    public void setAutoRunning(boolean running) {
        ConnectionFlags.setRunning(running);
    }

    @Override
    public void setCurrentDownloadRate(int rate) {
        // Stored in AutoDownloadConfig; the bound controller is not told directly.
        AutoDownloadConfig.getInstance().setDownloadRate(rate);
    }

    @Override
    public void setDownloadCardName(String cardName) {
        // Kept by ReddotHelper as the current card for later red-dot calls.
        ReddotHelper.setCurrentCard(cardName);
    }

    @Override
    public void setMaxParalleNum(int num) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // num goes to the controller without a range check here.
            controller.setMaxParallelNum(num);
        }
    }

    @Override
    public void setPlayerCore(String playerCore) {
        // Null, empty or unchanged cores are skipped. Example: the config holds "A"; "A" writes
        // nothing, "B" writes "B".
        if (playerCore != null && !playerCore.isEmpty() && !playerCore.equals(AutoDownloadConfig.getInstance().getPlayCore())) {
            AutoDownloadConfig.getInstance().setPlayCore(playerCore);
        }
    }

    /** 1 marks the cube's own-site mode (CubeState cached), which the "acp" parameter sends. */
    @Override
    public void setQiyiCom(int value) {
        // Any value other than 1 clears the flag.
        CubeState.setCached(value == 1);
    }

    @Override
    public void setSDPath(String sdPath) {
        // A null or empty path leaves the saved path unchanged.
        if (sdPath != null && !sdPath.isEmpty()) {
            AutoDownloadConfig.getInstance().setSdPath(sdPath);
        }
    }

    @Override
    public void startAllTask() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // Passes a null task, where startTask passes a specific one; both pass true.
            controller.checkAndDownload(null, true);
        }
    }

    @Override
    public DownloadExBean startCheckQSV(int type, String url) {
        DownloadExBean bean = new DownloadExBean();
        CheckQSV checkQsv = center().getCheckQsv();
        // startCheckQSV and stopCheckQSV mirror each other: 0 when the download center has no
        // checker, otherwise the checker's return value.
        bean.iValue = checkQsv == null ? 0 : checkQsv.startCheckQSV(type, url);
        return bean;
    }

    @Override
    public void startDownloadTaskFromSDK(DownloadObject task) {
        // The SDK start is the same as startTask, including its null-task guard.
        startTask(task);
    }

    /** A task that downloads now is paused; any other one is started. */
    @Override
    public void startOrPauseTask(DownloadObject task) {
        VideoDownloadController controller = videoController;
        if (controller == null || task == null) {
            return;
        }
        // DOWNLOADING and STARTING both count as active and are paused; a task in any other status
        // goes through checkAndDownload.
        if (task.status == DownloadStatus.DOWNLOADING || task.status == DownloadStatus.STARTING) {
            controller.pauseTask(task);
        } else {
            controller.checkAndDownload(task, true);
        }
    }

    @Override
    public void startPlayer(boolean online, String downloadId) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // online and downloadId go unchanged to onStartPlayer.
            controller.onStartPlayer(online, downloadId);
        }
    }

    @Override
    public void startTask(DownloadObject task) {
        VideoDownloadController controller = videoController;
        if (controller != null && task != null) {
            controller.checkAndDownload(task, true);
        }
    }

    @Override
    public void startVideoPlay() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.increasePlayerCount();
        }
    }

    @Override
    public void stopAllTask() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // Stops through onStopDownload, unlike pauseAllDownloadTask, which uses pauseAllTasks.
            controller.onStopDownload();
        }
    }

    @Override
    public DownloadExBean stopCheckQSV(int type, String url) {
        DownloadExBean bean = new DownloadExBean();
        CheckQSV checkQsv = center().getCheckQsv();
        bean.iValue = checkQsv == null ? 0 : checkQsv.stopCheckQSV(type, url);
        return bean;
    }

    @Override
    public void tryVipAccelerateLogin() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // The three VIP acceleration calls only forward to the controller when bound.
            controller.tryVipAccelerateLogin();
        }
    }

    @Override
    public void tryVipAccelerateOutLogin() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.tryVipAccelerateOutLogin();
        }
    }

    @Override
    public void tryVipAccelerateOutLoginNew(boolean arg0) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            controller.tryVipAccelerateOutLoginNew(arg0);
        }
    }

    /** Writes one field (type, as in the downloader's commands) of the task with this key. */
    @Override
    public void updateDownloadObject(String key, int type, Object value) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // key, type and value go through untouched; updateDubiSwitch reaches the controller
            // through here with type 36.
            controller.updateTaskByKey(key, type, value);
        }
    }

    /** The unfinished tasks move to the current download directory. */
    @Override
    public void updateDownloadPath() {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // Takes no list; the controller's resumeUnfinishedTasks decides which tasks are
            // handled.
            controller.resumeUnfinishedTasks();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateDownloadPath(List tasks) {
        VideoDownloadController controller = videoController;
        if (controller != null) {
            // The list overload hands the given tasks, cast to DownloadObject elements, to
            // pauseTasks.
            controller.pauseTasks((List<DownloadObject>) tasks);
        }
    }

    /** The Dolby switch of the task with this key (command 36). */
    @Override
    public void updateDubiSwitch(String key, boolean value) {
        // The boolean is passed as an Object, so it is boxed to Boolean before updateTaskByKey.
        updateDownloadObject(key, 36, value);
    }

    @Override
    public void updateRedDotStatus(String downloadId) {
        VideoDownloadController controller = videoController;
        if (controller != null && downloadId != null) {
            // A null id is dropped before it reaches markVideoClicked.
            controller.markVideoClicked(downloadId);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateReserveDownload(String albumId, Set reserveEpisodes) {
        // The raw Set is cast to _SD elements without a check and saved under the album id; no
        // controller is needed.
        AutoEntityManager.getInstance().saveReserveEpisodes(albumId, (Set<_SD>) reserveEpisodes);
    }
}
