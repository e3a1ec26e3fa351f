/*
 * Manages the video download list on top of a DownloadManager. It builds DownloadObject tasks from
 * caller or player data, hands them to the downloader, mirrors each change into the local store in
 * slices, and answers list, count and status queries from the shared downloadList. The inner
 * DownloadListener2 receives the downloader callbacks, refreshes downloadList, routes failures
 * through retry policies keyed by error code, and drives notifications, statistics, red dots and
 * preview or star image fetches. Network and traffic state decide whether tasks start, pause or
 * resume. initController must run before callbacks can arrive, because it installs the listener;
 * stopAndClear detaches it again.
 */
package app.download5;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.download.config.AutoDownloadConfig;
import app.download.config.AutoDownloadController;
import app.download.config.AutoEntityManager;
import search.BackgroundExecutor;
import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.http.DownloadMarkInfo;
import com.iqiyi.video.download.http.ServerTimeRequest;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadFlags;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadImgUtils;
import com.iqiyi.video.download.utils.DownloadObjectFactory;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileHelper;
import com.iqiyi.video.download.utils.PingbackUtils;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BugReporter;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import download.message.DownloadControlHelper;
import db.task.DbTaskExecutor;
import zalmelio.ZalmeLioHelper;
import app.downloader.DownloadManager;
import debug.ExceptionUtils;
import app.storage3.DownloadDanmakuHelper;
import app.storage3.DownloadExternalHelper;
import app.download.agent.FileDownloadAgent;
import app.io.FileUtils;
import app.download.task2.DownloadTaskListener;
import app.logging.Logger2;
import app.download.notification.DownloadNotificationManager;
import logging.ClickStatLogger;
import app.state3.ConnectionFlags;
import app.state3.CubeState;
import app.state3.ErrorMessages;
import app.download.factory.DownloadHelperImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.TrafficDeliverHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FeedbackObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

/**
 * 视频下载管理类
 */
public class VideoDownloadController extends BaseDownloadController<DownloadObject>
{
    /**
     * Database task executor, started at once in the constructor.
     */
    private DbTaskExecutor dataHelper;
    /**
     * When true, the add statistic and every notification raised in this class are skipped, and
     * onTaskFailed returns early.
     */
    private boolean localCacheDisabled = false;
    /**
     * Cancel flag read between items by buildDownloadTasks on a background thread; volatile so a
     * write from another thread is seen. The builder clears it when it acts on it inside the loop.
     */
    private volatile boolean cancelled = false;
    /**
     * One retry counter shared by every task's finite, infinite and dash retry path, not one per
     * task; each path resets it to zero when it gives up or parks the task.
     */
    private int retryCount = 0;
    /**
     * Added to the current time when createDownloadObject computes _id, so objects built within
     * the same millisecond still get different values.
     */
    private int idSeed = 0;
    /**
     * Set by the first initController and cleared by stopAndClear; while set, initController only
     * posts message 2.
     */
    private boolean inited = false;
    /**
     * Becomes true once the listener's load callback has run.
     */
    private boolean dataLoaded = false;
    /**
     * Set by setOfflineMode; on cellular it decides between pausing (unless background download is
     * allowed) and resuming.
     */
    private boolean offlineMode = false;
    /**
     * Set when a cellular start passes the traffic checks; every network change callback clears it
     * first.
     */
    private boolean flowDownloading = false;

    /**
     * Number of open players counted by increasePlayerCount and decreasePlayerCount; it never
     * drops below zero.
     */
    private int playerCount = 0;

    /**
     * Guards showOfflineOrContinueDialog so its job runs once until stopAndClear resets the flag.
     */
    private boolean offlineDialogShown;
    /**
     * Codes that get up to six retries on Wi-Fi through handleFiniteRetry.
     */
    private ArrayList<String> finiteRetryCodes = new ArrayList<>();
    /**
     * Codes read from two preference strings; retried through retryWithCount only when
     * isVidInvalidRetryEnabled is true.
     */
    private ArrayList<String> deepRetryCodes = new ArrayList<>();
    /**
     * Codes routed to handleRetryPolicy when on Wi-Fi.
     */
    private ArrayList<String> infiniteRetryCodes = new ArrayList<>();
    /**
     * Codes handled by handleConcurrentError.
     */
    private ArrayList<String> concurrentErrorCodes = new ArrayList<>();

    /**
     * Last task that went through the completion callback; exposed through getCompletedObject.
     */
    private DownloadObject completedObject;

    /**
     * Most recent add task from addDownloadTasksAsync, kept so cancelAsyncTask can cancel it.
     */
    private BaseAsyncTask<Void, Void, ArrayList<_SSD>> loadTask;

