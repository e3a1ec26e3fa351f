/*
 * Works out how a video download should be fetched, then hands the actual transfer to a delegate
 * task. Starting sends an info request, and its reply is copied into the download object. A dash
 * request follows; its reply fills in vid, size and key-value extras and is saved as dash.data in
 * the save directory. After that, startTask picks an HCDN (.qsv) or CDN (mp4) delegate, persists
 * the record through the DB executor and may start the delegate. Failed or unusable replies are
 * retried through a main-looper Handler, using message what 1 for the info request and 3 for the
 * dash request. Pause and abort stop the callbacks held in ifaceCallback and dashCallback, and the
 * end hooks clear ifaceCallback so a new start is accepted.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.http.DashUrlRequest;
import com.iqiyi.video.download.http.IfaceGetDownloadInfo;
import com.iqiyi.video.download.http.IfaceTask;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadModuleApis;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.velreren.baselib.utils.BugReporter;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import callback.TaskCallback;
import dash.coderate.CodeRateInfo;
import dash.coderate.DashCodeRateInfo;
import dash.coderate.DashErrorCodes;
import db.task.DbTaskExecutor;
import app.download.factory.DownloadHelperImpl;
import app.io.FileUtils;
import app.storage3.DownloadDanmakuHelper;
import app.storage3.DownloadExternalHelper;
import app.logging.Logger2;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.DownloadObject;
import downloaddb.UpdateRecordsTask;
import logging.ClickStatLogger;
import app.state3.ConnectionFlags;
import app.state3.CubeState;
import task.executor.BaseTaskExecutor;
import task.executor.DelegatingTaskExecutor;

public class MixDownloadTask extends DelegatingTaskExecutor<DownloadObject> {
    /**
     * Non-null from onStart2 until an end hook or pause/abort clears it; onStart2 refuses to run
     * while it is set, and onPause2/onAbort return false when it is null.
     */
    private IfaceCallback ifaceCallback;
    /**
     * Latest dash request callback, replaced by each requestDash call and stopped only together
     * with ifaceCallback on pause or abort.
     */
    private DashCallback dashCallback;
    private Context context;
    /**
     * Receives the UpdateRecordsTask submissions and is handed to every delegate built by
     * createTask.
     */
    private DbTaskExecutor taskListener;
    private Handler handler;

    public MixDownloadTask(Context context, DownloadObject task, int mode, DbTaskExecutor taskListener) {
        super(task, mode);
        this.context = context;
        this.taskListener = taskListener;
        // Bound to the main looper, so delayed retries run on the main thread whichever thread
        // scheduled them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what equals the sending callback's requestType: 1 resends the info request,
                // 3 resends the dash request, and any other value is ignored.
                switch (msg.what) {
                    case 1:
                        IfaceCallback callback = (IfaceCallback) msg.obj;
                        // A callback stopped by pause or abort after the message was queued is
                        // dropped here; this is how pending retries are cancelled without removing
                        // messages from the queue.
                        if (callback.isActive()) {
                            Logger2.debug("MixDownloadTask", "重试请求下载方式，开始发送iface请求!");
                            sendIfaceRequest(callback);
                        } else {
                            Logger2.debug("MixDownloadTask", "重试请求下载方式，但是被暂停!");
                        }
                        break;
                    case 3:
                        DashCallback callback1 = (DashCallback) msg.obj;
                        if (callback1.isActive()) {
                            Logger2.debug("MixDownloadTask", "重试请求下载方式，开始发送dash请求!");
                            sendDashRequest(callback1);
                        } else {
                            Logger2.debug("MixDownloadTask", "重试请求下载方式，但是被暂停!");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Uses the object's current status as the initial mode.
     */
    public MixDownloadTask(Context context, DownloadObject task, DbTaskExecutor taskListener) {
        this(context, task, task.getStatus(), taskListener);
    }

    /**
     * Recomputes the directory only when it is empty, deriving it from albumId and tvId joined by
     * an underscore (album 100, tv 200 gives key 100_200); a result that is still empty is left in
     * place.
     */
    private void ensureDownloadDir() {
        if (TextUtils.isEmpty(getTask().downloadFileDir)) {
            Logger2.debug("MixDownloadTask", "file dir is empty,infiniteRetry to get download path again");
            getTask().downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(getTask().albumId + "_" + getTask().tvId);
            if (!TextUtils.isEmpty(getTask().downloadFileDir)) {
                Logger2.log("MixDownloadTask", "get second downloadFileDir success = ", getTask().downloadFileDir);
            }
        }
    }

    /**
     * Maps a download way to a delegate: 8 gives HCDN, 0 gives mp4 over CDN, and any other value
     * yields null. Both delegates are created with mode 0.
     */
    private BaseTaskExecutor<DownloadObject> createTask(int way) {
        switch (way) {
            case 8:
                return new HcdnDownloadTask(context, getTask(), 0, taskListener);
            case 0:
                return new Mp4DownloadTask(context, getTask(), 0, taskListener);
            default:
                return null;
        }
    }

    /**
     * Chooses the delivery path in a fixed order: HCDN when checkValid accepts the info and an
     * HCDN creator exists, else CDN when info carries a vid, else the task ends with 3010. The
     * callback argument is not read here.
     */
    private void startTask(CodeRateInfo info, TaskCallback callback, boolean startNow) {
        boolean isHcdnDownloader = DownloadHelperImpl.getInstance().checkValid(info);
        if (isHcdnDownloader && DownloadCenterService.getInstance(context).getHcdnCreator() != null) {//HCDN下载
            // The HCDN branch checks the task's own vid, set by applyVideoInfo and the dash reply,
            // rather than info.vid; an empty vid reports 5004 and ends with 3011.
            if (!TextUtils.isEmpty(getTask().vid)) {
                Logger2.debug("MixDownloadTask", "HCDNDownloadTask vid不为空");
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式为：HCDNDownloadTask！");
                startQsvTask(startNow);
            } else {
                DownloadQosHelper.deliverObjectErrorCode(context, "5004", getTask());
                Logger2.debug("MixDownloadTask", "HCDNDownloadTask vid为空");
                Logger2.debug("MixDownloadTask", "HCDNDownloadTask，没有f4v地址,且vid为空");
                endWithError("3011", false);
            }
        } else if (!TextUtils.isEmpty(info.vid)) {
            ClickStatLogger.log("ADD_DOWNLOAD", "MixDownloadTask", "startMp4Task, vid=", info.vid, "isHCDNDownloader=",
                    DownloadHelperImpl.getInstance().checkValid(info), "getHCDNDownloaderCreator=",
                    DownloadCenterService.getInstance(context).getHcdnCreator() != null);
            Logger2.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式为：CdnDownloadTask！,mp4Url=", info.mp4Url);
            startCdnTask(context, info.mp4Url, startNow);
        } else {
            Logger2.debug("MixDownloadTask", "没有f4v,mp4地址,且cube加载失败");
            endWithError("3010", false);
        }
    }

    /**
     * Fallback once a request has used up its retries. Way 1 (info request) moves on to the dash
     * request, building a CodeRateInfo from the task's ids when none was kept. Way 3 (dash
     * request) still starts the transfer if a vid was already obtained, passing the callback's
     * active flag as startNow.
     */
    private void retryRequest(int way, CodeRateInfo info, IfaceCallback callback) {
        if (info == null) {
            info = new CodeRateInfo(getTask().albumId, getTask().tvId, getTask().res_type);
        }
        if (way == 1) {
            requestDash(info);
        } else if (way == 3) {
            if (!StringUtils2.isEmpty(info.vid)) {
                startTask(info, callback, callback.active);
            }
        }
    }

    /**
     * Each call creates a fresh DashCallback with retry count 0 and request type 3, so dash
     * retries are counted separately from the info request.
     */
    private void requestDash(CodeRateInfo info) {
        dashCallback = new DashCallback(0, 3, info);
        sendDashRequest(dashCallback);
    }

    /**
     * Copies the request parameters from the task. drmType, drmVersion and isDrmqV31 become the
     * limit fields, the dynamic range is parsed from kvMap, bid is derived from res_type, and rate
     * parameters are requested only when videoBizType is 1.
     */
    private void sendDashRequest(DashCallback callback) {
        String albumId = getTask().albumId;
        String tvId = getTask().tvId;
        int resType = getTask().res_type;
        String lid = getTask().lid;
        String cf = getTask().cf;
        String ct = getTask().ct;
        int drmType = getTask().drmType;
        int drmVersion = getTask().drmVersion;
        boolean drmv31 = getTask().isDrmqV31;
        DashUrlRequest request = DownloadHelperImpl.getInstance().createHttpClient();
        Logger2.verbose("MixDownloadTask", "req dash audio:", lid, ",", cf, ",", "ct");
        request.lid = lid;
        request.cf = cf;
        request.ct = ct;
        int dynamicRange = DashCodeRateInfo.parseDynamicRange(getTask().kvMap);
        request.dynamicRange = dynamicRange;
        request.bid = "" + DashCodeRateInfo.resTypeToBid(NumberUtils.toInt(resType, 0));
        request.limitType = drmType;
        request.limitValue = drmVersion;
        request.isLimited = drmv31;
        request.needsRateParams = getTask().videoBizType == 1;
        request.setRequestHeader(new Hashtable(2));
        // The callback's start time is 0 on the first attempt; after an unusable dash reply it
        // holds that reply's server time, which the retry sends.
        request.todoWithoutAppendParam(0, context, "dash", callback, albumId, tvId, resType, callback.getStartTime());
    }

    /**
     * Copies the info reply into the download object. imgUrl and payMark keep any value already
     * set, and the three display entries are written only when kvMap exists.
     */
    private void applyVideoInfo(CodeRateInfo info) {
        getTask().episode = info.episode;
        getTask().videoDuration = info.downloadCount;
        getTask().vid = info.vid;
        getTask().year = info.year;
        getTask()._pc = info.pcCount;
        getTask().danmakuStateOnAdd = info.danmuCtrl == 1;
        if (TextUtils.isEmpty(getTask().imgUrl)) {
            getTask().imgUrl = info.imgUrl;
        }
        getTask().f4vJsonUrl = info.f4vUrl;
        getTask().fDownloadRequestUrl = info.v2Img;
        getTask().ctype = info.videoCType;
        getTask().sourceId = info.sourceId;
        getTask().vipVideo = info.bossType;
        getTask().vipType = info.vipType;
        getTask().text = info.tvName;
        getTask().subTitle = info.subtitle;
        if (getTask().payMark == null) {
            getTask().payMark = info.payMark;
        }

        getTask().dl_cache_day = info.getDlCacheDay();
        getTask().cid = info.channelId;
        getTask().logo = info.getLogoMark();
        getTask().logo_position = info.getLogoPosition();
        getTask().logo_hidden = info.getLogoHidden();
        getTask().cpt_r = info.getCptRank();
        getTask().play_mode = info.getPlayMode();
        getTask().video_tail_start_point = info.videoTailStartPoint;
        getTask().bullet_num = info.bulletNum;
        if (getTask().kvMap != null) {
            getTask().kvMap.put("downloadAuth", info.downloadAuth);
            getTask().kvMap.put("display_main_title", info.mainTitle);
            getTask().kvMap.put("display_sub_title", info.subTitle);
        }
        // Display type defaults to single episode, and the first matching branch decides. For
        // example, blockId 2 with tvCount 30 gives TV_TYPE, and blockId 1 with pid 5 gives
        // VARIETY_TYPE. Channel 1 stays single episode; otherwise a non-empty playlist id gives
        // SPECIAL_TYPE, using the playlist's title, image and order.
        DownloadObject.DisplayType displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        if (info.blockId != 1 && info.tvCount > 1) {
            displayType = DownloadObject.DisplayType.TV_TYPE;
            getTask()._a_t = info.attrType;
            getTask().plistId = "";
        } else if (info.blockId == 1 && info.pid > 0) {
            displayType = DownloadObject.DisplayType.VARIETY_TYPE;
            getTask().clm = info.channelMark;
            getTask().plistId = "";
        } else if (info.channelId == 1) {
            getTask().plistId = "";
        } else if (!TextUtils.isEmpty(getTask().plistId)) {
            displayType = DownloadObject.DisplayType.SPECIAL_TYPE;
            getTask()._a_t = info.plistTitle;
            getTask().fDownloadRequestUrl = info.plistImg;
            getTask().episode = info.plistOrder;
        }
        getTask().displayType = displayType;
        Logger2.log("MixDownloadTask", "displayType = ", displayType);
        Logger2.log("MixDownloadTask", "name = ", getTask().getFullName());
        Logger2.log("MixDownloadTask", "info.v2_img = ", info.v2Img);
        Logger2.log("MixDownloadTask", "isVipVideo = ", getTask().isVip());
        Logger2.log("MixDownloadTask", "ctype = ", getTask().ctype);
        Logger2.log("MixDownloadTask", "sourceId = ", getTask().sourceId);
        Logger2.log("MixDownloadTask", "vipVideo = ", getTask().vipVideo);
        getTask().preImgUrl = info.preImgUrl;
        getTask().preImgRule = info.preImgRule;
        getTask().preImgInterval = info.preImgInterval;
        Logger2.log("MixDownloadTask", "pre_img_url = ", info.preImgUrl);
        Logger2.log("MixDownloadTask", "pre_img_rule = ", info.preImgRule);
        Logger2.log("MixDownloadTask", "pre_img_interval = ", info.preImgInterval);
        // Star support follows whether the reply carried star info; startCdnTask clears both
        // values again on the CDN path.
        getTask().starInfo = info.starInfo;
        if (!TextUtils.isEmpty(getTask().starInfo)) {
            getTask().supportStar = true;
        } else {
            getTask().supportStar = false;
        }
        Logger2.log("MixDownloadTask", "supportStar = ", getTask().supportStar);
    }

    @Override
    protected boolean onAbort() {
        if (ifaceCallback == null) {
            return false;
        }
        ifaceCallback.stop();
        ifaceCallback = null;
        if (dashCallback != null) {
            dashCallback.stop();
            dashCallback = null;
        }
        return true;
    }

    @Override
    protected boolean onEndError(String errorCode, boolean invokeCallback) {
        // Besides recording the code and logging status -1, clearing ifaceCallback lets a later
        // onStart2 run again.
        getTask().errorCode = errorCode;
        DownloadInfoMonitor.logStatus(context, getTask(), -1);
        ifaceCallback = null;
        return true;
    }

    @Override
    protected boolean onEndSuccess() {
        ifaceCallback = null;
        return true;
    }

    @Override
    protected boolean onPause2() {
        Logger2.log("MixDownloadTask", getTask().getFullName(), ",onPause()：MixDownloadTask！");
        if (ifaceCallback == null) {
            Logger2.debug("MixDownloadTask", "onPause()失败,mIfaceCallback为空");
            return false;
        }
        ifaceCallback.stop();
        ifaceCallback = null;
        if (dashCallback != null) {
            dashCallback.stop();
            dashCallback = null;
        }
        Logger2.log("MixDownloadTask", getTask().getFullName(), ",onPause()：MixDownloadTask！2");
        return true;
    }

    @Override
    protected boolean onStart2() {

        Logger2.log("MixDownloadTask", getTask().getFullName(), ",onStart()：MixDownloadTask！");
        Logger2.log("MixDownloadTask", "cube状态 = ", CubeState.getMode());
        Logger2.log("MixDownloadTask", "curl&hcdn是否同时加载失败 = ", CubeState.isPending());
        if (ifaceCallback != null) {
            Logger2.debug("MixDownloadTask", "onStart()失败，mIfaceCallback不是null！");
            return false;
        }
        DownloadQosHelper.deliverAdd(context, getTask());
        ensureDownloadDir();
        // Directory creation is posted to a job thread, so the info request is sent without
        // waiting for it.
        preCreateDownloadPath();
        Logger2.log("MixDownloadTask", "确定下载方式用的tvId:", getTask().tvId);
        ifaceCallback = new IfaceCallback(0, 1);
        sendIfaceRequest(ifaceCallback);
        Logger2.log("MixDownloadTask", getTask().getFullName(), ",onStart()：MixDownloadTask！2");
        return true;
    }

    private void preCreateDownloadPath() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-" + "createDir");
                File dir = new File(getTask().downloadFileDir);
                if (!dir.exists()) {
                    try {
                        // Storage is checked before mkdirs; a failed mkdirs is only logged and the
                        // download flow is not interrupted.
                        StorageManager.checkStorage(context, null);
                        boolean success = dir.mkdirs();
                        if (success) {
                            Logger2.log("MixDownloadTask", "MixDownload onstart create filedir success", dir
                                    .getAbsolutePath());
                        } else {
                            Logger2.log("MixDownloadTask", "MixDownload onstart create filedir fail", dir
                                    .getAbsolutePath());
                        }

                    } catch (SecurityException e) {
                        // A SecurityException from the storage check or from mkdirs is reported
                        // and swallowed.
                        ErrorReporter.logException(e);
                        Logger2.error("MixDownloadTask", "MixDownload onstart create filedir exception = ", dir
                                .getAbsolutePath());
                    }

                } else {
                    Logger2.info("MixDownloadTask", "file exist = " + dir.getAbsolutePath());
                }
            }
        }, "preCreateDownloadPath");
    }

    /**
     * Builds the info request with the login cookie pair, play core, net ip and id from the
     * external helper. A null playlist id is sent as an empty string, and the cache flag is 1 when
     * CubeState reports cached, otherwise 0.
     */
    private void sendIfaceRequest(IfaceCallback callback) {
        String albumId = getTask().albumId;
        String tvId = getTask().tvId;
        int res_type = getTask().res_type;
        String plistId = getTask().plistId != null ? getTask().plistId : "";
        IfaceGetDownloadInfo ifaceClient = new IfaceGetDownloadInfo();
        ifaceClient.setRequestHeader(new Hashtable(2));
        String[] cookies = DownloadExternalHelper.getLoginCookies();
        // Indexes 0 and 1 of the returned cookie array, so the helper must return at least two
        // entries.
        ifaceClient.setUserInfo(cookies[0], cookies[1]);
        ifaceClient.setPlayCore(DownloadExternalHelper.getPlayCore());
        ifaceClient.setNetIp(DownloadExternalHelper.getPpsNetIp());
        ifaceClient.setQiyiId(DownloadExternalHelper.getQiyiId());
        String curlStatus = CubeState.isCached() ? "1" : "0";
        ifaceClient.todo(context, "v_download", callback, albumId, tvId, res_type, curlStatus, plistId);
    }

    /**
     * A non-empty dash reply is written on a job thread after a 1000 ms delay. The continuation is
     * then posted to the main handler whether or not the write succeeded, and a failed write is
     * only reported. An empty reply writes no file and runs the continuation at once on the
     * calling thread.
     */
    private void saveDashData(final String dashData, final Runnable callback) {
        if (!TextUtils.isEmpty(dashData)) {
            JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final boolean success = writeDashFile();
                    handler.post(callback);
                    if (Logger2.isDebug()) {
                        Logger2.log("MixDownloadTask", success + " " + "dashData:", dashData);
                        Logger2.log("MixDownloadTask", "dashData.filePath:", getTask().getSaveDir() + "dash.data");
                    }
                    if (!success) {
                        BugReporter.report(new DLVException("saveDashData false"), "saveDashData false");
                    }
                }

                private boolean writeDashFile() {
                    // The file is named dash.data inside the task's save directory.
                    return FileUtils.writeFile(dashData, getTask().getSaveDir() + "dash.data");
                }
            }, 1000, "saveDashData");
        } else {
            Logger2.debug("MixDownloadTask", "dashData:isEmpty");
            callback.run();
        }
    }

    /**
     * Switches the task to way 8 with file name id plus ".qsv" and persists the updated record. It
     * then installs an HCDN delegate, which is started only when startNow is true.
     */
    private void startQsvTask(boolean startNow) {
        getTask().downloadWay = 8;
        getTask().fileName = getTask().getId() + ".qsv";
        final ArrayList<DownloadObject> list = new ArrayList<>();
        list.add(getTask());
        taskListener.submit(new UpdateRecordsTask(list, null));
        BaseTaskExecutor<DownloadObject> task = createTask(8);
        setDelegate(task);
        if (startNow) {
            getDelegate().start();
        }
    }

    /**
     * Same sequence for CDN: way 0, mp4Url as the request URL, star info cleared, record
     * persisted, and an mp4 delegate installed and optionally started.
     */
    private void startCdnTask(Context context, String mp4Url, boolean startNow) {
        DownloadQosHelper.deliverManualErrorCode(context, "5003");
        getTask().downloadWay = 0;
        getTask().downloadRequestUrl = mp4Url;
        getTask().starInfo = "";
        getTask().supportStar = false;
        final ArrayList<DownloadObject> list = new ArrayList<>();
        list.add(getTask());
        taskListener.submit(new UpdateRecordsTask(list, null));
        BaseTaskExecutor<DownloadObject> task = createTask(0);
        setDelegate(task);
        if (startNow) {
            getDelegate().start();
        }
    }

    /**
     * Callback for the info request and base class of the dash callback. requestType serves both
     * as the handler message what used for retries and as the way passed to retryRequest.
     */
    protected class IfaceCallback extends IfaceTask.TaskCallback implements TaskCallback {
        /**
         * 表示请求的类型
         */
        protected int requestType = 0;
        /**
         * Never set for the info request, so its retryRequest fallback rebuilds a CodeRateInfo
         * from the task; DashCallback sets it to the info reply.
         */
        protected CodeRateInfo info = null;
        /**
         * Sent with dash requests; updated from the server time of an unusable dash reply.
         */
        protected long startTime = 0;
        /**
         * Counts retries for null or unparsable replies (limit 6) and for network failures while
         * ConnectionFlags reports running.
         */
        protected int retryCount;
        /**
         * Counts bounded network retries while ConnectionFlags is not running. It is reset to 0
         * when an unbounded retry happens or the bound is reached.
         */
        protected int finiteRetryCount;
        /**
         * Written by stop and read by the handler and the post-save continuation; volatile makes
         * the write visible across threads.
         */
        protected volatile boolean active;

        private IfaceCallback(int retryCount, int requestType) {
            this.retryCount = retryCount;
            // Both counters start from the same value, which is 0 in every constructor call here.
            this.finiteRetryCount = retryCount;
            this.active = true;
            this.requestType = requestType;
        }

        @Override
        public void start(String url, String extra) {
            super.start(url, extra);
            DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Info, getTask().tvId, "req " + getTag(), "url:" + url);
        }

        @Override
        public void reportElapsed(long elapsed, String url) {
            super.reportElapsed(elapsed, url);
            DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Error, getTask().tvId, "req " + getTag(), "httpStatus:" + elapsed + "," + url);
        }

        @Override
        public void onFailure(HttpException error) {
            // The flag limits this error event to the first failure of this callback; later
            // failures still go through reportElapsed and scheduleRetry.
            if (!traceEnabled) {
                traceEnabled = true;
                DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Error, getTask().tvId, "req " + getTag(), "httpStatus:" + error);
            }
            reportElapsed(80110001L, String.valueOf(error));
            scheduleRetry();
        }

        @Override
        public void onSuccess(String data) {
            Logger2.log("MixDownloadTask", getTask().getFullName(), ":onPostExecuteCallBack");
            // A stopped callback ignores the reply, so a paused task does not go on to the dash
            // step.
            if (!isActive()) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，任务被cancel");
                return;
            }
            // A null reply has already been retried or ended inside checkResponse.
            if (!checkResponse(data)) {
                return;
            }

            String albumId = getTask().albumId;
            String tvId = getTask().tvId;
            int resType = getTask().res_type == -1 ? -1 : getTask().res_type;
            CodeRateInfo info = new CodeRateInfo(albumId, tvId, resType);
            boolean ok = info.parseCodeRateResult(data, 0);
            boolean emptyVid = TextUtils.isEmpty(info.vid);
            boolean emptyFdown = TextUtils.isEmpty(info.f4vUrl);

            // A parse failure, or a reply with neither vid nor f4v URL, goes to handleInfo, which
            // either ends the task for a download ban or retries.
            if (!ok || (emptyVid && emptyFdown)) {
                // The raw reply and URL are logged only once per callback.
                if (!autoRetry) {
                    autoRetry = true;
                    DownloadInfoMonitor.logMessage("[" + data + "@" + url + "]\n");
                }
                reportElapsed(80110003L, data);
                handleInfo(info);
            } else {
                // On a usable reply, the metadata is applied and the dash request is sent with
                // this info; danmaku is fetched only when danmuCtrl is 1.
                applyVideoInfo(info);
                requestDash(info);
                if (info.danmuCtrl == 1) {
                    DownloadDanmakuHelper.downloadDanmaku(MixDownloadTask.this.context, getTask());
                } else {
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ", 云控不下载弹幕！！！");
                }
            }
        }

        public boolean isActive() {
            return active;
        }

        public void stop() {
            active = false;
        }

        public String getTag() {
            return "iface2";
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * For a null reply, schedules a retry of the same request type while fewer than 6 retries
         * were used, and returns false. At the limit it ends with 3001 and runs the retryRequest
         * fallback. An empty string counts as a reply and passes.
         */
        protected boolean checkResponse(String data) {
            if (data == null) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，返回数据位空！");
                if (retryCount < 6) {
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">infinite retry:", retryCount);
                    retryCount++;
                    Message message = handler.obtainMessage(requestType, this);
                    Random random = new Random();
                    // The delay is computed from the already incremented count, so the first retry
                    // uses count 1.
                    int delay = DownloadHelper.computeRetryDelay(random, retryCount);
                    handler.sendMessageDelayed(message, delay);
                } else {
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">infinite retry over");
                    endWithError("3001", true);
                    retryRequest(requestType, info, this);
                }
                return false;
            }
            return true;
        }

        /**
         * On a download ban, VIP content (pcCount above 0) ends with 0011 when the user is not
         * logged in, 0008 when not VIP, and otherwise 3007; other content ends with 3004. Without
         * a ban, the info request is retried up to 6 times, then ends with 3002 and falls back
         * through retryRequest.
         */
        private void handleInfo(CodeRateInfo info) {
            Logger2.log("MixDownloadTask", "info.forbidDownload = ", info.forbidDownload);
            if (info.forbidDownload) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), "，服务器禁止下载！");
                if (info.pcCount > 0) {
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">>VIP视频，服务器禁止下载");
                    if (!DownloadExternalHelper.hasLoginCookie()) {
                        Logger2.log("MixDownloadTask", getTask().getFullName(), "--用户未登陆，下载VIP影片");
                        endWithError("0011", true);
                        return;
                    }
                    if (!DownloadExternalHelper.isVip()) {
                        Logger2.log("MixDownloadTask", getTask().getFullName(), "--不是VIP用户，下载VIP电影");
                        endWithError("0008", true);
                        return;
                    }
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">>VIP视频，禁止下载");
                    endWithError("3007", true);
                } else {
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">>普通视频，禁止下载");
                    endWithError("3004", true);
                }
            } else if (retryCount < 6) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry time:", retryCount);
                retryCount++;
                // Message what is fixed at 1 here, which matches the info request's type.
                Message message1 = handler.obtainMessage(1, this);
                Random random1 = new Random();
                int delay1 = DownloadHelper.computeRetryDelay(random1, retryCount);
                handler.sendMessageDelayed(message1, delay1);
            } else {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry over");
                endWithError("3002", true);
                // Passes the field, not the parameter, so for the info callback the fallback
                // receives null and rebuilds the info from the task.
                retryRequest(requestType, this.info, this);
            }
        }

        /**
         * Retries after a network failure. While ConnectionFlags reports running, retries are
         * unlimited and the bounded counter is reset. Otherwise getBoundedRetryDelay with limit 18
         * supplies delays until it returns -1, which ends the task with 0001 and runs the
         * fallback.
         */
        private void scheduleRetry() {
            Message message = handler.obtainMessage(requestType, this);
            Random random = new Random();
            if (ConnectionFlags.isRunning()) {
                int delay = DownloadHelper.getRetryDelay(random, retryCount);
                // Resetting here means a later switch to bounded mode starts its count from 0.
                finiteRetryCount = 0;
                retryCount++;
                handler.sendMessageDelayed(message, delay);
                Logger2.log("MixDownloadTask", getTask().getFullName(), ">infinite time:", delay, ">infiniteRetry:",
                        retryCount);
            } else {
                int delay = DownloadHelper.getBoundedRetryDelay(random, finiteRetryCount, 18);
                if (delay == -1) {
                    finiteRetryCount = 0;
                    endWithError("0001", true);
                    retryRequest(requestType, info, this);
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">finite infiniteRetry over");
                } else {
                    finiteRetryCount++;
                    handler.sendMessageDelayed(message, delay);
                    Logger2.log("MixDownloadTask", getTask().getFullName(), ">finite time:", delay, ">infiniteRetry:",
                            finiteRetryCount);
                }
            }

        }
    }

    /**
     * Dash request callback with requestType 3. It reuses the parent's retry and failure handling
     * and carries the info reply that the transfer is later started with.
     */
    private class DashCallback extends IfaceCallback {

        private DashCallback(int retryCount, int requestType, CodeRateInfo info) {
            super(retryCount, requestType);
            this.info = info;
        }

        @Override
        public String getTag() {
            return "dash";
        }

        @Override
        public void onSuccess(String data) {
            Logger2.log("MixDownloadTask", getTask().getFullName(), ":onPostExecuteCallBack");

            if (!isActive()) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",确定下载方式时，任务被cancel");
                return;
            }
            if (!checkResponse(data)) {
                return;
            }
            String albumId = getTask().albumId;
            String tvId = getTask().tvId;
            int resType = getTask().res_type == -1 ? -1 : getTask().res_type;
            boolean isDolbyVision = getTask().isDolbyVision;
            int drmType = getTask().drmType;
            boolean isHDR = getTask().isHDR;

            // The parser receives the task's ids, lid, resolution, Dolby Vision and HDR flags, DRM
            // type and kvMap.
            DashCodeRateInfo dashInfo = new DashCodeRateInfo(albumId, tvId, getTask().lid, resType, isDolbyVision, drmType, isHDR, getTask().kvMap);
            int state = dashInfo.parseResponse(data);
            Logger2.log("MixDownloadTask", "Dash state,", state);

            boolean emptyVid = TextUtils.isEmpty(dashInfo.videoId);

            // Statuses known to DashErrorCodes end the task at once with a formatted code and no
            // retry; status 725 also asks the download service for a DRM v5 certificate.
            if (DashErrorCodes.isKnownError(dashInfo.status)) {
                Logger2.log("MixDownloadTask", "DashCodeSt,", dashInfo.status);
                recordDashError(data);
                reportElapsed(80110002L, dashInfo.status + "_" + albumId + "_" + tvId);
                endWithError(DashErrorCodes.formatErrorCode(dashInfo.status), true);
                if (dashInfo.status == 725) {
                    Logger2.debug("MixDownloadTask", " st == 725. notify requestDrmV5Cert.");
                    DownloadModuleApis.getDownloadServiceApi().requestDrmV5Cert();
                }
            } else if (state != 0 || emptyVid) {
                startTime = dashInfo.serverTime;
                recordDashError(data);
                reportElapsed(80110003L, data);
                handleDashError(state);
            } else {
                // On success, vid, size and logo data go into both info and the task, so startTask
                // finds a vid whichever one it checks.
                info.vid = dashInfo.videoId;
                info.length = dashInfo.videoSize;
                info.setLogoMark(dashInfo.hasWatermark);
                info.setLogoHidden(dashInfo.logoHash);
                info.setLogoPosition(dashInfo.logoPos);
                getTask().vid = dashInfo.videoId;
                getTask().audioVid = dashInfo.audioVideoId;
                getTask().isDubi = dashInfo.isDolby;
                getTask().fileSize = dashInfo.videoSize;
                getTask().logo = dashInfo.hasWatermark;
                getTask().logo_hidden = dashInfo.logoHash;
                getTask().logo_position = dashInfo.logoPos;
                getTask().dr = dashInfo.dynamicRange;
                // 已有kv时合并，否则直接使用返回的kv
                if (getTask().kvMap != null) {
                    getTask().kvMap.putAll(dashInfo.extras);
                } else {
                    getTask().kvMap = dashInfo.extras;
                }
                getTask().res_type = dashInfo.resType;
                // cpt_r is -1 by default, 1 for exclusive and 3 for produced; produced wins when
                // both are set because it is assigned last.
                getTask().cpt_r = -1;
                if (dashInfo.exclusive == 1) {
                    getTask().cpt_r = 1;
                }
                if (dashInfo.isProduced == 1) {
                    getTask().cpt_r = 3;
                }
                // The transfer starts only after the dash reply has been saved (or found empty),
                // and only if the callback was not stopped meanwhile; active is passed as
                // startNow.
                saveDashData(dashInfo.responseJson, new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            Logger2.log("MixDownloadTask", getTask().getFullName(), ",saveDashData后，任务被cancel");
                            return;
                        }
                        startTask(info, DashCallback.this, active);
                    }
                });
            }
        }

        private void recordDashError(String data) {
            // Shares the once-only flag with the parent's logging, so the raw reply and URL are
            // logged at most once per callback.
            if (!autoRetry) {
                autoRetry = true;
                DownloadInfoMonitor.logMessage("[" + data + "@" + url + "]\n");
            }
        }

        /**
         * State 1 skips retries; other states retry up to 6 times with message what 3. When
         * retries stop, 3002 is raised only if info has no vid, and retryRequest then starts the
         * transfer if a vid exists. For example, a seventh failure with state 2, when the info
         * reply had already set a vid, skips 3002 and starts the transfer.
         */
        private void handleDashError(int state) {
            if (state == 1) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry over");
                if (StringUtils2.isEmpty(info.vid)) {
                    endWithError("3002", true);
                }
                retryRequest(requestType, info, this);
            } else if (retryCount < 6) {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry time:", retryCount);
                retryCount++;
                Message message = handler.obtainMessage(3, this);
                Random random = new Random();
                int delay = DownloadHelper.computeRetryDelay(random, retryCount);
                handler.sendMessageDelayed(message, delay);
            } else {
                Logger2.log("MixDownloadTask", getTask().getFullName(), ",parse error,retry over");
                if (StringUtils2.isEmpty(info.vid)) {
                    endWithError("3002", true);
                }
                retryRequest(requestType, info, this);
            }
        }
    }
}