    /**
     * Writes a list to the local store in slices of at most 60 built by splitIntoBatches, one
     * saveToCache call per slice; a null or empty list writes nothing. For 130 objects that means
     * three calls, covering indexes 0 to 60, 60 to 120 and 120 to 130.
     */
    private void cacheInBatches(final List<DownloadObject> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int[][] arr = splitIntoBatches(list);
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length; i++) {
            final int start = arr[i][0];
            final int end = arr[i][1];
            List<DownloadObject> subItem = subListByRange(list, start, end);
            saveToCache(subItem);
        }
    }

    /**
     * Receives the key list from addDownloadTasksAsync in the post-execute step; it is null when
     * buildDownloadTasks was cancelled, built nothing or found no downloader.
     */
    public interface ResultCallback
    {
        /**
         * 任务提交结果，成功则返回所有提交任务，失败直接返回null
         */
        void onResult(List<_SSD> result);
    }

    /**
     * Starts the database executor and fills the retry code lists before any callback can use
     * them; the listener itself is attached later by initController.
     */
    public VideoDownloadController(final DownloadManager<DownloadObject> downloader, final Context context) {
        super(context, downloader);
        dataHelper = new DbTaskExecutor();
        dataHelper.start();
        initRetryCodes();
    }

    /**
     * True as soon as one task in a snapshot is DEFAULT or DOWNLOADING; the same test as
     * hasRunningOrDefaultTask, but through getDownloadListCopy.
     */
    private boolean hasDefaultOrDownloading() {
        List<DownloadObject> tasks = getDownloadListCopy();
        for (DownloadObject task : tasks) {
            if (task.status == DownloadStatus.DEFAULT || task.status == DownloadStatus.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends comma-separated codes from two preference keys to deepRetryCodes, first key first.
     * It runs once from the constructor path, so later preference changes take effect only in a
     * new controller.
     */
    private void loadDeepRetryCodes() {
        String codeString = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_deep_retry_codes", "");
        String[] codes = codeString.split(",");
        Collections.addAll(deepRetryCodes, codes);
        String codeString2 = SharedPreferencesFactory.get(QyContext.getAppContext(), "download_deep_retry_codes_2", "");
        String[] codes2 = codeString2.split(",");
        Collections.addAll(deepRetryCodes, codes2);
    }

    /**
     * Fills the fixed code lists, with deep codes loaded from preferences in between. A code may
     * sit in several lists; handleError checks deep codes before infinite ones, and infinite
     * before finite, -372 and concurrent ones.
     */
    private void initRetryCodes() {
        this.finiteRetryCodes.add("-8401");
        this.finiteRetryCodes.add("-8502");
        this.finiteRetryCodes.add("-376");
        this.finiteRetryCodes.add("-9001");
        this.finiteRetryCodes.add("-8374");
        loadDeepRetryCodes();
        this.infiniteRetryCodes.add("-369");
        this.infiniteRetryCodes.add("-8355");
        this.infiniteRetryCodes.add("-8358");
        this.infiniteRetryCodes.add("-8360");
        this.infiniteRetryCodes.add("-8361");
        this.concurrentErrorCodes.add("-8399");
        this.concurrentErrorCodes.add("-8478");
        this.concurrentErrorCodes.add("-8105");
        this.concurrentErrorCodes.add("-8477");
        this.concurrentErrorCodes.add("-8476");
    }
    /**
     * Counts videos and distinct albums in two groups, stores the four totals in the song_download
     * preference file and returns the finished video count. DEFAULT, WAITING and DOWNLOADING count
     * as downloading, FINISHED as finished, and FAILED, PAUSING and STARTING as neither. The album
     * key is the name for single episodes, _a_t for TV type and clm otherwise. Example: three
     * finished TV episodes sharing one _a_t plus one finished single give 4 videos and 2 albums.
     */
    private int updateDownloadStatistics(final List<DownloadObject> list) {
        List<String> finishedList = new ArrayList<>();
        List<String> downloadingList = new ArrayList<String>();
        List<DownloadObject> downloadObjectList = new ArrayList<DownloadObject>();
        // Iterates a copy of the passed list rather than the list itself.
        downloadObjectList.addAll(list);
        int completeVideoCount = 0;
        int downloadingVideoCount = 0;
        for (DownloadObject object : downloadObjectList) {
            switch (object.status) {
            case DEFAULT:
            case WAITING:
            case DOWNLOADING:
                ++downloadingVideoCount;
                final DownloadObject.DisplayType type = object.displayType;
                String album_name = "";
                if (type == DownloadObject.DisplayType.SINGLE_EPISODE) {
                    album_name = object.getName();
                } else if (type == DownloadObject.DisplayType.TV_TYPE) {
                    album_name = object._a_t;
                } else {
                    album_name = object.clm;
                }
                // contains keeps album names distinct, so the list size later becomes the album
                // count.
                if (!downloadingList.contains(album_name)) {
                    downloadingList.add(album_name);
                }
                break;
            case FINISHED:
                ++completeVideoCount;
                final DownloadObject.DisplayType displayType = object.displayType;
                String album_name2 = "";
                if (displayType == DownloadObject.DisplayType.SINGLE_EPISODE) {
                    album_name2 = object.getName();
                } else if (displayType == DownloadObject.DisplayType.TV_TYPE) {
                    album_name2 = object._a_t;
                } else {
                    album_name2 = object.clm;
                }
                if (!finishedList.contains(album_name2)) {
                    finishedList.add(album_name2);
                }
                break;
            }
        }
        final int completeAlbumCount = finishedList.size();
        final int DownloadingAlbumCount = downloadingList.size();
        SharedPreferencesFactory.set(context, "DOWNLOADED_VIDEO", completeVideoCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADING_VIDEO", downloadingVideoCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADED_ALBUM", completeAlbumCount, "song_download", true);
        SharedPreferencesFactory.set(context, "DOWNLOADING_ALBUM", DownloadingAlbumCount, "song_download", true);
        return completeVideoCount;
    }

    /**
     * For each star parent folder, lists its entries and adds the path of each one to remove to
     * deleteImgPathList. With no album ids every entry goes; otherwise an entry is kept only when
     * its name equals one of the ids, so entries of albums still in the list survive. Empty or
     * unreadable folders add nothing.
     */
    private void collectStarImgDeleteFiles(List<String> deleteImgPathList, final List<String> starParentDirs, final List<String> aids) {
        for (int i = 0; i < starParentDirs.size(); i++) {
            String dir = starParentDirs.get(i);
            File file = new File(dir);
            String[] item = file.list();
            if (item != null && item.length != 0) {
                if (aids.isEmpty()) {
                    Logger2.logInfo("VideoDownloadController", "deleteStarImgs aid list is empty,delete all");
                    for (int j = 0; j < item.length; ++j) {
                        deleteImgPathList.add(dir + File.separator + item[j]);
                        Logger2.logDebug("VideoDownloadController", "deleteStarImgs delete:", dir, File.separator, item[j]);
                    }
                } else {
                    Logger2.logInfo("VideoDownloadController", "deleteStarImgs aid lis is not empty,compare");
                    for (int j = 0; j < item.length; ++j) {
                        final String name = item[j];
                        final String currentAid = name;
                        if (!aids.contains(currentAid)) {
                            deleteImgPathList.add(dir + File.separator + name);
                            Logger2.logDebug("VideoDownloadController", "deleteStarImgs delete:", dir, File.separator, name);
                        }
                    }
                }
            } else {
                Logger2.logInfo("VideoDownloadController", "deleteStarImgs no star parent dir,do nothing");
            }
        }
    }

    /**
     * Ends the own process with Process.killProcess, logging an event first. It returns at once
     * when the download_check_service_close preference is 1, and kills only when there is no
     * downloader or it reports fewer than two active tasks.
     */
    private void killProcessIfNeeded() {
        if (SharedPreferencesFactory.get(QyContext.getAppContext(), "download_check_service_close", 0) == 1) {
            return;
        }
        // Example: one active task gives getActiveCount 1, below 2, so the process ends; two or
        // more keep it alive.
        if (downloader == null || downloader.getActiveCount() < 2) {
            ClickStatLogger.logEvent("ADD_DOWNLOAD", "VideoDownloadController", "killProcess");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Walks the live downloadList and, for tasks with downloadWay 8 that support star images,
     * gathers the distinct parent folders of their star image folders and their distinct album ids
     * into the two output lists.
     */
    private void collectStarImgDirs(List<String> starParentDirs, List<String> aids) {
        for (DownloadObject item : downloadList) {
            if (item.downloadWay == 8 && item.supportStar) {
                String starImgDir = item.getStarImgDir();
                if (!TextUtils.isEmpty(starImgDir)) {
                    File file = new File(starImgDir);
                    // Several albums can share one parent folder; deleteStarImgs later clears
                    // entries in it by album id.
                    String parentDir = file.getParentFile().getAbsolutePath();
                    if (!starParentDirs.contains(parentDir)) {
                        Logger2.logDebug("VideoDownloadController", "deleteStarImgs starParentDir:", parentDir);
                        starParentDirs.add(parentDir);
                    }
                }
                String currentAid = item.albumId;
                if (!TextUtils.isEmpty(currentAid) && !aids.contains(currentAid)) {
                    aids.add(currentAid);
                    Logger2.logDebug("VideoDownloadController", "deleteStarImgs albumId:", currentAid);
                }
            }
        }
    }

    /**
     * Applies offlineMode to current tasks when on cellular. Wi-Fi or no network changes nothing,
     * and neither does a state where downloads are not allowed or no task is DEFAULT or
     * DOWNLOADING.
     */
    private void checkNetworkForDownload() {
        final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if ( networkStatus == NetworkStatus.WIFI || networkStatus == NetworkStatus.OFF) {
            return;
        }
        if (!isDownloadAllowed() || !hasRunningOrDefaultTask()) {
            return;
        }
        // In offline mode tasks pause unless background download is allowed; outside it they
        // resume only when mobile download is allowed.
        if (offlineMode) {
            if (!DownloadExternalHelper.isBackDownloadAllowed()) {
                pauseAllTasks();
            }
        } else {
            final boolean isMobileAllowed = DownloadExternalHelper.isMobileDownloadAllowed();
            if (isMobileAllowed) {
                resumeAllTasks();
            }
        }
    }

    /**
     * Builds one DEFAULT task with downloadWay 3 from an _SD item. A missing aid or tvid is filled
     * from the other, the folder is downloadPathBase plus aid_tvid/, and the display type follows
     * clm, order and year. The kvMap starts from createDefaultKvMap and then takes the item's
     * kvMap on top, so item values win.
     */
    private DownloadObject createDownloadObject(_SD item, int res_type, String downloadPathBase) {
        String aid = item.aid;
        Logger2.logDebug("VideoDownloadController", "title:", item.title);
        Logger2.logDebug("VideoDownloadController", "res_type:", res_type);
        String tvid = item.tvid;
        String imgurl = item.imgurl;//cover
        Logger2.logDebug("VideoDownloadController", "imgurl:", imgurl);
        int dataType = 0; //data_type
        String title_tvName = item.title;
        String subTitle = "";
        int order = item.order;
        String clm = item.clm;
        String year = item.year;
        String downLoadPath = "";
        // Example: aid empty and tvid 200 give aid 200 and tvid 200, and a folder of base plus
        // 200_200/.
        if (StringUtils.isEmpty(aid) && !StringUtils.isEmpty(tvid)) {
            aid = tvid;
        }
        if (!StringUtils.isEmpty(aid) && StringUtils.isEmpty(tvid)) {
            tvid = aid;
        }
        // With an empty base the folder stays empty instead of becoming a relative path.
        if (!TextUtils.isEmpty(downloadPathBase)) {
            downLoadPath = downloadPathBase + aid + "_" + tvid + "/";
        }
        Logger2.logDebug("VideoDownloadController", "downloadPath:", downLoadPath);
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        // Example: clm set and order 3 give TV_TYPE; clm set, order 0 and year set give
        // VARIETY_TYPE; with no clm the result is SINGLE_EPISODE.
        if (!StringUtils.isEmpty(clm) && order >= 1) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        } else if (!StringUtils.isEmpty(clm) && !StringUtils.isEmpty(year)) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else {
            displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        }
        Logger2.logDebug("VideoDownloadController", "displayType:", displayType);
        // Colons are removed and slashes become '~' in the title, so "A/B: C" turns into "A~B C".
        final DownloadObject object = DownloadObjectFactory.create("", downLoadPath, dataType, DownloadStatus.DEFAULT,
                aid, tvid, imgurl, title_tvName.replace(":", "").replaceAll("/", "~"), subTitle, "",
                order,"", 0, clm, res_type, true, displayType, clm, year, "");
        object.downloadWay = 3;
        object.setStatus(0);
        // The sum is narrowed to int; ++idSeed makes objects built in the same millisecond differ
        // by their seed.
        object._id = (int) (System.currentTimeMillis() + ++idSeed);
        object.is3DSource = item.is3DSource;
        object.video_type = item.video_type;
        object.t_pano = item.t_pano;
        object.t_3d = item.t_3d;
        object.isDubi = item.isDubi;
        object.showDubi = item.showDubi;
        object.isDolbyVision = item.isDolbyVision;
        object.isHDR = item.isHDR;
        object.payMark = item.ruMark;

        // Defaults go in first, then the item's own map overrides them key by key.
        final HashMap<String, Object> kvMap = createDefaultKvMap();
        if (object.kvMap == null) {
            object.kvMap = kvMap;
        } else {
            object.kvMap.putAll(kvMap);
        }
        if (item.kvMap != null) {
            object.kvMap.putAll(item.kvMap);
        }

        object.dr = item.dr;
        object.plistId = item.plistId;
        object.videoBizType = item.videoBizType;
        object.rates = item.rates;
        object.unlock = item.unlock;
        object.lid = item.lid;
        object.cf = item.cf;
        object.ct = item.ct;
        object.exJson = item.exJson;
        object.cid = NumberUtils.toInt(item.cid, 0);
        object.drmType = item.drmType;
        object.drmVersion = item.getDrmVersion();
        object.isDrmqV31 = item.supportQDrmV31;
        // Only a Long or Double "size" from the item sets fileSize; any other type leaves the
        // value the factory gave. A Double is truncated, so 1234.7 becomes 1234.
        if (item.kvMap != null && item.kvMap.containsKey("size")) {
            final Object size = item.kvMap.get("size");
            if (size instanceof Long) {
                object.fileSize = (long) size;
            } else if (size instanceof Double) {
                object.fileSize = ((Double) size).longValue();
            }
        }
        return object;
    }

    /**
     * Returns a fresh map of default per-task keys. Values mix strings, numbers and booleans, so
     * readers convert with NumberUtils or type checks. retryCount starts as the string "0", which
     * handleStartedTask and retryWithCount read as zero, and addTimeMillis records the creation
     * time.
     */
    private HashMap<String, Object> createDefaultKvMap() {
        final HashMap<String, Object> kvMap = new HashMap<>();
        kvMap.put("addTimeMillis", String.valueOf(System.currentTimeMillis()));
        kvMap.put("startTimeMillis", "");
        kvMap.put("downloadAuth", "");
        kvMap.put("display_main_title", "");
        kvMap.put("display_sub_title", "");

        kvMap.put("retryCount", "0");
        kvMap.put("dr", -1);
        kvMap.put("br", 100);
        kvMap.put("fr", 25);
        kvMap.put("cf", "");
        kvMap.put("lid", "");
        kvMap.put("zqyh", "");
        kvMap.put("cuvaType", "");
        kvMap.put("audiovivid", false);
        kvMap.put("dolbyAudio", false);
        kvMap.put("hdrmax", false);
        kvMap.put("iqhimero", false);
        kvMap.put("independentAudio", false);
        kvMap.put("notUsePlayerAudio", false);
        kvMap.put("soundChannel", "");
        kvMap.put("fromType", "");
        kvMap.put("h1_img", "");
        kvMap.put("videoImg", "");
        kvMap.put("size", 0);
        return kvMap;
    }

    /**
     * Fallback cleanup when no star folders are known: for each storage in
     * StorageManager.storageList it looks under Android/data/<package>/files and deletes the first
     * entry named starImg, then moves to the next storage. Unreadable folders are skipped, and
     * with no storage list it only logs.
     */
    private void deleteStarImgFromStorage() {
        long startTime = System.currentTimeMillis();
        List<StorageInfo> storageItemList = StorageManager.storageList;
        if (storageItemList != null && !storageItemList.isEmpty()) {
            List<File> storagePaths = new ArrayList<>();
            for (StorageInfo item : storageItemList) {
                String path = item.path + "Android/data/" + QyContext.getAppContext().getPackageName() + "/files";
                storagePaths.add(new File(path));
            }
            for (File file : storagePaths) {
                Logger2.logDebug("VideoDownloadController", "deleteByStoragePath check storage:", file.getAbsolutePath());
                File[] files = file.listFiles();
                if (files == null) {
                    continue;
                }
                for (File item : files) {
                    if (!item.getName().equals("starImg")) {
                        continue;
                    }
                    Logger2.logDebug("VideoDownloadController", "deleteByStoragePath find star img:", item.getAbsolutePath());
                    FileUtils.deleteFile(item);
                    break;
                }
            }
            Logger2.logDebug("VideoDownloadController", "deleteByStoragePath cost:", (System.currentTimeMillis() - startTime));
        } else {
            Logger2.logInfo("VideoDownloadController", "deleteByStoragePath storage item is null");
        }
    }

    /**
     * 删除星图
     */
    private void deleteStarImgs() {
        // Deletes star image entries that no task needs. With no tasks, or no task giving a star
        // folder, it deletes the whole starImg folder on each storage; otherwise it removes
        // entries whose name is not a current album id. Every cost log measures from one start
        // time, so the logged times are cumulative.
        long startTime = System.currentTimeMillis();
        if (downloadList == null || downloadList.isEmpty()) {
            Logger2.logInfo("VideoDownloadController", "deleteStarImgs mDownloadList is empty,deleteByStoragePath");
            deleteStarImgFromStorage();
            return;
        }
        List<String> starParentDirs = new ArrayList<>();
        List<String> aids = new ArrayList<>();
        collectStarImgDirs(starParentDirs, aids);
        if (starParentDirs.isEmpty()) {
            Logger2.logInfo("VideoDownloadController", "deleteStarImgs starParentDirList is empty,deleteByStoragePath");
            deleteStarImgFromStorage();
            return;
        }
        Logger2.logDebug("VideoDownloadController", "deleteStarImg get star img parent path and albumId cost:", (System.currentTimeMillis() - startTime));


        List<String> deleteImgPathList = new ArrayList<>();
        collectStarImgDeleteFiles(deleteImgPathList, starParentDirs, aids);

        Logger2.logDebug("VideoDownloadController", "deleteStarImg  filter delete path cost:", (System.currentTimeMillis() - startTime));
        if (!deleteImgPathList.isEmpty()) {
            for (String imgPath : deleteImgPathList) {
                FileUtils.deleteFile(new File(imgPath));
            }
        } else {
            Logger2.logInfo("VideoDownloadController", "deleteStarImg no delete img path");
        }
        Logger2.logDebug("VideoDownloadController", "deleteStarImg delete star img path cost:", (System.currentTimeMillis() - startTime));
    }

    private void setCompletedObject(final DownloadObject object) {
        this.completedObject = object;
    }

    /**
     * Returns [start, end) index pairs for slices of 60. requestTime is the slice count rounded
     * up, and the last slice holds the remainder. Example: 130 objects give test 10 and
     * requestTime 3, so the pairs are [0,60], [60,120] and [120,130]; exactly 60 give the single
     * pair [0,60]. Null or empty input returns null.
     */
    private int[][] splitIntoBatches(List<DownloadObject> videoObjectList) {
        int[][] arrs = null;
        if (videoObjectList == null || videoObjectList.size() <= 0) {
            return arrs;
        }
        int videoSize = videoObjectList.size();
        int test = videoSize % 60;
        int requestTime = videoSize / 60;
        if(test != 0){
            requestTime ++;
        }
        Logger2.logDebug("VideoDownloadController", "videoSize:", videoSize);
        Logger2.logDebug("VideoDownloadController", "requestTime:", requestTime);
        arrs = new int[requestTime][2];
        // A single slice covers the whole list, including lists shorter than 60.
        if(requestTime <= 1){
            Logger2.logInfo("VideoDownloadController", "less than 100 tasks");
            arrs[0][0] = 0;
            arrs[0][1] = videoSize;
        } else {
            Logger2.logInfo("VideoDownloadController", "more than 100 tasks");
            for (int i = 0; i < requestTime; i++) {
                int start,end;
                start = i * 60;
                if(i == requestTime-1 && test != 0){
                    end = start + test;
                } else {
                    end = (i + 1) * 60;
                }
                arrs[i][0] = start;
                arrs[i][1] = end;
            }
        }
        return arrs;
    }

    /**
     * Dash retries through retryWithCount are on only when the shouldEnableVidInvalidRetry
     * preference is 1.
     */
    private boolean isVidInvalidRetryEnabled() {
        int enable = SharedPreferencesFactory.get(QyContext.getAppContext(), "shouldEnableVidInvalidRetry", 0);
        return enable == 1;
    }

    /**
     * Cellular part of showOfflineOrContinueDialog. Nothing shows when mobile download is off. For
     * a traffic user the running dialog appears when nothing runs yet but some task is DEFAULT or
     * DOWNLOADING; otherwise the invalid-flow dialog appears under that same condition. The three
     * locals are only logged; the branches call the checks again.
     */
    private void checkZalmeLioDialog() {
        if (!DownloadExternalHelper.isMobileDownloadAllowed()) {
            Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>4G network and not allow download in mobile");
            return;
        }
        boolean isFlowValid = ZalmeLioHelper.isTrafficUser();
        boolean hasRunningTask = hasRunningTask();
        boolean hasDefaultOrDownloading = hasDefaultOrDownloading();
        Logger2.logDebug("VideoDownloadController", "isZalmeLioValid:", isFlowValid);
        Logger2.logDebug("VideoDownloadController", "hasRunningTask:", hasRunningTask);
        Logger2.logDebug("VideoDownloadController", "hasDefaultOrDownloading:", hasDefaultOrDownloading);
        if (isFlowValid) {
            Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>direct flow valid actually");
            if (!hasRunningTask() && hasDefaultOrDownloading()) {
                DownloadControlHelper.showRunningDialog();
                Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>has running task or downloading task");
            } else {
                Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>no running task or downloading task");
            }
        } else {
            if (hasRunningTask() || !hasDefaultOrDownloading()) {
                return;
            }
            DownloadControlHelper.showInvalidFlowDialog();
            Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>direct flow invalid actually");
        }
    }

    /**
     * Saves the single DownloadObject carried in msg.obj; a message without an object only logs
     * the timing.
     */
    @Override
    public void updateLocalCache(final Message msg) {
        Logger2.logInfo("VideoDownloadController", "updateLocalDownloadCache");
        final long startTime = System.currentTimeMillis();
        if(msg.obj != null){
            final DownloadObject object = (DownloadObject) msg.obj;
            final List<DownloadObject> list = new ArrayList<DownloadObject>();
            list.add(object);
            saveToCache(list);
        }
        Logger2.logDebug("VideoDownloadController", "updateLocalDownloadCacheForCommon cost:", (System.currentTimeMillis() - startTime));
    }

    /**
     * Last step of every cache write in this class; null or empty lists are dropped before
     * reaching DownloadControlHelper.updateDownloadList.
     */
    private void saveToCache(final List<DownloadObject> objects) {
        if (null == objects || objects.size() <= 0) {
            return;
        }
        DownloadControlHelper.updateDownloadList(objects);
    }

    /**
     * Filters a snapshot, so the result is a new list that callers may change freely.
     */
    public List<DownloadObject> getFinishedDownloadList() {
        final List<DownloadObject> finishedList = new ArrayList<DownloadObject>();
        final List<DownloadObject> items = getDownloadListCopy();
        for (DownloadObject object : items) {
            if (object.status == DownloadStatus.FINISHED) {
                finishedList.add(object);
            }
        }
        return finishedList;
    }

    /**
     * Takes a map of key to size from msg.obj, drops entries with empty keys, and sends keys and
     * sizes as two lists in matching order with command 35. A null map, or one holding only empty
     * keys, sends nothing.
     */
    @Override
    protected void handleUpdateCompleteSizes(Message msg) {
        HashMap<String, Long> result = (HashMap<String, Long>)msg.obj;
        if(result == null) {
            return;
        }
        final List<String> dbCond = new ArrayList<String>();
        final List<Long> sizes = new ArrayList<Long>();
        for (Map.Entry<String, Long> entry : result.entrySet()) {
            if(!TextUtils.isEmpty(entry.getKey())){
                dbCond.add(entry.getKey());
                sizes.add(entry.getValue());
            }
        }
        if (dbCond.size() == 0) return;
        downloader.sendCommand(dbCond, 35, sizes);

    }

    public int getFinishedCount() {
        final List<DownloadObject> items = getFinishedDownloadList();
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Returns finished tasks in [startPosition, endPosition). The loop clamps the end to the list
     * size, so asking for 0 to 25 of 10 gives all 10. A negative start, or a start past the
     * clamped end, throws inside subList; the exception is logged and an empty list returned.
     */
    public List<DownloadObject> getFinishedVideosByLimit(final int startPosition, final int endPosition) {
        final List<DownloadObject> webDownloadList = new ArrayList<DownloadObject>();
        final List<DownloadObject> finishedList = getFinishedDownloadList();
        try {
            int end_pos = endPosition;
            Logger2.logDebug("VideoDownloadController", "getFinishedDownloadVideoByLimit:", startPosition, "----", end_pos);
            int listSize = finishedList.size();
            while (end_pos > listSize) {
                end_pos--;
            }
            List<DownloadObject> listPrice = finishedList.subList(startPosition, end_pos);
            webDownloadList.addAll(listPrice);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logException(ex);
        } catch (IllegalArgumentException iex) {
            ErrorReporter.logException(iex);
        }
        return webDownloadList;
    }

    /**
     * Requests mark info for a snapshot of all tasks; the callback writes updated objects back
     * with action 39 and to the BackgroundExecutor. An empty list sends no request, and a null
     * result in the callback is ignored.
     */
    public void fetchDownloadInfo() {
        final List<DownloadObject> tasks = getDownloadListCopy();
        if (tasks == null || tasks.size() <= 0) {
            return;
        }

        DownloadMarkInfo.requestMarkInfo(context, tasks, new DownloadMarkInfo.MarkInfoCallback() {
            @Override
            public void onUpdated(List<? extends DownloadObject> objects) {
                if (objects == null) {
                    return;
                }
                downloader.updateTasks((List<DownloadObject>) objects, 39);
                BackgroundExecutor.getInstance().updateTasks((List<DownloadObject>) objects);
            }
        });
    }

    public DownloadObject getCompletedObject() {
        return completedObject;
    }

    /**
     * A generic failure is reported as type 0001 for this object, which sets its errorCode to
     * 0001__1.
     */
    @Override
    protected void reportFailureForObject(DownloadObject object) {
        reportDownloadError(object, "0001");
    }

    public List<DownloadObject> getRunningTasks() {
        return downloader.getRunningList();
    }

    public DownloadObject getCurrentTask() {
        return downloader.getCurrentTask();
    }

    /**
     * Copies objects in [start, end) into a new list, clamping end to the size; cacheInBatches
     * uses it for each slice. Bad ranges are logged and give an empty list, as in
     * getFinishedVideosByLimit.
     */
    public List<DownloadObject> subListByRange(List<DownloadObject> objects, int start, int end) {
        List<DownloadObject> item = new ArrayList<>(objects);
        List<DownloadObject> result = new ArrayList<DownloadObject>();
        try {
            int end_pos = end;
            int listSize = item.size();
            while (end_pos > listSize) {
                end_pos--;
            }
            List<DownloadObject> subItem = item.subList(start, end_pos);
            result.addAll(subItem);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logException(ex);
        } catch (IllegalArgumentException iex) {
            ErrorReporter.logException(iex);
        }
        return result;
    }

    /**
     * Everything not FINISHED, including FAILED and PAUSING tasks.
     */
    public List<DownloadObject> getUnfinishedList() {
        final List<DownloadObject> unfinishedList = new ArrayList<DownloadObject>();
        final List<DownloadObject> items = getDownloadListCopy();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).status != DownloadStatus.FINISHED) {
                unfinishedList.add(items.get(i));
            }
        }
        return unfinishedList;
    }

    public int getUnfinishedCount() {
        final List<DownloadObject> objectList = getUnfinishedList();
        if (objectList != null) {
            return objectList.size();
        }
        return 0;
    }

    /**
     * Same range rules as getFinishedVideosByLimit, applied to the unfinished list.
     */
    public List<DownloadObject> getUnfinishedVideosByLimit(final int startPosition, final int endPosition) {
        final List<DownloadObject> webDownloadList = new ArrayList<DownloadObject>();
        final List<DownloadObject> unfinishedList = getUnfinishedList();
        try {
            int end_pos = endPosition;
            Logger2.logDebug("VideoDownloadController", "getUnfinishedDownloadVideoByLimit:", startPosition, "----", end_pos);
            int listSize = unfinishedList.size();
            while (end_pos > listSize) {
                end_pos--;
            }
            List<DownloadObject> listPrice = unfinishedList.subList(startPosition, end_pos);
            webDownloadList.addAll(listPrice);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logException(ex);
        } catch (IllegalArgumentException iex) {
            ErrorReporter.logException(iex);
        }
        return webDownloadList;
    }

    /**
     * Maps the first task matching both ids to a code: DEFAULT 0, DOWNLOADING 1, FINISHED 2,
     * WAITING 3, FAILED 4, PAUSING 5, STARTING 6. Empty ids return -999, no match returns -1, and
     * a match in any other status also stays -1.
     */
    public int getDownloadStatus(final String aid, final String tvid) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(tvid)) {
            return -999;
        }
        int status = -1;
        // Iterates the live list rather than a snapshot, calling getDownloadList on each pass.
        for (int i = 0; i < getDownloadList().size(); i++) {
            final DownloadObject downloadObj = getDownloadList().get(i);
            final boolean equal = downloadObj.albumId.equals(aid) && downloadObj.tvId.equals(tvid);
            if (equal) {
                if (downloadObj.status == DownloadStatus.DEFAULT) {
                    status = 0;
                    break;
                }

                if (downloadObj.status == DownloadStatus.DOWNLOADING) {
                    status = 1;
                    break;
                }

                if (downloadObj.status == DownloadStatus.FINISHED) {
                    status = 2;
                    break;
                }

                if (downloadObj.status == DownloadStatus.WAITING) {
                    status = 3;
                    break;
                }

                if (downloadObj.status == DownloadStatus.FAILED) {
                    status = 4;
                    break;
                }

                if (downloadObj.status == DownloadStatus.PAUSING) {
                    status = 5;
                    break;
                }

                if (downloadObj.status == DownloadStatus.STARTING) {
                    status = 6;
                    break;
                }
                // A match in an unlisted status still ends the search at the first match.
                break;
            }
        }
        Logger2.logDebug("VideoDownloadController", "status:", status);
        return status;
    }

    /**
     * Compares with TextUtils.equals, so a null tvid matches a task whose tvId is null.
     */
    public boolean containsTvId(final String tvid) {
        final List<DownloadObject> docpy = new ArrayList<DownloadObject>(downloadList);
        for (final DownloadObject item : docpy) {
            if (TextUtils.equals(item.tvId, tvid)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDownloadList() {
        final boolean result = downloadList != null && downloadList.isEmpty() == false;
        Logger2.logDebug("VideoDownloadController", "hasDownloadList:", result);
        return result;
    }

    /**
     * 检测下载中或者未开始的任务
     */
    public boolean hasRunningOrDefaultTask() {
        // Loops over a copy of downloadList rather than the shared list itself.
        final List<DownloadObject> docpy = new ArrayList<DownloadObject>(downloadList);
        for (int i = 0; i < docpy.size(); i++) {
            if (docpy.get(i).status == DownloadStatus.DEFAULT || docpy.get(i).status == DownloadStatus.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call marks the controller inited, attaches a new DownloadListener2, turns off
     * downloader auto-start and reports battery optimization state. Later calls only post message
     * 2 to the handler. stopAndClear clears inited, so the next call attaches a listener again.
     */
    public void initController() {
        if (inited) {
            long beginTime = System.currentTimeMillis();
            Logger2.logInfo("VideoDownloadController", "VideoDownloadController is already load");
            handler.obtainMessage(2, null).sendToTarget();
            long endTime = System.currentTimeMillis() - beginTime;
            Logger2.logDebug("VideoDownloadController", "init video download controller costs:", endTime, " ms");
            return;
        }
        inited = true;
        if (downloader != null) {
            listener = new DownloadListener2();
            downloader.setListener(listener);
            downloader.setAutoStart(false);
        }
        DownloadQosHelper.deliverBatteryOptimizationState(context);
    }

    /**
     * Stamps an error code of the form type__count on one task and sends it to QoS. With an object
     * the count is 1; with null, the count is the number of tasks whose numeric status is 1 or 4,
     * and the first such task carries the code. Example: type 0002 with three such tasks writes
     * 0002__3 to the first. handleError drops everything from "__" on before matching codes. With
     * null and no matching task nothing is sent.
     */
    protected void reportDownloadError(final DownloadObject obj, final String type) {
        final List<DownloadObject> items = new ArrayList<DownloadObject>(downloadList);
        DownloadObject downloadObject = obj;
        int count = 0;
        if (null == obj) {
            for (DownloadObject item : items) {
                if (item.getStatus() == 1 || item.getStatus() == 4) {
                    count++;
                    if (null == downloadObject) {
                        downloadObject = item;
                    }
                }
            }
        } else {
            count = 1;
        }
        if (downloadObject != null) {
            downloadObject.errorCode = type + "__" + count;
            DownloadQosHelper.deliverObjectErrorCode(context, downloadObject.errorCode, downloadObject);
        }
    }

    /**
     * 旧接口（非批量接口）
     */
    @Deprecated
    public void addDownloadTaskLegacy(final String aid, final String tvid, final String imgUrl, final String title, final String subTitle,
            final int dataType, final String clm, final int varietyFlag, final int episodeCount, final int resType,
            final String albumTitle, final String year, final int order, final String vid) {
        // Forwards to addDownloadTask with no key, auto 0 and no extra map, so the folder is
        // derived from aid_tvid.
        addDownloadTask(aid, tvid, imgUrl, title, subTitle, dataType, clm, varietyFlag, episodeCount, resType, albumTitle, year, order, vid, null, 0, null);
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Builds one DEFAULT task with downloadWay 3 from loose arguments and adds it to the
     * downloader; the local cache is written only when addTasks returns true. Without a downloader
     * it returns before building anything. extraInfo is laid over the default kvMap, and a Long or
     * Double size in it sets fileSize.
     */
    public void addDownloadTask(final String aid, final String tvid, final String imgUrl, final String title, final String subTitle,
                                final int dataType, final String clm, final int varietyFlag, final int episodeCount, final int resType,
                                final String albumTitle, final String year, final int order, final String vid,
                                final String key, final int auto, final Map<String, Object> extraInfo) {
        if (downloader == null) {
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForBiz>>mDownloader is null");
            return;
        }
        // A non-empty key is used as the download folder; otherwise the folder comes from
        // aid_tvid.
        final String keySuffix = TextUtils.isEmpty(key) ? DownloadExternalHelper.getVideoDownloadPath(aid + "_" + tvid) : key;
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        // Variety needs varietyFlag 1 and a clm; otherwise more than one episode means TV type.
        // Example: varietyFlag 0 and episodeCount 12 give TV_TYPE.
        if (varietyFlag == 1 && !StringUtils.isEmpty(clm)) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else if (episodeCount > 1) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        }
        DownloadObject obj = DownloadObjectFactory.create("", keySuffix, 0, DownloadStatus.DEFAULT,
                aid, tvid, imgUrl, title.replace(":", "").replaceAll("/", "~"), subTitle, "", order,
                "", dataType, clm, resType, true, displayType, albumTitle, year, vid);
        obj.downloadWay = 3;
        obj.setStatus(0);
        obj.vid = vid;
        obj._id = (int)System.currentTimeMillis();
        obj.auto = auto;
        final HashMap<String, Object> kvMap = createDefaultKvMap();
        if (obj.kvMap == null) {
            obj.kvMap = kvMap;
        } else {
            obj.kvMap.putAll(kvMap);
        }
        if (extraInfo != null) {
            obj.kvMap.putAll(extraInfo);
        }
        if (extraInfo != null && extraInfo.containsKey("size")) {
            final Object size = extraInfo.get("size");
            if (size instanceof Long) {
                obj.fileSize = (long) size;
            } else if (size instanceof Double) {
                obj.fileSize = ((Double) size).longValue();
            }
        }
        // The add statistic is skipped while localCacheDisabled is set.
        if (!localCacheDisabled) {
            DownloadQosHelper.deliverAdd(context, obj);
        }
        Logger2.logDebug("VideoDownloadController", "downloadObj:", obj.toString());
        final List<DownloadObject> addList = new ArrayList<>();
        addList.add(obj);
        if (downloader.addTasks(addList)) {
            addLocalDownloadCache(addList);
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForBiz>>addDownloadTaskForBiz Success");
        }
    }

    public boolean isAccelerateEnabled() {
        return CubeState.isReady();
    }

    /**
     * Clears the cancel flag, then builds and adds tasks on a background thread through
     * buildDownloadTasks. The post step refreshes downloadList from the downloader before calling
     * back, so the callback already sees the new tasks in getDownloadList. The callback gets null
     * when nothing was added.
     */
    public void addDownloadTasksAsync(final List<_SD> list, final ResultCallback callback) {
        cancelled = false;
        loadTask = new BaseAsyncTask<Void, Void, ArrayList<_SSD>>() {
            @Override
            public ArrayList<_SSD> doInBackground(Void... params) {
                return buildDownloadTasks(list);
            }

            @Override
            public void onPostExecute(ArrayList<_SSD> res) {
                List<DownloadObject> othersList = downloadList;
                if (othersList != null) {
                    Logger2.logDebug("BaseAsyncTask", "添加前任务个数 :", othersList.size());
                }
                if (downloader != null) {
                    downloadList = downloader.getTasks();
                }
                List<DownloadObject> objectList = downloadList;
                if (objectList != null) {
                    Logger2.logDebug("BaseAsyncTask", "添加后任务个数:", objectList.size());
                }
                if (null == callback) {
                    return;
                }
                callback.onResult(res);
            }

            @Override
            public boolean onPreExecute() {
                mCallable = new TaskCallable() {
                };

                return true;
            }
        };
        loadTask.execute();
    }

    /**
     * Empty ids (-999), no match, and a match in an unlisted status (-1) all give false.
     */
    public boolean isDownloading(final String aid, final String tvid) {
        return getDownloadStatus(aid, tvid) >= 0;
    }


    /**
     *  播放器选择下载时的入口
     */
    public void addDownloadTasksForPlayer(List<DownloadObject> lstAdded) {
        // Takes tasks already built by the player. They are written to the store first, even when
        // no downloader is present, and written again in slices once addTasks succeeds.
        final List<DownloadObject> lstAddTasks = new ArrayList<DownloadObject>();
        if(lstAdded != null && lstAdded.size() > 0){
            lstAddTasks.addAll(lstAdded);
            DownloadControlHelper.updateDownloadList(lstAdded);
        }
        if (downloader == null) {
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer mDownloader is null");
            return;
        }
        if (downloader.addTasks(lstAddTasks)) {
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer addDownloadTaskForBiz Success");
            addLocalDownloadCache(lstAddTasks);
        }
    }

    /**
     * Reads login data from DownloadExternalHelper and copies it into AutoDownloadConfig: element
     * 0 of the cookie array is the cookie and element 1 the user id. The isVip result goes to
     * setSliverVip, which notifyLogout checks later.
     */
    public void notifyLogin() {
        Logger2.logInfo("VideoDownloadController", "notifyLogin");
        final String[] arr = DownloadExternalHelper.getLoginCookies();
        Logger2.logDebug("VideoDownloadController", "userId:", arr[1]);
        AutoDownloadConfig.getInstance().setUserId(arr[1]);
        AutoDownloadConfig.getInstance().setUserCookie(arr[0]);

        final boolean isGoldVip = DownloadExternalHelper.isVip();
        AutoDownloadConfig.getInstance().setSliverVip(isGoldVip);
        final boolean isTennis = DownloadExternalHelper.isTennisUser();
        AutoDownloadConfig.getInstance().setTennis(isTennis);
        final boolean isFunVip = DownloadExternalHelper.isFunVip();
        AutoDownloadConfig.getInstance().setFunVip(isFunVip);
        final boolean isSportsVip = DownloadExternalHelper.isSportsVip();
        AutoDownloadConfig.getInstance().setSportsVip(isSportsVip);
        Logger2.logDebug("VideoDownloadController", " isSliverViporVip:", AutoDownloadConfig.getInstance().isSliverVip(), "isTennisUser",
                 AutoDownloadConfig.getInstance().isTennis(),"isSportsVip", AutoDownloadConfig.getInstance().isSportsVip(),
                "isFunVip", AutoDownloadConfig.getInstance().isFunVip());
    }

    /**
     * Runs on the add task's background thread. Each _SD item becomes a DownloadObject through
     * createDownloadObject, and an _SSD whose downloadkey is that task's DOWNLOAD_KEY is collected
     * in the same order. Items with neither aid nor tvid are reported and skipped.
     */
    public ArrayList<_SSD> buildDownloadTasks(List<_SD> items) {
        final ArrayList<DownloadObject> objectList = new ArrayList<>();
        final ArrayList<_SSD> keys = new ArrayList<>();
        if (items != null) {
            long start = System.currentTimeMillis();
            final String downPathCommon = DownloadExternalHelper.getVideoDownloadPath("");
            for (final _SD item : items) {
                // A cancel seen mid-loop is consumed here, so the next add starts uncancelled;
                // nothing built so far is handed over.
                if (cancelled) {
                    cancelled = false;
                    Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer is cancel 1");
                    return null;
                }
                if (TextUtils.isEmpty(item.aid) && TextUtils.isEmpty(item.tvid)) {
                    BugReporter.report(new DLVException("addDownloadTaskFor_B tvid null"), "addDownloadTaskFor_B tvid null");
                    continue;
                }
                final DownloadObject object = createDownloadObject(item, item.res_type, downPathCommon);
                if (object != null) {
                    final _SSD ssd = new _SSD();
                    ssd.downloadkey = object.DOWNLOAD_KEY;
                    keys.add(ssd);
                    objectList.add(object);
                }
            }
            Logger2.logDebug("VideoDownloadController", "添加B对象集合 耗时 = ", (System.currentTimeMillis() - start));
        }
        // Null means nothing to add; the async caller passes it on to ResultCallback.
        if (objectList.size() <= 0) {
            return null;
        }
        // A second check after the loop; this one leaves the flag set.
        if (cancelled) {
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer is cancel 2!");
            return null;
        }
        if (downloader == null) {
            Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer mDownloader is null");
            return null;
        }
        downloader.addTasks(objectList);
        Logger2.logInfo("VideoDownloadController", "addDownloadTaskForPlayer is success");
        addLocalDownloadCache(objectList);
        return keys;
    }

    /**
     * Same as notifyLogin, but with the values passed in by the caller.
     */
    public void notifyLoginNew(final String userId, final String userCookie, final boolean isGoldVip, final boolean isTennis,  final boolean isFunVip, final boolean isSportsVip) {
        Logger2.logInfo("VideoDownloadController", "notifyLoginNew");
        Logger2.logDebug("VideoDownloadController", "userId:", userId);
        AutoDownloadConfig.getInstance().setUserId(userId);
        AutoDownloadConfig.getInstance().setUserCookie(userCookie);
        AutoDownloadConfig.getInstance().setSliverVip(isGoldVip);
        AutoDownloadConfig.getInstance().setTennis(isTennis);
        AutoDownloadConfig.getInstance().setFunVip(isFunVip);
        AutoDownloadConfig.getInstance().setSportsVip(isSportsVip);

        Logger2.logDebug("VideoDownloadController", " isSliverViporVip:", AutoDownloadConfig.getInstance().isSliverVip(),
                "isTennisUser", AutoDownloadConfig.getInstance().isTennis(),
                "isSportsVip", AutoDownloadConfig.getInstance().isSportsVip(),"isFunVip", AutoDownloadConfig.getInstance().isFunVip());
    }

    /**
     * 旧接口（非批量接口）
     */
    @Deprecated
    public void addDownloadTaskFromBean(final ParamBean parBean) {
        // Maps ParamBean fields a through n, in order, onto the legacy parameters.
        addDownloadTaskLegacy(parBean.a, parBean.b, parBean.c, parBean.d,
                parBean.e, parBean.f, parBean.g, parBean.h,
                parBean.i, parBean.j, parBean.k, parBean.l, parBean.m, parBean.n);
    }

    /**
     * Resets the start time only when the user being logged out was flagged through setSliverVip;
     * this check has to run before the flags are cleared below.
     */
    public void notifyLogout() {
        Logger2.logInfo("VideoDownloadController", "notifyLogout");
        if (AutoDownloadConfig.getInstance().isSliverVip()) {
            DownloadControlHelper.setStartTime(0L);
            Logger2.logInfo("VideoDownloadController", "vip or silverVip or tennis logout");
        }
        AutoDownloadConfig.getInstance().setUserId("");
        AutoDownloadConfig.getInstance().setUserCookie("");
        AutoDownloadConfig.getInstance().setSliverVip(false);
        AutoDownloadConfig.getInstance().setTennis(false);
        AutoDownloadConfig.getInstance().setFunVip(false);
        AutoDownloadConfig.getInstance().setSportsVip(false);
    }

    /**
     * Entry point for cache writes after adds; slicing happens in cacheInBatches.
     */
    public void addLocalDownloadCache(final List<DownloadObject> videoObjectList) {
        Logger2.logInfo("VideoDownloadController", "addLocalDownloadCache");
        long startTime = System.currentTimeMillis();
        if (videoObjectList != null){
            cacheInBatches(videoObjectList);
        }
        Logger2.logDebug("VideoDownloadController", "addLocalDownloadCache cost = ", (System.currentTimeMillis() - startTime));
    }

    @Deprecated
    public void onEnterDownloadUi() {
        Logger2.logInfo("VideoDownloadController", "onPortraitToDownloadUI");
    }

    /**
     * Adds one task for a file at a known location, with downloadWay 6 and numeric status 2.
     * display_type 1 gives VARIETY_TYPE, 2 gives TV_TYPE, anything else SINGLE_EPISODE. clm is
     * copied into both clm and _a_t, the field updateDownloadStatistics uses as album key for TV
     * type.
     */
    public void addTransferDownloadTask(String aid, String tvid, String downloadFileDir, String fileName, String downloadurl, String title_tvName,
            String subTitle, long fileSize, int data_type, String clm, String vid, int display_type) {
        int res_type = 0;
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        if (display_type == 1) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
        } else if (display_type == 2) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
        }
        final DownloadObject obj = DownloadObjectFactory.create("", downloadFileDir, 0, DownloadStatus.DEFAULT,
                aid, tvid, downloadurl, title_tvName.replace(":", "").replaceAll("/", "~"), subTitle, "", 0,
                "", data_type, clm, res_type, true, displayType, "", "", vid);
        obj.clm = clm;
        obj._a_t = clm;
        obj.fileName = fileName;
        obj.downloadFileDir = downloadFileDir;
        obj.downloadWay = 6;
        obj.setStatus(2);
        obj.vid = vid;
        obj.fileSize = fileSize;
        obj.downloadSource =  DownloadObject.DownloadSource.DOWNLOAD_DEFAULT;
        final List<DownloadObject> addList = new ArrayList<>();
        addList.add(obj);
        Logger2.logDebug("VideoDownloadController", "addTransferDownloadTask:", obj.toString());
        if (downloader != null) {
            downloader.addTasks(addList);
            addLocalDownloadCache(addList);
        }
    }

    /**
     * Clears the CubeState stopped flag when a player closes, and on Wi-Fi also clears the
     * finished flag. Without a downloader it only logs.
     */
    public void onQuitPlayer() {
        Logger2.logInfo("VideoDownloadController", "onQuitPlayer--close player activity");
        if (downloader != null) {
            Logger2.logInfo("VideoDownloadController", "onQuitPlayer--leave player activity");
            CubeState.setStopped(false);
            final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
            if (networkStatus == NetworkStatus.WIFI) {
                Logger2.logInfo("VideoDownloadController", "onQuitPlayer--start download");
                CubeState.setFinished(false);
            }
        }
    }

    /**
     * Sets the CubeState stopped flag for online play and clears it for offline play; offline play
     * also clears the red dot and marks the video clicked by downloadId. In both cases, when
     * CubeState.isVisible is true the finished flag is set.
     */
    public void onStartPlayer(final boolean online, final String downloadId) {
        Logger2.logInfo("VideoDownloadController", "onStartPlayer--open player activity");
        if (downloader != null) {
            if (online) {
                CubeState.setStopped(true);
                Logger2.logInfo("VideoDownloadController", "onStartPlayer--play online");
                if (CubeState.isVisible()) {
                    Logger2.logInfo("VideoDownloadController", "low memery--pause download task");
                    CubeState.setFinished(true);
                    return;
                }
            } else {
                CubeState.setStopped(false);
                Logger2.logInfo("VideoDownloadController", "onStartPlayer--play offline");
                clearRedDot(downloadId);
                markVideoClicked(downloadId);
                if (CubeState.isVisible()) {
                    Logger2.logInfo("VideoDownloadController", "low memery--pause download task");
                    CubeState.setFinished(true);
                    return;
                }
            }
            Logger2.logInfo("VideoDownloadController", "not low memery--do nothing");
        }
    }

    /**
     * Cancels and drops the current add task; it does not touch the cancelled flag read by
     * buildDownloadTasks.
     */
    @Deprecated
    public void cancelAsyncTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void reportStopError() {
        reportDownloadError(null, "0002");
    }

    /**
     * With an object, starts just that task when any network is present and reports a user retry
     * when it had FAILED; no mobile checks apply. With null, starts all tasks: no network stops
     * it, cellular needs mobile download allowed and valid traffic, and in offline mode background
     * download must be allowed as well.
     */
    @Override
    public void checkAndDownload(DownloadObject obj, boolean checkWifi) {
        if (downloader == null) {
            Logger2.logInfo("IDownloadController", "checkAndDownload>>mDownloader == null,do not download!");
            return;
        }
        final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        if (obj != null) {
            // With no network a single requested task is left untouched and nothing is logged.
            if (NetworkStatus.OFF != networkStatus) {
                downloader.startTask(obj.getId());
                if (obj.status == DownloadStatus.FAILED) {
                    DownloadQosHelper.deliverUserRetryStart(context, obj);
                }
            }
            return;
        }
        if (networkStatus == NetworkStatus.OFF) {
            Logger2.logInfo("IDownloadController", "checkAndDownload>>no network,do not download!");
            return;
        }
        if (networkStatus != NetworkStatus.WIFI && !DownloadExternalHelper.isMobileDownloadAllowed()) {
            Logger2.logInfo("IDownloadController", "checkAndDownload>>4G network and not allow download in mobile,do not download!");
            return;
        }
        if (networkStatus != NetworkStatus.WIFI) {
            if (!ZalmeLioHelper.isTrafficValid()) {
                Logger2.logInfo("IDownloadController", "checkAndDownload>>direct flow invalid actually,do not download!");
                return;
            }
            // Set before the offline check, so flowDownloading can be true even when offline mode
            // then blocks the start.
            flowDownloading = true;
            if (offlineMode) {
                if (!DownloadExternalHelper.isBackDownloadAllowed()) {
                    return;
                }
            } else {
                Logger2.logInfo("IDownloadController", "checkAndDownload>>direct flow valid actually,do download!");
            }
            // Cellular starts mark download active before startAllTasks; Wi-Fi starts skip this
            // step.
            setDownloadActive(true);
        } else {
            Logger2.logInfo("IDownloadController", "checkAndDownload>>wifi network,do download!");
        }

        downloader.startAllTasks();
    }

    /**
     * Skips all work when both red dot lists are empty; otherwise clears each tvId one by one.
     */
    public void clearRedDotList(final List<String> tvIds) {
        if (ReddotHelper.getVideoReddotList().size() == 0 && ReddotHelper.getAlbumReddotList().size() == 0) {
            Logger2.logInfo("ReddotHelper", "videoReddotList&&albumRedDotList为空");
            return;
        }
        for (String id : tvIds) {
            clearRedDot(id);
        }
    }

    /**
     * Removes the tasks on a background thread; nothing is returned or called back.
     */
    public void removeDownloadTasksAsync(final List<DownloadObject> objects) {
        Logger2.logInfo("VideoDownloadController", "VideoDownloadController>>removeDownloadTaskAsync");
        BaseAsyncTask<Void, Void, Void> task = new BaseAsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... arg0) {
                removeDownloadTasks(objects);
                return null;
            }
        };
        task.execute();
    }

    public void clearRedDot(final String tvId) {
        ReddotHelper.removeReddotByKey(tvId);
    }

    /**
     * Stores the mode and applies it to current tasks through checkNetworkForDownload. Leaving
     * offline mode then goes through killProcessIfNeeded, which can end the process before this
     * method returns.
     */
    public void setOfflineMode(final boolean enable) {
        offlineMode = enable;
        checkNetworkForDownload();
        if (!offlineMode) {
            killProcessIfNeeded();
        }
    }

    /**
     * The value is saved to preferences even when there is no downloader.
     */
    public void setMaxParallelNum(final int num) {
        if (downloader != null) {
            downloader.setMaxParalleNum(num);
        }
        SharedPreferencesFactory.set(context, "SP_KEY_DOWNLOAD_PARALLE_NUM", num);
    }

    /**
     * Never drops below zero, and the stopped flag clears only when the count reaches zero.
     * Example: two increases and one decrease leave 1 with the flag set; a second decrease clears
     * it.
     */
    public void decreasePlayerCount() {
        if (playerCount > 0) {
            playerCount--;
        }
        if (playerCount == 0) {
            CubeState.setStopped(false);
        }
    }

    public void setTaskStatus(DownloadObject object, final int status) {
        Logger2.logDebug("VideoDownloadController", "setTaskStatus:", status);
        if (downloader != null) {
            downloader.setTaskStatus(object, status);
        }
    }

    /**
     * Scans the whole live list and returns the last task whose id equals downloadKey, or null
     * when none does.
     */
    public DownloadObject getDownloadObjectById(String downloadKey) {
        DownloadObject downloadObject = null;
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getId().equals(downloadKey)) {
                downloadObject = downloadList.get(i);
            }
        }
        return downloadObject;
    }

    public void setCubeFeedbackFlush() {
        HCDNDownloaderCreator.SetCubeParam("cube_feedback_flush2disk", "1");
    }

    /**
     * Deletes local records for the DownloadObject list in msg.obj, keyed as albumId~tvId, for
     * example 100~200. A missing object or empty list deletes nothing.
     */
    @Override
    public void removeLocalCache(Message msg) {
        Logger2.logInfo("VideoDownloadController", "removeLocalDownloadCache");
        long startTime = System.currentTimeMillis();
        if(msg.obj != null){
            List<DownloadObject> videoObjList = (List<DownloadObject>)msg.obj;
            List<String> keyList = new ArrayList<>();
            if(videoObjList != null && !videoObjList.isEmpty()){
                for (DownloadObject downloadObject : videoObjList) {
                    keyList.add(downloadObject.albumId + "~" + downloadObject.tvId);
                }
                DownloadControlHelper.removeDownloadRecords(keyList);
            }
        }
        Logger2.logDebug("VideoDownloadController", "removeLocalDownloadCache cost:", (System.currentTimeMillis() - startTime));
    }

    public List<DownloadObject> getDownloadList() {
        return downloadList;
    }

    /**
     * Runs once until stopAndClear resets the flag. The posted job stores the statistics, then on
     * Wi-Fi shows nothing, on cellular goes through checkZalmeLioDialog, and with no network shows
     * the offline dialog with the finished video count. Star image cleanup follows in every case.
     */
    public void showOfflineOrContinueDialog() {
        Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog 1");
        if (offlineDialogShown) {
            return;
        }
        // Set before posting, so a second call while the job is still queued returns at once.
        offlineDialogShown = true;
        Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog 2");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog 3");
                int downloadCompleteSize = updateDownloadStatistics(downloadList);
                Logger2.logDebug("VideoDownloadController", "onLoad downloadCompleteSize:", downloadCompleteSize);
                final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
                if (networkStatus == NetworkStatus.WIFI) {
                    Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>wifi network");
                } else if (networkStatus != NetworkStatus.OFF) {
                    checkZalmeLioDialog();
                } else {
                    DownloadControlHelper.showOfflineDialog(downloadCompleteSize);
                    Logger2.logInfo("VideoDownloadController", "showOfflineOrContinueDialog>>no network,show offline dialog!");
                }
                Logger2.logInfo("VideoDownloadController", "onLoad delete star imgs");
                deleteStarImgs();
            }
        }, "showOfflineDialog");
    }

    /**
     * Rewrites the whole current list to the store in 60-item slices.
     */
    @Override
    public void resetLocalCache(Message msg) {
        Logger2.logInfo("VideoDownloadController", "resetLocalDownloadCache");
        long startTime = System.currentTimeMillis();
        cacheInBatches(downloadList);
        Logger2.logDebug("VideoDownloadController", "resetLocalDownloadCache cost = ", (System.currentTimeMillis() - startTime));
    }

    /**
     * Calls killProcessIfNeeded before counting, so a count query can end the process under the
     * same conditions as leaving offline mode.
     */
    public int getDownloadCount() {
        killProcessIfNeeded();
        if (downloadList != null) {
            return downloadList.size();
        }
        return 0;
    }

    /**
     * Each player opened sets the stopped flag; decreasePlayerCount clears it only at zero.
     */
    public void increasePlayerCount() {
        playerCount++;
        CubeState.setStopped(true);
    }

    /**
     * Snapshot of downloadList; several queries here filter this copy so changes to the shared
     * list do not disturb their loops.
     */
    public List<DownloadObject> getDownloadListCopy() {
        List<DownloadObject> list = new ArrayList<DownloadObject>(downloadList);
        return list;
    }


    /**
     * 停止并清除数据
     */
    public void stopAndClear() {
        // Reports 0002 for tasks in numeric status 1 or 4 before anything is cleared, so the count
        // comes from the full list. With a downloader it detaches the listener, empties
        // downloadList, posts message 2 and notifies observers. Clearing inited and
        // offlineDialogShown lets initController and the dialog run again.
        reportDownloadError(null, "0002");

        Logger2.logInfo("VideoDownloadController", "VideoDownloadController>>stopAndClear");
        if (downloader != null) {
            downloader.removeListener(listener);
            downloadList.clear();
            handler.sendEmptyMessage(2);
            DownloadControlHelper.notifyDataChanged();
        }
        inited = false;
        offlineDialogShown = false;
    }

    /**
     * 获取某个album 的已经下载完毕的视频信息
     */
    public List<DownloadObject> getPlayableAlbumList(final String albumId) {
        // Returns the album's tasks that are finished or marked isDownloadPlay, so partly
        // downloaded episodes that are already playable are included.
        final List<DownloadObject> ret = new ArrayList<DownloadObject>();
        List<DownloadObject> objects = getDownloadListCopy();
            for (DownloadObject obj : objects) {
                if (obj.albumId.equals(albumId)) {
                    if (obj.isDownloadPlay || obj.status == DownloadStatus.FINISHED) {
                        ret.add(obj);
                    }
                }
            }
        return ret;
    }

    public void tryVipAccelerateLogin() {
        Logger2.logInfo("VideoDownloadController", "tryVipAccelerateLogin");
        CubeState.setReady(true);
        CubeState.setLoaded(false);
    }

    /**
     * Same range rules as getFinishedVideosByLimit, over a copy of all tasks.
     */
    public List<DownloadObject> getDownloadVideosByLimit(final int startPosition, final int endPosition) {
        final List<DownloadObject> webDownloadList = new ArrayList<DownloadObject>();
        final List<DownloadObject> result = new ArrayList<DownloadObject>(downloadList);
        try {
            int end_pos = endPosition;
            Logger2.logDebug("VideoDownloadController", "getDownloadVideoListByLimit:", startPosition, "----", end_pos);
            final int listSize = result.size();
            while (end_pos > listSize) {
                end_pos--;
            }
            List<DownloadObject> listData = result.subList(startPosition, end_pos);
            webDownloadList.addAll(listData);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logException(ex);
        } catch (IllegalArgumentException iex) {
            ErrorReporter.logException(iex);
        }
        return webDownloadList;
    }

    @Deprecated
    public void tryVipAccelerateOutLogin() {
        Logger2.logInfo("VideoDownloadController", "tryVipAccelerateOutLogin");
        if (!DownloadExternalHelper.isVip() && !DownloadExternalHelper.isTennisUser() && !DownloadExternalHelper.isSportsVip()) {
            DownloadExternalHelper.isFunVip();
        }
        CubeState.setReady(false);
        CubeState.setLoaded(true);
    }


    public int getCompleteCount() {
        List<DownloadObject> items = getCompletedList();
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    public void tryVipAccelerateOutLoginNew(final boolean isLogin) {
        Logger2.logInfo("VideoDownloadController", "tryVipAccelerateOutLoginNew");
        CubeState.setReady(false);
        CubeState.setLoaded(true);
    }

    /**
     * Here "completed" means any task with downloaded bytes, getCompleteSize above zero, whatever
     * its status.
     */
    public List<DownloadObject> getCompletedList() {
        final List<DownloadObject> completedList = new ArrayList<DownloadObject>();
        final List<DownloadObject> items = getDownloadListCopy();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCompleteSize() > 0) {
                completedList.add(items.get(i));
            }
        }
        return completedList;
    }

    /**
     * Writes the tasks back with action 39, the same action the mark info callback uses.
     */
    public void updateRecordStatus(final List<DownloadObject> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        downloader.updateTasks(tasks, 39);
    }

    /**
     * Sums fileSize over finished tasks that pass isValidDownloadObject; unfinished ones add
     * nothing.
     */
    public long getCompletedSize() {
        Logger2.logInfo("VideoDownloadController", "getDownloadedListCompleteSize");
        long completeSize = 0;
        final List<DownloadObject> docpy = getDownloadListCopy();
        for (final DownloadObject item : docpy) {
            if (DownloadUtils.isValidDownloadObject(item)) {
                if (item.status == DownloadStatus.FINISHED) {
                    completeSize += item.fileSize;
                }
            }
        }
        Logger2.logDebug("VideoDownloadController", "getDownloadedListCompleteSize:", completeSize);
        return completeSize;
    }

    /**
     * Picks tasks whose numeric status is not 2 and that have no bytes yet, and sends them to the
     * downloader with action 33. Nothing is sent when none qualify.
     */
    public void resumeUnfinishedTasks() {
        List<DownloadObject> unfinishedList = new ArrayList<DownloadObject>();
        for (DownloadObject object : downloadList) {
            if (object.getStatus() != 2) {
                if (object.getCompleteSize() == 0) {
                    unfinishedList.add(object);
                }
            }
        }
        if (unfinishedList.size() == 0) {
            return;
        }
        downloader.updateTasks(unfinishedList, 33);
    }

    /**
     * Reports 0001 for tasks in numeric status 1 or 4 before the base class stops downloads.
     */
    @Override
    public void onStopDownload() {
        reportDownloadError(null, "0001");
        super.onStopDownload();
    }

    /**
     * Same range rules as the other limit queries, over the completed list; the end is clamped
     * with a single check instead of a loop.
     */
    public List<DownloadObject> getCompletedByLimit(final int startPosition, final int endPosition) {
        final List<DownloadObject> webDownloadList = new ArrayList<DownloadObject>();
        final List<DownloadObject> completeList = getCompletedList();
        try {
            int end_pos = endPosition;
            Logger2.logDebug("VideoDownloadController", "getDownloadedVideoByLimit:", startPosition, "----", end_pos);
            int listSize = completeList.size();
            List<DownloadObject> listPrice;
            if (end_pos > listSize) {
                listPrice = completeList.subList(startPosition, listSize);
            } else {
                listPrice = completeList.subList(startPosition, end_pos);
            }
            webDownloadList.addAll(listPrice);
        } catch (IndexOutOfBoundsException ex) {
            ErrorReporter.logException(ex);
        } catch (IllegalArgumentException iex) {
            ErrorReporter.logException(iex);
        }
        return webDownloadList;
    }

    public void pauseTasks(final List<DownloadObject> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        downloader.updateTasks(tasks, 33);
    }

    /**
     * Takes the folder name just above the file and sends it to the downloader with command 40 and
     * msg.arg1. Example: /a/b/123/video.mp4 loses /video.mp4, leaving /a/b/123, and 123 is sent. A
     * path without '/' throws in substring, is logged, and nothing is sent.
     */
    @Override
    protected void handleDeletedFolder(Message msg) {
        final FileDownloadObject folder = (FileDownloadObject) msg.obj;
        if (folder == null) {
            return;
        }
        List<String> params = new ArrayList<String>();
        try {
            String downloadPath = folder.getDownloadPath();
            downloadPath = downloadPath.substring(0, downloadPath.lastIndexOf('/'));
            String tvId = downloadPath.substring(downloadPath.lastIndexOf('/') + 1);
            params.add(tvId);
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (params.size() == 0) {
            return;
        }
        downloader.sendCommand(params, 40, msg.arg1);
    }

    public int getDownloadingCount() {
        final List<DownloadObject> items = getDownloadListCopy();
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).status == DownloadStatus.DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the non-empty keys as the condition list with command 34, together with the full map,
     * which still holds any empty keys.
     */
    public void updateKvMap(final Map<String, Object> kvMap) {
        if (kvMap == null || kvMap.size() == 0) {
            return;
        }
        final List<String> dbCond = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : kvMap.entrySet()) {
            if(!TextUtils.isEmpty(entry.getKey())){
                dbCond.add(entry.getKey());
            }
        }
        if (dbCond.size() == 0) {
            return;
        }
        downloader.sendCommand(dbCond, 34, kvMap);
    }

    /**
     * Caches the DownloadObject list in msg.obj in 60-item slices.
     */
    @Override
    protected void updateBatchLocalCache(final Message msg) {
        Logger2.logInfo("VideoDownloadController", "updateBatchLocalDownloadCache");
        long startTime = System.currentTimeMillis();
        if(msg.obj != null){
            cacheInBatches((List<DownloadObject>) msg.obj);
        }
        Logger2.logDebug("VideoDownloadController", "updateBatchLocalDownloadCache cost:", (System.currentTimeMillis() - startTime));
    }

    /**
     * Sums speed over DOWNLOADING and STARTING tasks only.
     */
    public long getTotalSpeed() {
        final List<DownloadObject> items = getDownloadListCopy();
        long speed = 0L;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).status == DownloadStatus.DOWNLOADING || items.get(i).status == DownloadStatus.STARTING) {
                speed += items.get(i).speed;
            }
        }
        return speed;
    }

    /**
     * For each finished, not yet clicked task with this id, sets its clicked flag through
     * updateTaskByKey with action 32 and value "1", then updates red dots. Tasks in other states
     * are left alone.
     */
    public void markVideoClicked(final String downloadId) {
        for (DownloadObject object : downloadList) {
            if (object.status == DownloadStatus.FINISHED && object.clicked == 0 && downloadId.equals(object.getId())) {
                Logger2.logInfo("VideoDownloadController", downloadId);
                updateTaskByKey(downloadId, 32, "1");
                ReddotHelper.onVideoPlayed(object);
            }
        }
    }

    /**
     * Builds one FeedbackObject per task; f_path joins downloadFileDir and fileName directly, and
     * f_sta is the status ordinal.
     */
    public List<FeedbackObject> getFeedbackList() {
        final List<DownloadObject> items = getDownloadListCopy();
        final List<FeedbackObject> feedbackList = new ArrayList<FeedbackObject>();
        if (items != null && items.size() > 0) {
            for (DownloadObject object : items) {
                FeedbackObject feedback = new FeedbackObject();
                feedback.f_name = object.getFullName();
                feedback.f_path = object.downloadFileDir + object.fileName;
                feedback.f_key = object.DOWNLOAD_KEY;
                feedback.f_size = object.fileSize;
                feedback.f_prog = object.progress;
                feedback.f_sta = object.status.ordinal();
                feedback.f_needdel = object.getNeeddel();
                feedback.f_err = object.errorCode;
                feedback.playRc = object.playRc;
                feedbackList.add(feedback);
            }
        }
        return feedbackList;
    }

    /**
     * Writes the flag through updateTaskByKey with action 36.
     */
    public void setTaskFlag(final String downloadId, final boolean flag) {
        updateTaskByKey(downloadId, 36, flag);
    }

    /**
     * Receives each downloader callback and fans it out to the cache, handler messages,
     * notifications, statistics and red dots. Retry work shares the outer retryCount and runs on
     * JobManagerUtils threads, ending in handler message 18 with the task, or message 19 for
     * downloadWay 8 tasks.
     */
    private class DownloadListener2 implements DownloadTaskListener<DownloadObject>
    {
        /**
         * Buffer of DOWNLOADING updates, guarded by its own monitor; batchUpdateRunning saves and
         * empties it once it holds as many entries as there are running tasks.
         */
        private final List<DownloadObject>  runningObjects = new ArrayList<DownloadObject>();
        /**
         * Snapshot of mobile download permission taken each time the start path runs; the progress
         * path reads it to decide whether to pause on a mobile network.
         */
        private boolean isAllowMobile = false;

        /**
         * Cancels the pending preview sprite downloads of each removed task; nothing else is
         * written.
         */
        private void saveTasksLocal(final List<DownloadObject> arr){
            if (arr != null && arr.size() > 0){
                for (DownloadObject object : arr) {
                    deletePreImages(object);
                }
            }
        }

        /**
         * Sends the traffic exhausted broadcast when the user is a traffic user whose traffic is
         * no longer valid.
         */
        private void checkTrafficStatus() {
            final boolean isTrafficUser = ZalmeLioHelper.isTrafficUser();
            final boolean isTrafficValid = ZalmeLioHelper.isTrafficValid();
            Logger2.logInfo("VideoDownloadController", "isTrafficUser:" + isTrafficUser);
            Logger2.logInfo("VideoDownloadController", "isTrafficValid:" + isTrafficValid);
            if (isTrafficUser && !isTrafficValid) {
                ZalmeLioHelper.sendTrafficExhaustBroadcast(context);
            }
        }

        private void removeFromRunning(DownloadObject object) {
            synchronized (runningObjects) {
                if (runningObjects.contains(object)) {
                    runningObjects.remove(object);
                }
            }
        }


        /**
         * Click statistic with t 20; rseat is autodownload_complt for auto 1 and download_compt
         * otherwise.
         */
        private void sendCompletePingback(final Context context, final int auto, final String tv_id) {
            Logger2.logInfo("VideoDownloadController", "视频下载完成");
            final ClickPingbackStatistics bean = new ClickPingbackStatistics();
            bean.t = "20";
            bean.rseat = auto == 1 ? "autodownload_complt" : "download_compt";
            bean.qpid = tv_id;
            PingbackUtils.sendClickPingback(context, bean);
        }

        /**
         * Auto-downloaded tasks (auto 1 or more) also set toast type 1 and send the auto
         * completion statistic; every task then sends the plain one, so auto tasks send both.
         */
        private void handleCompleteStatistics(DownloadObject object) {
            DownloadQosHelper.deliverFinished(context, object);
            if (object.auto >= 1) {
                AutoDownloadConfig.getInstance().setToastType(1);
                sendCompletePingback(context, 1, object.tvId);
            }
            sendCompletePingback(context, 0, object.tvId);
        }

        /**
         * Only tasks whose downloadWay is not 3 and that are not finished are reported to QoS as
         * deleted unfinished.
         */
        private void reportDeletedTasks(List<DownloadObject> tasks) {
            if (tasks == null || tasks.size() == 0) return;
            for (DownloadObject task: tasks) {
                if (task.downloadWay != 3 && task.status != DownloadStatus.FINISHED) {
                    Logger2.logDebug("VideoDownloadController", task.getName(), "开启下载过，投递QOS删除");
                    DownloadQosHelper.deliverUnfinishedDelete(context, task);
                }
            }
        }

        /**
         * Start statistics. A downloadWay 3 task with no retries recorded is written back with
         * action 41 and reported as started; once retryWithCount raises retryCount above zero, its
         * restarts are not reported again. Tasks whose downloadWay is not 3 send an auto-start
         * statistic when auto is set, and an offline video statistic when the user has a login
         * cookie.
         */
        private void handleStartedTask(DownloadObject object) {
            if (object != null && object.downloadWay == 3) {
                // A missing kvMap or missing count is treated like a count of zero.
                if (object.kvMap == null || object.kvMap.get("retryCount") == null || NumberUtils.toInt(object.kvMap.get("retryCount"), 0) == 0 ) {
                    List<DownloadObject> updateTasks = new ArrayList<>();
                    updateTasks.add(object);
                    downloader.updateTasks(updateTasks, 41);
                    DownloadQosHelper.deliverStart(context, object);
                }
            }

            if (object != null && object.downloadWay != 3 && object.auto >= 1) {
                ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.setDownloadVideoNumberValue("autodownload_start","1");
                statistics.rpage = "download_auto";
                PingbackUtils.sendClickPingback(context, statistics);
            }
            if (object != null && object.downloadWay != 3 && DownloadExternalHelper.hasLoginCookie()) {
                ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
                statistics.qpid = object.tvId;
                statistics.mcnt = object.vid;
                statistics.t ="20";
                statistics.rseat = "QYOfflineVideo";
                MessageDelivery.getInstance().deliver(context,statistics );
            }
        }

        /**
         * Traffic statistic for a cellular stop; the first value is "1" when mobile download is
         * allowed. sendTrafficStart below sends the matching start record with the delivered flow
         * type.
         */
        private void sendTrafficStop() {
            TrafficDeliverHelper.deliverTrafficStatistics(DownloadExternalHelper.isMobileDownloadAllowed() ? "1" : "0", "1", "0", "dl_netchange", "Call stop", "0");
        }

        private void sendTrafficStart(String netType) {
            TrafficDeliverHelper.deliverTrafficStatistics(DownloadExternalHelper.isMobileDownloadAllowed() ? "1" : "0", "1", "1", "dl_flow_netchange", "Call start", netType);
        }

        private void notifyDownloadAction(int what, List<DownloadObject> tasks) {
            if(tasks == null){
                return;
            }
            DownloadControlHelper.notifyListAction(what, tasks);
        }

        /**
         * Runs doFiniteRetry off the caller's thread, since it blocks while it waits.
         */
        private void scheduleFiniteRetry(final DownloadObject object, final int retries) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    doFiniteRetry(object, retries);
                }
            }, "doFiniteRetryInThread");
        }

        private void scheduleInfiniteRetry(final DownloadObject object) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    doInfiniteRetry(object);
                }
            },"doInfiniteRetryInThread");
        }

        /**
         * Waits a bounded random delay from getBoundedRetryDelay in 100 ms steps, stopping early
         * once any task runs, then on Wi-Fi posts message 18 with the task. retryCount rises
         * before the wait, so handleFiniteRetry sees the new count on the next failure. Off Wi-Fi
         * nothing is posted and the task stays DEFAULT.
         */
        private void doFiniteRetry(final DownloadObject object, final int retries) {
            int sleepTime = DownloadHelper.getBoundedRetryDelay(new Random(), retryCount, retries);
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " finite retry>>retryTimes = ", retryCount);
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " finite retry>>sleepTime =", sleepTime);
            // Integer division drops a partial step: 2550 ms gives 25 steps of 100 ms.
            long total = sleepTime / 100L;
            retryCount++;

            int slept = 0;
            // Any running task ends the wait early.
            while (!hasRunningTask() && slept < total) {
                try {
                    Thread.sleep(100L);
                    slept++;
                } catch (InterruptedException e) {
                    ErrorReporter.logException(e);
                    // Restores the interrupt flag after logging.
                    Thread.currentThread().interrupt();
                }
            }
            if (NetWorkTypeUtils.getNetworkStatusFor4G(context) == NetworkStatus.WIFI) {
                Logger2.logDebug("VideoDownloadController", object.getFullName(), ">>有限重试创建任务");
                final Message message = new Message();
                message.what = 18;
                message.obj = object;
                handler.sendMessage(message);
            }
        }

        /**
         * Counts DOWNLOADING and DEFAULT tasks in the live list for the red dot badge.
         */
        private int countRunningTasks() {
            int count = 0;
            List<DownloadObject> objects = getDownloadList();
            for (DownloadObject object:objects) {
                if (object.status == DownloadStatus.DOWNLOADING || object.status == DownloadStatus.DEFAULT){
                    count++;
                }
            }
            return count;
        }

        /**
         * When CubeState allows it, first updates the status store with callFlag 1006. Then
         * downloadWay 8 tasks post message 19, the ongoing notice becomes a finish notice with the
         * error text, and a final update uses callFlag 0.
         */
        private void handleConcurrentError(DownloadObject object) {
            boolean allowed = CubeState.isAllowed();
            if(allowed){
                updateTaskInCache(object, 1006);
            } else {
                Logger2.logDebug("VideoDownloadController", object.getFullName(), "不处理并发监控错误码");
            }
            if (object.downloadWay == 8) {
                final Message message = new Message();
                message.what = 19;
                message.obj = object;
                handler.sendMessage(message);
            }
            if(!localCacheDisabled){
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
            }
            updateTaskInCache(object, 0);
        }


        /**
         * Dash retry, allowed while kvMap's retryCount is missing or at most 2, so a task gets
         * three of them (0 to 1, 1 to 2, 2 to 3) and the next failure goes to handleOtherError.
         * Each one stops the task, deletes its files, resets it to a fresh DEFAULT downloadWay 3
         * task with the raised count, stores it, and five seconds later hands it to
         * handleDashRetry. A null kvMap goes straight to handleOtherError.
         */
        private void retryWithCount(final DownloadObject object) {
            if (object.kvMap != null && (object.kvMap.get("retryCount") == null || NumberUtils.toInt(object.kvMap.get("retryCount"), 0) <= 2)) {
                downloader.stopTask(object.getId());

                List<DownloadObject> errorTask = new ArrayList<>();
                errorTask.add(object);
                DownloadHelper.deleteLocalFiles(errorTask);
                object.downloadWay = 3;
                object.imgUrlState = 0;
                if(object.kvMap!= null){
                    int retry =NumberUtils.toInt(object.kvMap.get("retryCount"),0);
                    retry = retry+1;
                    object.kvMap.put("retryCount",String.valueOf(retry));

                }
                object.status = DownloadStatus.DEFAULT;
                object.speed = 1024L;
                setTaskStatus(object, 0);
                updateTaskInCache(object, 0);

                JobManagerUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        handleDashRetry(object);

                    }
                }, 5000L, "VideoDownloadController");
            } else {
                handleOtherError(object);
            }
        }

        /**
         * On a worker thread, groups the list with requestVideoMeta and sends one GET per group
         * with a 10 second connect timeout. Each non-empty parsed size map is posted as message
         * 24. res_type and isDubi come from the first task and apply to every group. A failed
         * request only raises retryTime, which is logged; it is not repeated.
         */
        private void requestDownloadSizes(final List<DownloadObject> list) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {

                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    final long beginTime = System.currentTimeMillis();
                    List<String> v_metas = new ArrayList<>();
                    List<String> keys = new ArrayList<>();
                    int res_type = list.get(0).res_type;
                    int isDubi = list.get(0).isDubi ? 1 : 0;
                    int dl_center_cap = requestVideoMeta(list, v_metas, keys);
                    int retryTime = 0;
                    for (int j = 0; j < v_metas.size(); j++) {
                        Logger2.logDebug("VideoDownloadController", "request video size:", (j + 1), "/", dl_center_cap);
                        Logger2.logDebug("VideoDownloadController", "request video size fail time:", retryTime, "/", dl_center_cap);
                        long beginTimeSingle = System.currentTimeMillis();
                        String nativeUrl = com.iqiyi.video.download.http.DownloadUtils.getOfflineVideoSize(context, v_metas.get(j));
                        Response response = new Request.Builder().url(nativeUrl).method(Request.Method.GET).connectTimeOut(10000).disableAutoAddParams().build(String.class).execute();
                        long costTime = System.currentTimeMillis() - beginTimeSingle;
                        Logger2.logDebug("VideoDownloadController", "request v_meta cost:", (j + 1), "/", dl_center_cap, "--", costTime);
                        if(response == null || response.result == null){
                            retryTime ++;
                        } else {
                            Logger2.logDebug("VideoDownloadController", "response code:", response.statusCode);
                            Logger2.logDebug("VideoDownloadController", "response result:", response.result);
                            String result = (String) response.result;
                            long beginParseTime = System.currentTimeMillis();
                            HashMap<String, Long> resultMap = com.iqiyi.video.download.http.DownloadUtils.parseVideoSizes(v_metas.get(j), keys.get(j), res_type, isDubi, result);
                            long costParseTime = System.currentTimeMillis() - beginParseTime;
                            Logger2.logDebug("VideoDownloadController", "parse cost time:", costParseTime);
                            if(resultMap.size() != 0) {
                                final Message message = new Message();
                                message.what = 24;
                                message.obj = resultMap;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    Logger2.logDebug("VideoDownloadController", "request video size cost:", (System.currentTimeMillis() - beginTime));
                }
            },"handleDownloadSize");
        }

        /**
         * Routes a failed task by its error code after dropping any __count suffix added by
         * reportDownloadError, so 0002__3 becomes 0002. Order matters: DA00000-707 first, then
         * deep codes when enabled, then infinite codes, then finite codes, -372, concurrent codes
         * and the rest. Infinite and finite codes retry only on Wi-Fi; off Wi-Fi, or with no code
         * at all, they end in handleCubeError.
         */
        private void handleError(DownloadObject object) {
            String errorCode = object.errorCode;
            if (!TextUtils.isEmpty(errorCode) && errorCode.contains("__")) {
                errorCode = errorCode.split("__")[0];
            }
            if (!TextUtils.isEmpty(errorCode)) {
                if ("DA00000-707".equals(errorCode)) {
                    DownloadFlags.setFlag(true);
                    // This code sets the flag and retries without checking the network.
                    handleFiniteRetry(object, 6);
                    return;
                }
                if (isVidInvalidRetryEnabled() && deepRetryCodes.contains(errorCode)) {
                    retryWithCount(object);
                    return;
                }
                if (infiniteRetryCodes.contains(errorCode)) {
                    Logger2.logInfo("VideoDownloadController", "infinite retry");
                    final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
                    if (networkStatus == NetworkStatus.WIFI) {
                        Logger2.logInfo("VideoDownloadController", "wifi网络进行重试");
                        handleRetryPolicy(object);
                        return;
                    }
                    Logger2.logDebug("VideoDownloadController", "当前网络不进行重试:", networkStatus);
                } else {
                    // Codes outside the finite list are handled here and return; finite codes fall
                    // through to the Wi-Fi check below.
                    if (!finiteRetryCodes.contains(errorCode)) {
                        if (errorCode.equals("-372")) {
                            Logger2.logInfo("VideoDownloadController", "storage insufficient>>pause all task");
                            handleStorageInsufficient(object);
                            return;
                        }
                        if (concurrentErrorCodes.contains(errorCode)) {
                            Logger2.logInfo("VideoDownloadController", "concurrent error code");
                            handleConcurrentError(object);
                            return;
                        }
                        Logger2.logInfo("VideoDownloadController", "handle other error code");
                        handleOtherError(object);
                        return;
                    }
                    Logger2.logInfo("VideoDownloadController", "finite retry for 6 times");
                    final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
                    if (networkStatus == NetworkStatus.WIFI) {
                        Logger2.logInfo("VideoDownloadController", "wifi网络进行重试6次");
                        handleFiniteRetry(object, 6);
                        return;
                    }
                    Logger2.logDebug("VideoDownloadController", "当前网络不进行重试6次:", networkStatus);
                }
            } else {
                Logger2.logInfo("VideoDownloadController", "handle no error code");
            }
            handleCubeError(object);
        }

        /**
         * Gives up once the shared retryCount reaches retries: resets the counter, reports the
         * error, shows the finish notice, marks the task FAILED with status 3, and posts message
         * 19 for downloadWay 8. Otherwise it resets the task to DEFAULT and schedules
         * doFiniteRetry. With retries 6, counts 0 to 5 retry and count 6 gives up, so six retries
         * in total.
         */
        private void handleFiniteRetry(final DownloadObject object, final int retries) {
            if (retryCount >= retries) {
                Logger2.logDebug("VideoDownloadController", "already retry ", retryCount, "  times,stop retry");
                retryCount = 0;
                DownloadQosHelper.deliverError(context, object);
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                    DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
                }
                updateTaskInCache(object, 0);
                object.status = DownloadStatus.FAILED;
                setTaskStatus(object, 3);
                if(object.downloadWay == 8){
                    final Message message = new Message();
                    message.what = 19;
                    message.obj = object;
                    handler.sendMessage(message);
                }
            } else {
                object.status = DownloadStatus.DEFAULT;
                object.speed = 1024L;
                setTaskStatus(object, 0);
                updateTaskInCache(object, 0);
                scheduleFiniteRetry(object, 6);
            }
        }

        /**
         * When ConnectionFlags reports running, retries without limit through doInfiniteRetry.
         * Otherwise it retries while retryCount is at most 3 (counts 0 to 3, four retries); at
         * count 4 it resets the counter, reports the error and shows the finish notice. This
         * give-up branch leaves the task's status as it was.
         */
        private void handleRetryPolicy(final DownloadObject object) {
            if (ConnectionFlags.isRunning()) {
                Logger2.logInfo("VideoDownloadController", "infinite retry");
                object.status = DownloadStatus.DEFAULT;
                object.speed = 1024L;
                setTaskStatus(object, 0);
                updateTaskInCache(object, 0);
                scheduleInfiniteRetry(object);
            }
            else {
                Logger2.logInfo("VideoDownloadController", "finite retry");
                if (retryCount > 3) {
                    Logger2.logDebug("VideoDownloadController", "already retry ", retryCount, "  times,stop retry");
                    retryCount = 0;
                    DownloadQosHelper.deliverError(context, object);
                    if (!localCacheDisabled) {
                        DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                        DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
                    }
                    updateTaskInCache(object, 0);
                    if(object.downloadWay == 8){
                        final Message message = new Message();
                        message.what = 19;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                } else {
                    Logger2.logInfo("VideoDownloadController", "do finite retry");
                    object.status = DownloadStatus.DEFAULT;
                    object.speed = 1024L;
                    setTaskStatus(object, 0);
                    updateTaskInCache(object, 0);
                    scheduleFiniteRetry(object, 3);
                }
            }
        }

        /**
         * Shared fallback: finish notice with the error text, status store update, and message 19
         * for downloadWay 8 tasks. It sends no QoS error, which handleOtherError does.
         */
        private void handleCubeError(DownloadObject object) {
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
            }
            updateTaskInCache(object, 0);

            if (object.downloadWay == 8) {
                Logger2.logInfo("VideoDownloadController", "cube task error,notify download manager to find next task");
                final Message message = new Message();
                message.what = 19;
                message.obj = object;
                handler.sendMessage(message);
            }
        }


        /**
         * End of the line for unknown codes and spent dash retries: reports the error to QoS, then
         * takes the same steps as handleCubeError.
         */
        private void handleOtherError(final DownloadObject object) {
            Logger2.logDebug("VideoDownloadController", "other error code:", object.errorCode);
            DownloadQosHelper.deliverError(context, object);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
            }
            updateTaskInCache(object, 0);

            if (object.downloadWay == 8) {
                Logger2.logInfo("VideoDownloadController", "cube task error,notify download manager to find next task");
                final Message message = new Message();
                message.what = 19;
                message.obj = object;
                handler.sendMessage(message);
            }
        }

        /**
         * Storage shortage (-372) pauses every task, not only the failing one, then stores it and
         * shows the finish notice.
         */
        private void handleStorageInsufficient(DownloadObject object) {
            pauseAllTasks();
            updateTaskInCache(object, 0);
            if(!localCacheDisabled){
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
            }
        }

        /**
         * Waits a random delay from getRetryDelay in 100 ms steps. If a task started meanwhile the
         * retry is dropped; otherwise on Wi-Fi it posts message 18 and keeps retryCount, so the
         * next failure waits with a higher count. In all other cases it resets retryCount, clears
         * the error and parks the task as DEFAULT.
         */
        private void doInfiniteRetry(final DownloadObject object) {
            Logger2.logDebug("VideoDownloadController", "infiniteRetry error code:", object.errorCode);
            int sleepTime = DownloadHelper.getRetryDelay(new Random(), retryCount);
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " infinite>>retry times:", retryCount, ">>sleepTime:", sleepTime);
            // Step counter for the wait loop, each step 100 ms.
            long total = sleepTime / 100;
            retryCount++;

            long today = 0;
            while (!hasRunningTask() && today < total) {
                try {
                    Thread.sleep(100);
                    today++;
                } catch (InterruptedException e) {
                    ErrorReporter.logException(e);
                    Thread.currentThread().interrupt();
                }
            }

            // A task that started during the wait cancels this retry, and the task is reset below
            // instead.
            if (hasRunningTask()) {
                Logger2.logDebug("VideoDownloadController", object.getFullName(), " 无限重试中断");
            } else {
                final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
                if (networkStatus == NetworkStatus.WIFI) {
                    Logger2.logDebug("VideoDownloadController", object.getFullName(), " 无限重试,重新启动任务");
                    final Message message = new Message();
                    message.what = 18;
                    message.obj = object;
                    handler.sendMessage(message);
                    return;
                } else {
                    Logger2.logDebug("VideoDownloadController", object.getFullName(), " 无限重试失败,蜂窝网络或无网");
                }
            }
            // Reached when the retry is dropped or the network is not Wi-Fi; the task rests as
            // DEFAULT until started again.
            retryCount = 0;
            object.errorCode = "";
            object.status = DownloadStatus.DEFAULT;
            setTaskStatus(object, 0);
            updateTaskInCache(object, 0);
        }

        /**
         * Refreshes downloadList from the downloader on every call, then acts on the action. For 2
         * and -1 it rewrites the has-finished flag. 1 only notifies observers; 2 posts message 21
         * with the given list; 3 posts 25 and a list update; 4 reports SD full, then notifies; 5
         * and 6 post 25 with the whole list, then a pause-all or prepare notice; any other action
         * posts 2 and notifies.
         */
        private void onDataSetChanged(int action, List<DownloadObject> list) {
            downloadList = downloader.getTasks();
            if (action == 2 || action == -1) {
                boolean hasComplete = false;
                for (DownloadObject item : downloadList) {
                    if (item.status == DownloadStatus.FINISHED) {
                        hasComplete = true;
                        break;
                    }
                }
                FileHelper.writeDownloadHasDataAsync(hasComplete);
                Logger2.logDebug("VideoDownloadController", "changeType, download_video_has_data: ", hasComplete);
            }
            Logger2.logDebug("VideoDownloadController", "onDownloadDataSetChanged>>changeType:", action);
            switch (action) {
            case 1:
                break;
            case 2:
                sendListMessage(list, 21);
                return;
            case 3:
                sendListMessage(list, 25);
                DownloadControlHelper.notifyListUpdated(list);
                return;
            case 4:
                DownloadControlHelper.notifySdFull();
                break;
            case 5:
                sendListMessage(downloadList, 25);
                DownloadControlHelper.notifyPauseAll();
                return;
            case 6:
                sendListMessage(downloadList, 25);
                DownloadControlHelper.notifyPrepare();
                return;
            default:
                sendListMessage(downloadList, 2);
                break;
            }
            DownloadControlHelper.notifyDataChanged();
        }

        /**
         * Applies an object's state to the cached entry equal to it and pushes the status to the
         * store. Objects not in downloadList are ignored. FINISHED posts message 3 and sets the
         * has-data flag. The error code is cleared for every status except DEFAULT and FAILED, so
         * retry paths keep their codes. DOWNLOADING updates go through the batch buffer; any other
         * status leaves the buffer and is written at once with callFlag.
         */
        private void updateTaskInCache(final DownloadObject object, final int callFlag) {
            final int index = downloadList.indexOf(object);
            if (index == -1) {
                return;
            }
            if (object.status == DownloadStatus.FINISHED) {
                sendObjectMessage(object, 3);
                FileHelper.writeDownloadHasDataAsync(true);
                Logger2.logInfo("VideoDownloadController", "download_video_has_data: 1");
            }
            try {
                // The bound check and catch guard against the list changing between indexOf and
                // get.
                if (index < downloadList.size()) {
                    downloadList.get(index).update(object);
                }
            } catch (IndexOutOfBoundsException e) {
                ExceptionUtils.printStackTrace(e);
            }

            final DownloadStatus status = object.status;
            if (status != DownloadStatus.DEFAULT && status != DownloadStatus.FAILED) {
                object.errorCode = "";
            }

            if (status == DownloadStatus.DOWNLOADING) {
                if ("9202".equals(object.errorCode)) {
                    DownloadControlHelper.updateStatus(object, callFlag);
                }
                batchUpdateRunning(object);
            } else {
                removeFromRunning(object);
                DownloadControlHelper.updateStatus(object, callFlag);
            }
        }

        // Splits the tasks into request groups (first 20, then 50 each) and collects their query keys
        private int requestVideoMeta(final List<DownloadObject> objectTemp,List<String> v_metas,List<String> keys){
            // Returns the group count; twenty tasks or fewer form one group. Example: 95 tasks
            // give test 75, requestTime 1 and remainder 25, so retryTime 3 with groups [0,20],
            // [20,70] and [70,95]. Each group's two key strings land in v_metas and keys at the
            // same index.
            int retryTime = 1;
            if(objectTemp.size() > 20){
                int first = 20;
                int gap = 50;
                int test = objectTemp.size() - first;
                int requestTime = test / gap;
                int remainder = test % gap;
                retryTime = requestTime + 1;
                if(remainder != 0){
                    retryTime += 1;
                }
                for (int i = 0; i < retryTime; i++) {
                    int start,end;
                    if(i == 0){
                        start = 0;
                        end = first;
                    } else {
                        if(i == retryTime-1 && remainder != 0){
                            start = (i-1) * gap + first;
                            end = start + remainder;
                        } else {
                            start = (i-1) * gap + first;
                            end = i * gap + first;
                        }
                    }
                    Logger2.logDebug("VideoDownloadController","request gap [", start,"--",end,"]");
                    List<DownloadObject> objects = objectTemp.subList(start,end);
                    String[] keySet = com.iqiyi.video.download.http.DownloadUtils.buildTvIdAndKeyArrays(objects);
                    v_metas.add(keySet[0]);
                    keys.add(keySet[1]);
                    Logger2.logDebug("VideoDownloadController", "keySet[0]:", keySet[0]);
                }
            } else {
                String[] keySet = com.iqiyi.video.download.http.DownloadUtils.buildTvIdAndKeyArrays(objectTemp);
                v_metas.add(keySet[0]);
                keys.add(keySet[1]);
            }
            return  retryTime;
        }

        /**
         * Requests the latest episodes when an episode set id is pending.
         */
        private void refreshEpisodeSet() {
            if (!TextUtils.isEmpty(AutoEntityManager.getInstance().getEpisodeSetId())) {
                AutoDownloadController.requestLatestEpisodes(AutoEntityManager.getInstance().getEpisodeSetId(), true);
            }
        }

        /**
         * Queues preview sprite images for a task. It needs a URL, an interval above zero and a
         * rule of two dash-separated parts whose second part is the number of small images per
         * sprite, 30 when unparsable. Counts round up: duration 605 and interval 10 give 61 small
         * images, and 30 per sprite give 3 sprites. Sprite i is fetched from the URL with _i
         * before its extension, so pic.jpg becomes pic_1.jpg, into the save folder; existing files
         * are skipped.
         */
        private void downloadPreImages(final DownloadObject object) {
            if (TextUtils.isEmpty(object.preImgUrl)) {
                Logger2.logInfo("VideoDownloadController", "预览图地址为空，不下载预览图");
                return;
            }
            if (object.preImgInterval <= 0) {
                Logger2.logInfo("VideoDownloadController", "预览图时间间隔<=0，不下载预览图");
                return;
            }
            if (TextUtils.isEmpty(object.preImgRule)) {
                Logger2.logInfo("VideoDownloadController", "预览图规则为空，不下载预览图");
                return;
            }
            final String[] arr = object.preImgRule.split("-");
            if (arr == null || arr.length != 2) {
                Logger2.logInfo("VideoDownloadController", "预览图规则异常，不下载预览图");
                return;
            }
            int smallImgNumInBigImg;
            try {
                smallImgNumInBigImg = Integer.parseInt(arr[1]);
            } catch (NumberFormatException e) {
                ErrorReporter.logException(e);
                smallImgNumInBigImg = 30;
            }
            final long duration = object.videoDuration;
            final int interval = object.preImgInterval;
            int smallImgNum;
            if (duration % interval == 0) {
                // The cast applies to duration before the division, so the quotient is integer
                // division.
                smallImgNum = (int) duration / interval;
            } else {
                smallImgNum = (int) duration / interval + 1;
            }
            int bigImgNum;
            if (smallImgNum % smallImgNumInBigImg == 0) {
                bigImgNum = smallImgNum / smallImgNumInBigImg;
            } else {
                bigImgNum = smallImgNum / smallImgNumInBigImg + 1;
            }
            Logger2.logDebug("VideoDownloadController", "duration:", duration);
            Logger2.logDebug("VideoDownloadController", "interval:", object.preImgInterval);
            Logger2.logDebug("VideoDownloadController", "smallImgNum:", smallImgNum);
            Logger2.logDebug("VideoDownloadController", "bigImgNum:", bigImgNum);
            Logger2.logDebug("VideoDownloadController", "smallImgNumInBigImg:", smallImgNumInBigImg);
            int index = object.preImgUrl.lastIndexOf(".");
            String mainUrl = "";
            String suffix = "";
            // Without a dot both parts stay empty, and the sprite URLs become just _1, _2 and so
            // on.
            if (index != -1) {
                mainUrl = object.preImgUrl.substring(0, index);
                suffix = object.preImgUrl.substring(index);
            }
            final List<FileDownloadObject> preImgTasks = new ArrayList<FileDownloadObject>();
            for (int i = 0; i < bigImgNum; i++) {
                final String fileId = "_" + (i + 1);
                final String url = mainUrl + fileId + suffix;
                final String fileName = String.valueOf(i + 1) + suffix;
                final String filePath = object.getSaveDir() + fileName;
                // All sprites share one key built from DOWNLOAD_KEY, which deletePreImages uses to
                // cancel them together.
                String key = "download_pre_img_" + object.DOWNLOAD_KEY;
                final FileDownloadObject task = new FileDownloadObject.Builder().url(url)
                        .fileName(fileName).filePath(filePath).key(key).priority(10).resumable(true).build();
                final File file = new File(filePath);
                Logger2.logDebug("VideoDownloadController", "fileId:", url);
                Logger2.logDebug("VideoDownloadController", "fileName:", fileName);
                Logger2.logDebug("VideoDownloadController", "filePath:", filePath);
                if (!file.exists()) {
                    preImgTasks.add(task);
                } else {
                    Logger2.logDebug("VideoDownloadController", fileName, " file task exist，do not download");
                }
            }
            FileDownloadAgent.addTasks(context, preImgTasks);
        }

        /**
         * For star-capable downloadWay 8 tasks, parses starInfo as a JSON object keyed by star id,
         * each entry holding name and img, and queues a download for every image not yet on disk.
         * Files are named starId##name.png with the name URL-encoded. Returns the ids joined by
         * ##, for example 11##22; other tasks and empty starInfo give an empty string, and a parse
         * error returns the ids read so far.
         */
        private String requestStarImages(final DownloadObject object) {
            long startTime = System.currentTimeMillis();
            if (object.downloadWay != 8) {
                Logger2.logDebug("VideoDownloadController", "requestStarImgAndName downloadWay:", object.downloadWay);
                return "";
            }
            if (!object.supportStar) {
                Logger2.logDebug("VideoDownloadController", "requestStarImgAndName supportStar:", object.supportStar);
                return "";
            }
            if (TextUtils.isEmpty(object.starInfo)) {
                Logger2.logInfo("VideoDownloadController", "requestStarImgAndName starInfo is null");
                return "";
            }
            final StringBuilder starIdsBuilder = new StringBuilder(60);
            try {
                JSONObject json = new JSONObject(object.starInfo);
                Iterator<String> keys = json.keys();
                final List<FileDownloadObject> starTasks = new ArrayList<FileDownloadObject>();
                while (keys.hasNext()) {
                    String starId = keys.next();
                    starIdsBuilder.append(starId).append("##");
                    JSONObject item = json.optJSONObject(starId);
                    final String name = item.optString("name");
                    final String img = item.optString("img");
                    String fileName = starId + "##" + name + ".png";
                    try {
                        fileName = starId + "##" + URLEncoder.encode(name, "UTF-8") + ".png";
                    } catch (UnsupportedEncodingException e) {
                        ErrorReporter.logException(e);
                    }
                    final String filePath = object.getStarImgDir() + File.separator + fileName;

                    File file = new File(filePath);
                    if (file.exists()) {
                        Logger2.logDebug("VideoDownloadController", "requestStarImgAndName exist task:", name, "--", img);
                        continue;
                    }
                    final FileDownloadObject fileObject = new FileDownloadObject.Builder().url(img)
                            .fileName(fileName).filePath(filePath).resumable(true).build();
                    Logger2.logDebug("VideoDownloadController", "requestStarImgAndName add star info task:", name, "--", img);
                    starTasks.add(fileObject);
                }
                // Drops the trailing ## added after the last id.
                if (starIdsBuilder.length() >= 2) {
                    starIdsBuilder.delete(starIdsBuilder.length() - 2, starIdsBuilder.length());
                }
                Logger2.logDebug("VideoDownloadController", "requestStarImgAndName starIds:", starIdsBuilder.toString());
                if (starTasks.size() > 0) {
                    FileDownloadAgent.addTasks(QyContext.getAppContext(), starTasks);
                }
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
            Logger2.logDebug("VideoDownloadController", "requestStarImgAndName parse star ids:", (System.currentTimeMillis() - startTime));
            return starIdsBuilder.toString();
        }

        /**
         * Second half of a dash retry, run five seconds later: on Wi-Fi it posts message 18;
         * otherwise it resets the shared retryCount, clears the error and leaves the task DEFAULT.
         * The retryCount inside the Wi-Fi branch is a local copy of kvMap's count, used only for
         * logging.
         */
        private void handleDashRetry(DownloadObject object) {
            final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
            if (networkStatus == NetworkStatus.WIFI) {
                int retryCount = NumberUtils.toInt(object.kvMap.get("retryCount"), 0);
                Logger2.logDebug("VideoDownloadController", object.getFullName(), ">>handleDashRetry有限重试创建任务，重试次数：", retryCount);
                final Message message = new Message();
                message.what = 18;
                message.obj = object;
                handler.sendMessage(message);
            } else {
                Logger2.logDebug("VideoDownloadController", object.getFullName(), ">>handleDashRetry有限重试失败,蜂窝网络或无网");
                retryCount = 0;
                object.errorCode = "";
                object.status = DownloadStatus.DEFAULT;
                setTaskStatus(object, 0);
                updateTaskInCache(object, 0);
            }
        }

        private void sendListMessage(List<DownloadObject> list, int what) {
            Message msg = new Message();
            msg.obj = list;
            msg.what = what;
            handler.sendMessage(msg);
        }

        private void sendObjectMessage(DownloadObject object, int what) {
            Message msg = new Message();
            msg.obj = object;
            msg.what = what;
            handler.sendMessage(msg);
        }

        /**
         * Collects DOWNLOADING updates and saves them together once the buffer holds as many
         * entries as there are running tasks. Example: with 3 running tasks, the third update
         * saves the buffer and clears it; with none running, each update is saved at once. The set
         * drops equal entries before saving.
         */
        private void batchUpdateRunning(final DownloadObject object) {
            final Set<DownloadObject> updateTaskList = new HashSet<DownloadObject>();
            List<DownloadObject> runningTasks =getRunningTasks();
            int size = runningTasks.size();
            if(size > 5){
                Logger2.logDebug("VideoDownloadController", "getRunningDownloadObjectList size:", "" + size);
            }
            synchronized (runningObjects) {
                runningObjects.add(object);
                if (runningObjects.size() >= size) {
                    updateTaskList.addAll(runningObjects);
                    runningObjects.clear();
                }
            }
            if (updateTaskList.size() > 0) {
                DownloadControlHelper.saveTasks(new ArrayList<>(updateTaskList));
            }
        }


        /**
         * Asks for the server time; when it arrives, dl_complete_time is set and written back with
         * action 37. The album image download starts right away, without waiting for the time.
         */
        private void updateAfterComplete(final DownloadObject object) {
            ServerTimeRequest.requestServerTime(new ServerTimeRequest.ServerTimeCallback() {
                @Override
                public void onServerTime(long time) {
                    object.dl_complete_time = time;
                    Logger2.logError("VideoDownloadController", "updateAfterComplete,", object.getTVId(), ",", object.dl_complete_time);
                    List<DownloadObject> tasks = new ArrayList<>();
                    tasks.add(object);
                    downloader.updateTasks(tasks, 37);
                    BackgroundExecutor.getInstance().updateTask(object);

                }
            });
            DownloadImgUtils.downloadAlbumImage(object, handler);
        }

        /**
         * Cancels every preview sprite of the task through their shared key.
         */
        private void deletePreImages(final DownloadObject object) {
            final String key = "download_pre_img_" + object.DOWNLOAD_KEY;
            FileDownloadAgent.cancelTask(key);
        }

        /**
         * Completion path: updates red dots and completedObject, stores the object (a FINISHED
         * object posts message 3 and sets the has-data flag), swaps the ongoing notice for a
         * finish notice, then records server time, statistics, danmaku and traffic status.
         */
        @Override
        public void onTaskStarted(DownloadObject object) {
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " onComplete");
            ReddotHelper.setDownloadingCount(countRunningTasks());
            ReddotHelper.onDownloadComplete(object);
            setCompletedObject(object);
            updateTaskInCache(object, 0);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, null);
            }
            BackgroundExecutor.getInstance().updateTask(object);
            updateAfterComplete(object);
            handleCompleteStatistics(object);
            DownloadDanmakuHelper.redownloadDanmaku(context, object);
            checkTrafficStatus();
        }

        /**
         * Pause-all path: cancels active notifications, refreshes with action 5 and marks
         * downloading off.
         */
        @Override
        public void onStart() {
            Logger2.logInfo("VideoDownloadController", "onPauseAll");
            DownloadNotificationManager.getInstance(context).cancelAllActiveNotifications();
            onDataSetChanged(5, null);
            DownloadControlHelper.setDownloading(false);
        }

        @Override
        public void onPause() {

        }

        /**
         * Progress path. A task not yet playable becomes playable once isContinuousSizeEnough
         * agrees: the flag is saved with action 38 and message 3 is posted that once; already
         * playable tasks post message 3 on every update. The progress notice is refreshed, and on
         * a mobile network all tasks pause unless mobile download was allowed when the start path
         * last ran.
         */
        @Override
        public void onTaskDeleted(DownloadObject object) {
            if (object == null) {
                return;
            }
            if (!object.isDownloadPlay) {
                if (DownloadHelper.isContinuousSizeEnough(object)) {
                    object.isDownloadPlay = true;
                    List<DownloadObject> updateTasks = new ArrayList<>();
                    updateTasks.add(object);
                    downloader.updateTasks(updateTasks, 38);
                    BackgroundExecutor.getInstance().updateTask(object);
                    sendObjectMessage(object, 3);
                }
            } else {
                sendObjectMessage(object, 3);
            }
            updateTaskInCache(object, 0);
            if (!localCacheDisabled) {
                DownloadNotificationManager.getInstance(context).createProgressNotification(object);
            }
            // isAllowMobile comes from the last start, so a later setting change is seen only
            // after the next start.
            if (!isAllowMobile && NetWorkTypeUtils.isMobileNetwork(context)) {
                pauseAllTasks();
            }
            ReddotHelper.setDownloadingCount(countRunningTasks());
        }

        /**
         * All-finished path: on cellular it turns download active off, while Wi-Fi and no network
         * leave it as is; observers then get the finish notice.
         */
        @Override
        public void onCancel() {
            Logger2.logInfo("VideoDownloadController", "onFinishAll");
            final NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
            if (networkStatus == NetworkStatus.WIFI) {
                Logger2.logInfo("VideoDownloadController", "当前是wifi,不关闭自动下载下一个任务的功能");
            } else if (networkStatus != NetworkStatus.OFF) {
                Logger2.logInfo("VideoDownloadController", "当前是蜂窝网络，关闭自动下载下一个任务的功能");
                setDownloadActive(false);
            }else{
                Logger2.logInfo("VideoDownloadController", "当前是无网，不关闭自动下载下一个任务的功能");

            }
            DownloadControlHelper.notifyFinishAll();
            DownloadControlHelper.setDownloading(false);
        }

        /**
         * Error path: routes the failed task through handleError, then mirrors it, cancels its
         * preview sprites and recounts failed tasks for red dots.
         */
        @Override
        public void onTaskComplete(DownloadObject object) {
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " onError:", object.errorCode);

            handleError(object);
            BackgroundExecutor.getInstance().updateTask(object);
            deletePreImages(object);
            ReddotHelper.setDownloadingCount(countRunningTasks());
            ReddotHelper.countFailedTasks(downloadList);
        }

        /**
         * Pause path: removes the ongoing notice, stores the task, cancels its preview sprites and
         * recounts paused tasks.
         */
        @Override
        public void onTaskAdded(DownloadObject object) {
            Logger2.logDebug("VideoDownloadController", object.getFullName(), " onPause");
            DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
            updateTaskInCache(object, 0);
            BackgroundExecutor.getInstance().updateTask(object);
            deletePreImages(object);
            ReddotHelper.setDownloadingCount(countRunningTasks());
            ReddotHelper.countPausedTasks(downloadList);
        }

        /**
         * Storage-full path: with caching enabled and an object, reports 0003__1 for it, shows the
         * finish notice and refreshes with action 4.
         */
        @Override
        public void onTaskFailed(DownloadObject object) {
            Logger2.logInfo("VideoDownloadController", "onSDFull");
            if (localCacheDisabled) {
                return;
            }
            if (object != null) {
                reportDownloadError(object, "0003");
                DownloadNotificationManager.getInstance(context).cancelUndoneNotification(object);
                DownloadNotificationManager.getInstance(context).createFinishNotification(object, ErrorMessages.getErrorMessage(object.errorCode));
                onDataSetChanged(4, null);
            }
        }

        /**
         * Start path. Stores the task, sends start statistics and snapshots mobile permission for
         * the progress path. A task whose downloadWay is not 3 also, when space is not short,
         * fetches star images, refreshes ZalmeLio and, except on low-end devices, preview sprites
         * on a worker thread, and gets a downloading notice. Images are requested at the end in
         * every case.
         */
        @Override
        public void onTaskProgress(final DownloadObject object) {
            if (object == null) {
                return;
            }

            Logger2.logDebug("VideoDownloadController", object.getFullName(), " onStart");

            updateTaskInCache(object, 0);
            BackgroundExecutor.getInstance().updateTask(object);
            handleStartedTask(object);
            DownloadControlHelper.setDownloading(true);
            isAllowMobile = DownloadExternalHelper.isMobileDownloadAllowed();
            Logger2.logDebug("VideoDownloadController", "initialize isAllowMobile:", isAllowMobile);

            if (object.downloadWay != 3) {
                if (!DownloadHelper.isSpaceInsufficientCached(object)) {
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            requestStarImages(object);
                            ZalmeLioHelper.refreshZalmeLio();
                            if (DeviceUtil.isLowEndDevice(QyContext.getAppContext())) {
                                return;
                            }
                            downloadPreImages(object);
                        }
                    },"requestStarImgAndName");
                } else {
                    Logger2.logInfo("VideoDownloadController", "storage less than 15M,do not request pre img");
                }
                if(!localCacheDisabled){
                    DownloadNotificationManager.getInstance(context).createDownloadingNotification(object);
                }
            }
            DownloadImgUtils.downloadImages(object, handler);
        }


        /**
         * Delete path: refreshes with action 2, passes the downloader's action to list observers,
         * reports unfinished started tasks to QoS, updates red dots, and cancels notices and
         * preview sprites. Each step logs the time since entry.
         */
        @Override
        public void onTasksUpdated(final List<DownloadObject> tasks, final int action) {
            Logger2.logInfo("VideoDownloadController", "onDelete>>complete");
            if (downloader == null) {
                return;
            }
            long beginTime = System.currentTimeMillis();
            onDataSetChanged(2, tasks);
            long currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete cost:", (currentTimeMillis - beginTime));

            notifyDownloadAction(action, tasks);
            currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete>>dismiss dialog cost:", (currentTimeMillis - beginTime));
            reportDeletedTasks(tasks);
            currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete>>deliver cost:", (currentTimeMillis - beginTime));
            ReddotHelper.setDownloadingCount(countRunningTasks());
            ReddotHelper.onDownloadDeleted(tasks);
            currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete>>reddot cost:", (currentTimeMillis - beginTime));
            DownloadNotificationManager.getInstance(context).cancelUndoneNotifications(tasks);
            currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete>>cancel undone cost:", (currentTimeMillis - beginTime));
            saveTasksLocal(tasks);
            currentTimeMillis = System.currentTimeMillis();
            Logger2.logDebug("VideoDownloadController", "on delete>>cancel pre img cost:", (currentTimeMillis - beginTime));
        }

        /**
         * Removes the alert notice when caching is enabled.
         */
        @Override
        public void onAllTasksFinished() {
            if(!localCacheDisabled){
                DownloadNotificationManager.getInstance(context).cancelAlertNotification();
            }
        }

        /**
         * Switch-to-cellular path. With pending work it may pause on low flow, then shows a toast
         * or sends a traffic statistic. A traffic user with valid traffic keeps downloading and
         * posts message 1 unless offline mode blocks background download; one with spent traffic
         * keeps going only when continuing is allowed. Every other case stops: traffic-stop
         * statistic, download inactive and a wireless alert. The episode refresh runs only when no
         * early return was taken.
         */
        @Override
        public void onResume() {
            flowDownloading = false;
            Logger2.logInfo("VideoDownloadController", "onNetworkNotWifi");
            if (downloader == null) {
                return;
            }
            DownloadControlHelper.resetNetworkState();
            boolean hasRunningTask = hasRunningOrDefaultTask();
            if (hasRunningTask) {
                if (!DownloadExternalHelper.isMobileDownloadAllowed() && !ZalmeLioHelper.isTrafficUser()) {
                    DownloadControlHelper.pauseOnLowFlow();
                }
                final String deliverFlow = ZalmeLioHelper.getWifiToCellularToast();
                if (!TextUtils.isEmpty(deliverFlow)) {
                    sendTrafficStart(ZalmeLioHelper.getDeliverFlowType());
                } else {
                    DownloadHelperImpl.getInstance().showPromptToast(context);
                }
                if (ZalmeLioHelper.isTrafficUser()) {
                    if (ZalmeLioHelper.isTrafficValid()) {
                        flowDownloading = true;
                        setDownloadActive(true);
                        // Download stays active even when offline mode keeps message 1 from being
                        // posted.
                        if (!offlineMode || DownloadExternalHelper.isBackDownloadAllowed()) {
                            handler.obtainMessage(1, null).sendToTarget();
                        }
                        return;
                    } else {
                        if (DownloadExternalHelper.isContinueDownloadOnNoTraffic()) {
                            setDownloadActive(true);
                            resumeAllTasks();
                            return;
                        }
                        Logger2.logInfo("VideoDownloadController", "insufficient traffic,pause download task");
                    }
                }
                sendTrafficStop();
                setDownloadActive(false);
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelAllActiveNotifications();
                    DownloadNotificationManager.getInstance(context).createWirelessAlertNotification();
                }
            } else {
                Logger2.logInfo("VideoDownloadController", "onNetworkNotWifi>>>no RunningTask");
            }
            refreshEpisodeSet();
        }

        /**
         * No-network path: with pending tasks, replaces active notices with a network alert and
         * notifies observers.
         */
        @Override
        public void onStop() {
            flowDownloading = false;
            Logger2.logInfo("VideoDownloadController", "onNoNetwork");
            if (hasRunningOrDefaultTask()) {
                Logger2.logInfo("VideoDownloadController", "onNoNetwork>>hasTaskRunningForIPC");
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelAllActiveNotifications();
                    DownloadNotificationManager.getInstance(context).createNetworkAlertNotification();
                }
                DownloadControlHelper.notifyNoNetwork();
            } else {
                Logger2.logInfo("VideoDownloadController", "onNoNetwork>>no RunningTask");
            }
        }

        /**
         * A single changed task is applied directly with callFlag 2; an empty list or two or more
         * tasks go through action 3.
         */
        @Override
        public void onQueueChanged(List<DownloadObject> objects, int action) {
            Logger2.logDebug("VideoDownloadController", "onUpdate key:", action);
            if(objects == null){
                return;
            }
            Logger2.logDebug("VideoDownloadController", "onUpdate:", objects);
            if (objects.size() == 1) {
                updateTaskInCache(objects.get(0), 2);
            } else {
                onDataSetChanged(3, objects);
            }
        }

        /**
         * Add path: refreshes with action 1, posts message 1, and when the ApkInfoUtil package
         * check fails, requests file sizes for the added tasks.
         */
        @Override
        public void onTasksRemoved(List<DownloadObject> list) {
            Logger2.logInfo("VideoDownloadController", "onAdd");
            if (downloader == null) {
                return;
            }
            onDataSetChanged(1, list);
            handler.obtainMessage(1, null).sendToTarget();
            if (!ApkInfoUtil.isQiyiPackage(context)) {
                requestDownloadSizes(list);
            }
        }

        /**
         * Load path: refreshes with action -1 and marks data loaded; when the download center has
         * a downloader creator it auto-starts through message 1 and shows the dialog. Mark info is
         * fetched either way.
         */
        @Override
        public void onDestroy2() {
            Logger2.logInfo("VideoDownloadController", "VideoDownloadController>>onLoad");
            onDataSetChanged(-1, null);
            dataLoaded = true;
            if (DownloadCenterService.getInstance(context).getHcdnCreator() != null) {
                Logger2.logInfo("VideoDownloadController", "onLoad auto start download");
                handler.obtainMessage(1, null).sendToTarget();
                showOfflineOrContinueDialog();
            } else {
                Logger2.logInfo("VideoDownloadController", "onLoad not auto start download");
            }
            fetchDownloadInfo();
        }

        /**
         * Wi-Fi path: clears the flow flag, and with pending tasks clears the alert, shows a
         * notice and resumes. It also requests pending episodes and, when configured, asks for the
         * next auto download.
         */
        @Override
        public void onNetworkWifi() {
            flowDownloading = false;
            Logger2.logInfo("VideoDownloadController", "onNetworkWifi");
            if (downloader == null) {
                return;
            }
            final boolean hasRunningTask = hasRunningOrDefaultTask();
            if(hasRunningTask){
                Logger2.logInfo("VideoDownloadController", "onNetworkWifi>>hasTaskRunningForIPC");
                if (!localCacheDisabled) {
                    DownloadNotificationManager.getInstance(context).cancelAlertNotification();
                }
                DownloadHelperImpl.getInstance().showNoticeToast(context);
                DownloadControlHelper.resumeOnWifi();
            }else{
                Logger2.logInfo("VideoDownloadController", "onNetworkWifi>>no RunningTask");
            }
            if (!TextUtils.isEmpty(AutoEntityManager.getInstance().getEpisodeSetId())) {
                Logger2.logInfo("VideoDownloadController", "has empty episode set,so request it!");
                AutoDownloadController.requestLatestEpisodes(AutoEntityManager.getInstance().getEpisodeSetId(), true);
            }
            // 在wifi下继续请求
            if (AutoDownloadConfig.getInstance().isNeedReqWhenHasNet()) {
                AutoDownloadController.handleAutoNextRequest(context,
                        DownloadCenterService.getInstance(context).getAutoDownloadCallback(), 0);
            }
        }

        /**
         * Prepare path: refreshes with action 6, then calls checkAndDownload with no object, which
         * applies the network checks before starting all tasks.
         */
        @Override
        public void onPrepare() {
            Logger2.logInfo("VideoDownloadController", "onPrepare");
            onDataSetChanged(6, null);
            checkAndDownload(null, true);
        }

        /**
         * Turning it on shows a network alert and a hint toast; turning it off removes the alert.
         */
        @Override
        public void setAutoDownload(boolean isAutoDownload) {
            if (isAutoDownload) {
                if(!localCacheDisabled){
                    DownloadNotificationManager.getInstance(context).cancelAllActiveNotifications();
                    DownloadNotificationManager.getInstance(context).createNetworkAlertNotification();
                }
                DownloadHelperImpl.getInstance().showHintToast(context);
            } else {
                if(!localCacheDisabled){
                    DownloadNotificationManager.getInstance(context).cancelAlertNotification();
                }
            }
        }

        /**
         * Reports 0005 for pending work unless a traffic user may keep downloading, either with
         * valid traffic or with continuing allowed.
         */
        @Override
        public void onClearAll() {
            if (hasRunningOrDefaultTask()) {
                if (ZalmeLioHelper.isTrafficUser()) {
                    if (ZalmeLioHelper.isTrafficValid()) {
                        return;
                    } else {
                        if (DownloadExternalHelper.isContinueDownloadOnNoTraffic()) {
                            return;
                        }
                    }
                }
                reportDownloadError(null, "0005");
            }
        }

        /**
         * Reports 0004 for tasks in numeric status 1 or 4.
         */
        @Override
        public void onRefresh() {
            reportDownloadError(null, "0004");
        }
    }
}
