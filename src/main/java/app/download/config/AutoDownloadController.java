/*
 * Decides when to ask the server for new episodes of albums with automatic download switched on,
 * then turns the reply into download tasks and stored state. handleAutoNextRequest checks battery
 * and Wi-Fi and builds the query with buildUpdateEpisodeUrl. Its callback runs parseResult, which
 * stores the request_ctl timing through parseRequestControl and passes each album to
 * parseAlbumUpdate and addEpisodes; these call the listener's onAddEpisode and update reserve
 * bookings. requestLatestEpisodes only records each album's newest episodes through
 * parseLatestEpisodes and queues no downloads. State shared across calls lives in the
 * AutoDownloadConfig and AutoEntityManager singletons and the static retryCount.
 */
package app.download.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.http.DashUrlRequest;
import com.iqiyi.video.download.http.DownloadMarkInfo;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.PingbackUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.api.adddownload.IAddDownloadApi;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.v2.ModuleManager;

import app.download3.DownloadSettingsImpl;
import app.state3.CubeState;
import app.storage3.DownloadExternalHelper;
import app.screen.ScreenUtils2;
import download.message.DownloadControlHelper;
import app.logging.Logger2;
import app.device.DeviceInfo;

/**
 * Used only through static methods; its one piece of state of its own is retryCount, and
 * everything else persists through the AutoDownloadConfig and AutoEntityManager singletons.
 */
public class AutoDownloadController {
    /**
     * Attempts made in the current retry sequence. handleAutoNextRetry pre-increments it, so the
     * first retry sends retry=1. It drops back to 0 when no switched-on album is left or when a
     * reply carries a retry_time of 0.
     */
    private static int retryCount;


    /**
     * Sends the full update request. A retry of 0 marks a first attempt, which also sends the
     * autodownload_dsqq pingback, and a positive value is a retry count. The value goes into the
     * url and down to addEpisodes. The method returns before sending anything on low battery,
     * without Wi-Fi, or when no album is switched on. The reply arrives asynchronously through the
     * callback.
     */
    public static void handleAutoNextRequest(final Context context, final AutoEntityManager.DownloadTaskListener listener, final int retry) {
        Logger2.d("AutoDownloadController", "handleAutoNextRequest:", retry);
        logDebug("handleAutoNextRequest:" + retry);
        DeviceUtil.BatteryInfo batteryInfo = DeviceUtil.getBatteryInfo(context);
        // The float cast matters because integer division of level by scale would give 0 for any
        // level below scale. For example, level 15 and scale 100 give 0.15 and stop the request,
        // while 25 and 100 give 0.25 and let it go on. A scale of 0 is excluded so there is no
        // division by zero. A null battery info lets the request proceed.
        if (batteryInfo != null && batteryInfo.scale != 0 && batteryInfo.status != 2 &&
                ((float) batteryInfo.level / batteryInfo.scale) < 0.2f) {
            Logger2.d("AutoDownloadController", "handleAutoNextRequest batteryInfo:", batteryInfo.toString());
            logDebug("handleAutoNextRequest batteryInfo:" + batteryInfo.toString());
            // Only the battery text is stored here. No owed flag is set, unlike in the Wi-Fi case,
            // so checkPending will not repeat this request on that account.
            DownloadSettingsImpl.getInstance().setAutoNextBatteryInfo(String.valueOf(batteryInfo));
            return;
        }
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        // Any state other than Wi-Fi defers the request, including mobile data and no network. The
        // flag makes a later checkPending call this method again with retry 0.
        if (networkStatus != NetworkStatus.WIFI) {
            Logger2.i("AutoDownloadController", "handleAutoNextRequest has no wifi,so wait ,when has net then request!");
            logDebug("handleAutoNextRequest has no wifi,so wait ,when has net then request!");
            AutoDownloadConfig.getInstance().setNeedReqWhenHasNet(true);
            return;
        }

        Logger2.i("AutoDownloadController", "handleAutoNextRequest has wifi!");
        logDebug("handleAutoNextRequest has wifi!");
        // The flag is cleared before sending, so a checkPending call made while this request is in
        // flight does not start a second one.
        AutoDownloadConfig.getInstance().setNeedReqWhenHasNet(false);
        // A comma-separated list of album ids; parseResult splits it on "," and handles each id in
        // turn.
        final String switchIds = AutoEntityManager.getInstance().getAutoAlbumIds();

        // An empty list ends the retry sequence. The counter is reset, the stored entities are
        // cleared and the retry interval is set to 0, so checkPending's retry branch stays off
        // until a reply sets a new interval.
        if (TextUtils.isEmpty(switchIds)) {
            //没有节目或者所有的节目更新请求成功
            Logger2.i("AutoDownloadController", "local has no switch on or all episode update success!");
            logDebug("local has no switch on or all episode update success!");
            retryCount = 0;
            AutoEntityManager.getInstance().clearAutoEntities();
            AutoDownloadConfig.getInstance().setNextRetryTime(0);
            logDebug("cancel retry alarm and set next retry time 0!");
            return;
        }

        String variety_last_ids = AutoEntityManager.getInstance().getLastVarietyIds(switchIds);
        Logger2.d("AutoDownloadController", "variety_last_ids:", variety_last_ids);
        logDebug("variety_last_ids2:" + variety_last_ids);
        // Always asks for both updates and request_ctl, so every reply on this path can refresh
        // the request and retry timing in parseRequestControl.
        final String requesturl = buildUpdateEpisodeUrl(switchIds, variety_last_ids, "updates,request_ctl", retry);
        Logger2.d("AutoDownloadController", "requeturl:", maskCookie(requesturl));
        logDebug("requeturl:" + maskCookie(requesturl));
        // maxRetry(3) is the network library's own retry for a single request, separate from the
        // retryCount sequence. Common parameters are appended by the explicit addCommonParams
        // call, and automatic adding is disabled on the builder.
        Request request = new Request.Builder<JSONObject>()
                .maxRetry(3)
                .url(CommonParams.addCommonParams(QyContext.getAppContext(), requesturl, 3))
                .parser(new JsonResponseConvert())
                .disableAutoAddParams()
                .build(JSONObject.class);
        // sendRequest returns at once. The pingbacks below are therefore sent when the request is
        // queued, not when the reply comes back.
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    logDebug(response.toString());
                }
                // A null reply is passed on too; parseResult only logs it.
                parseResult(context, listener, switchIds, response, retry);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                if (httpException != null) {
                    Logger2.d("AutoTools", "fail reason:", httpException.getLocalizedMessage());
                    logDebug("fail reason:" + httpException.getLocalizedMessage());
                    NetworkResponse response = httpException.getNetworkResponse();
                    if (response != null) {
                        Logger2.d("AutoTools", "fail code:", response.statusCode);
                        logDebug("fail code:" + httpException.getNetworkResponse().statusCode);
                    }
                }
            }
        });

        // Only the first attempt reports autodownload_dsqq; every attempt, first or retry, reports
        // autodownload_qqgx.
        if (retry == 0) {
            ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("autodownload_dsqq");
            clickPingbackStatistics.rpage = "download_auto";
            PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
        }

        ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("autodownload_qqgx");
        clickPingbackStatistics.rpage = "download_auto";
        PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
    }

    /**
     * Makes an automatic-download request that is owed: one put off for want of Wi-Fi, or a retry
     * while the server's retry sequence is still on (a retry interval is stored). The download
     * service's callback adds what is found.
     */
    public static void checkPending(Context context) {
        // The owed Wi-Fi request takes priority. One call runs at most one of the two paths, and
        // the retry path runs only while the stored retry interval is positive.
        AutoEntityManager.DownloadTaskListener listener = DownloadCenterService.getInstance(context).getAutoDownloadCallback();
        if (AutoDownloadConfig.getInstance().isNeedReqWhenHasNet()) {
            logDebug("checkPending: request owed since no wifi");
            handleAutoNextRequest(context, listener, 0);
            return;
        }
        if (AutoDownloadConfig.getInstance().getNextRetryTime() > 0) {
            logDebug("checkPending: retry sequence on");
            handleAutoNextRetry(context, listener);
        }
    }

    /**
     * The counter is raised before use, so retry 0 stays reserved for first attempts. After two
     * retries the next call sends retry=3.
     */
    public static void handleAutoNextRetry(Context context, AutoEntityManager.DownloadTaskListener listener) {
        Logger2.d("AutoDownloadController", "handleAutoNextRetry ", ++retryCount, " times retry!");
        logDebug("handleAutoNextRetry " + retryCount + " times retry!");
        handleAutoNextRequest(context, listener, retryCount);
    }

    /**
     * Rebuilds the album's reservations without those whose order equals originOrder and saves the
     * result. If no entity exists, nothing is saved. For example, reserved orders {3, 4, 5} with
     * originOrder 4 become {3, 5}.
     */
    private static void deleteReserveDownload(String aid, int originOrder) {
        Logger2.e("AutoTools", "deleteReserveDownload ", aid, " ", originOrder);
        AutoEntity entry = AutoEntityManager.getInstance().getEntity(aid);
        // 删除预约订单
        Set<_SD> reserveEpisodes = new HashSet<>();
        if (entry != null) {
            Set<_SD> episodeInfoSet = entry.reserveEpisodes;
            for (_SD episodeInfo : episodeInfoSet) {
                if (episodeInfo.order != originOrder) {
                    reserveEpisodes.add(episodeInfo);
                }
            }
            AutoEntityManager.getInstance().saveReserveEpisodes(aid, reserveEpisodes);
        }
    }

    /**
     * Drops every reservation of the album by saving an empty set, but only when the album has an
     * entity.
     */
    private static void deleteVarietyMovieReserveDownload(String aid) {
        logDebug(aid + " deleteVarietyMovieReserveDownload!");
        Logger2.d("AutoTools", "deleteVarietyMovieReserveDownload ", aid);
        AutoEntity entry = AutoEntityManager.getInstance().getEntity(aid);
        // 删除预约订单
        if (entry != null) {
            Set<_SD> reserveEpisodes = new HashSet<>();
            AutoEntityManager.getInstance().saveReserveEpisodes(aid, reserveEpisodes);
        }
    }

    /**
     * Reports whether the album has a reservation for this episode order. An order of 0 or less
     * never matches, so an episode whose _od is missing, which optInt reads as 0, never counts as
     * reserved.
     */
    private static boolean hasReserveDownload(String aid, int originOrder) {
        Logger2.e("AutoTools", "hasReserveDownload ", aid, " ", originOrder);
        if (originOrder <= 0) {
            return false;
        }

        AutoEntity entry = AutoEntityManager.getInstance().getEntity(aid);
        if (entry != null) {
            Set<_SD> episodeInfoSet = entry.reserveEpisodes;
            for (_SD episodeInfo : episodeInfoSet) {
                if (episodeInfo.order == originOrder) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A lighter path that records each album's current episodes as saved state without queuing
     * downloads. It is skipped only when the network is off, not merely off Wi-Fi. When needUpdate
     * is false, the reply is used only for request timing.
     */
    public static void requestLatestEpisodes(final String aids, final boolean needUpdate) {
        Logger2.i("AutoTools", "requestLatestEpisodes execute!");
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(QyContext.getAppContext());
        if (NetworkStatus.OFF == networkStatus) {
            Logger2.i("AutoTools", "requestLatestEpisodes no net!");
            return;
        }

        // Passed to the parser as well, so the parser knows whether request_ctl was asked for.
        final StringBuffer contentType = new StringBuffer();
        contentType.append("updates");

        Calendar currentTime = Calendar.getInstance();
        long nextReqTime = AutoDownloadConfig.getInstance().getNextRequestTime();
        Calendar mNextRequestCalendar = Calendar.getInstance();
        mNextRequestCalendar.setTimeInMillis(nextReqTime);
        // request_ctl is requested once the stored next-request time has passed, or whenever
        // needUpdate is false. For example, with the stored time at 10:00, a call at 10:05 sends
        // "updates,request_ctl". A call at 9:55 with needUpdate true sends "updates" only.
        if ((currentTime.compareTo(mNextRequestCalendar) > 0) || !needUpdate) {
            Logger2.i("AutoTools", "requestLatestEpisode:currentTime>mNextRequestCalendar or needUpdateEpisode is false!");
            contentType.append(",");
            contentType.append("request_ctl");
        }

        Logger2.d("AutoTools", "requestLatestEpisodes>>contentType:", contentType.toString());

        // The empty check comes after the network and timing work, but when it fails nothing is
        // sent.
        if (TextUtils.isEmpty(aids)) {
            Logger2.i("AutoTools", "requestLatestEpisodes albumIds is empty!");
            return;
        }
        String variety_last_ids = AutoEntityManager.getInstance().getLastVarietyIds(aids);
        Logger2.d("AutoTools", "variety_last_ids:", variety_last_ids);
        logDebug("variety_last_ids:" + variety_last_ids);
        final String requesturl = buildUpdateEpisodeUrl(aids, variety_last_ids, contentType.toString(), 0);
        // These are the requested ids. The reply's updates object may key albums differently;
        // keys_map translates between the two.
        final String[] ids = aids.split(",");
        // callBackOnWorkThread is set here and not in handleAutoNextRequest, so this parsing runs
        // on the thread that builder option selects.
        Request request1 = new Request.Builder<JSONObject>()
                .url(CommonParams.addCommonParams(QyContext.getAppContext(), requesturl, 3))
                .maxRetry(3)
                .parser(new JsonResponseConvert())
                .callBackOnWorkThread()
                .disableAutoAddParams()
                .build(JSONObject.class);
        request1.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                parseLatestEpisodes(jsonObject, needUpdate, ids, contentType);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (e != null) {
                    Logger2.d("AutoTools", "fail reason:", e.getLocalizedMessage());
                    logDebug("fail reason:" + e.getLocalizedMessage());
                    NetworkResponse response = e.getNetworkResponse();
                    if (response != null) {
                        Logger2.d("AutoTools", "fail code:", response.statusCode);
                        logDebug("fail code:" + e.getNetworkResponse().statusCode);
                    }
                }
            }
        });
    }

    /**
     * Builds, for each album that isAlbumComplete reports as not complete, a set of "aid_tvid"
     * keys for the episodes in the reply and saves it as a new enabled entity with the reply's
     * album date. It then stores req_time when asked. setUpdated(false) runs even when the reply
     * is null.
     */
    private static void parseLatestEpisodes(JSONObject jsonObject, boolean needUpdate, String[] ids, StringBuffer contentType) {
        if (jsonObject != null) {
            Logger2.d("AutoTools", "requestLatestEpisodes>>result:", jsonObject);
            logDebug("requestLatestEpisodes->result:" + jsonObject);

            JSONObject updatesObj = jsonObject.optJSONObject("updates");
            //返回给回来的key 是不和请求的key一样
            JSONObject keysObj = jsonObject.optJSONObject("keys_map");
            //解析节目的最新一集
            if (updatesObj != null && needUpdate) {
                for (int n = 0; n < ids.length; n++) {
                    if (!AutoEntityManager.getInstance().isAlbumComplete(ids[n])) {
                        Set<String> currData = new HashSet<>();
                        Logger2.d("AutoTools", "origin aid :", ids[n]);
                        logDebug("origin aid :" + ids[n]);
                        String aid = ids[n];
                        // optString falls back to the requested id when no mapping exists. For
                        // example, a request for "123" with keys_map {"123":"456"} reads
                        // updates["456"], and without keys_map it reads updates["123"].
                        if (keysObj != null) {
                            aid = keysObj.optString(ids[n], ids[n]);
                        }
                        Logger2.d("AutoTools", "now aid :", aid);
                        logDebug("now aid :" + aid);
                        String curDateStr = "";
                        JSONObject albumIdObj = updatesObj.optJSONObject(aid);

                        if (albumIdObj != null) {
                            JSONArray tvidArray = albumIdObj.optJSONArray("tvids");
                            curDateStr = albumIdObj.optString("fst_time_album");
                            if (tvidArray != null) {
                                Set<_SD> reserveEpisodes = new HashSet<>();
                                // The entity is looked up by the requested id, not the mapped one,
                                // because entities are stored under the requested ids.
                                AutoEntity autoEntity = AutoEntityManager.getInstance().getEntity(ids[n]);
                                if (autoEntity != null) {
                                    reserveEpisodes.addAll(autoEntity.reserveEpisodes);
                                }
                                for (int i = 0; i < tvidArray.length(); i++) {
                                    JSONObject tvidObj = tvidArray.optJSONObject(i);
                                    if (tvidObj != null) {
                                        String tvid = tvidObj.optString("tvid");
                                        int od = tvidObj.optInt("_od");
                                        if (!TextUtils.isEmpty(tvid)) {
                                            // When the album has reservations, episodes whose _od
                                            // equals a reserved order are left out of the saved
                                            // set. Without reservations, every non-empty tvid is
                                            // included.
                                            if (autoEntity != null && autoEntity.hasReserve) { //说明有提前预约的
                                                boolean inNotify = false;
                                                for (_SD episode : reserveEpisodes) {
                                                    if (episode.order == od) {
                                                        inNotify = true;
                                                    }
                                                }
                                                if (!inNotify) {
                                                    // Keys use the mapped id and trimmed parts; for
                                                    // example, aid "456" and tvid " 789" give "456_789".
                                                    String tval = aid.trim() + "_" + tvid.trim();
                                                    currData.add(tval.trim());
                                                    Logger2.d("AutoTools", "add reserve episode:", tval);
                                                    logDebug("add reserve episode = " + tval);
                                                }
                                            } else {
                                                String tval = aid.trim() + "_" + tvid.trim();
                                                currData.add(tval.trim());
                                                Logger2.d("AutoTools", "add episode:", tval);
                                                logDebug("add episode = " + tval);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Nothing is saved for an album that yields no keys. The new entity is
                        // created with the requested id and only enabled, episodes and latestDate
                        // set here.
                        if (currData.size() > 0) {
                            AutoEntity e = new AutoEntity(ids[n]);
                            e.enabled = true;
                            e.episodes = currData;
                            e.latestDate = curDateStr; //存起来第一次请求到的上传时间更新最新下载时间
                            Logger2.d("AutoTools", "AutoEntity:", e);
                            logDebug("AutoEntity:" + e);
                            AutoEntityManager.getInstance().saveEntity(e);
                        }
                    }
                }
            }

            // req_time is stored only when request_ctl was requested and the value is positive. By
            // contrast, parseRequestControl stores whatever value arrives, including 0.
            if (contentType.toString().contains("request_ctl")) {
                JSONObject requestControlObj = jsonObject.optJSONObject("request_ctl");
                if (requestControlObj != null) {
                    long nextTryCycle = requestControlObj.optLong("req_time");
                    if (nextTryCycle > 0) {
                        AutoDownloadConfig.getInstance().setNextRequestTime(nextTryCycle);
                    }
                }
            }
        }
        AutoEntityManager.getInstance().setUpdated(false);
    }

    /**
     * Applies request_ctl before any album, then passes each requested id to parseAlbumUpdate and
     * counts albums that queued at least one download. The log shows albums without a download
     * over the total; for example, three albums with one success log "2/3".
     */
    private static void parseResult(Context context, AutoEntityManager.DownloadTaskListener listener, String aids, JSONObject jObj, int retry) {
        String logstr = "";
        if (jObj == null) {
            logstr = "parseResult>>jsonObject is null";
            Logger2.i("AutoDownloadController", "parseResult>>jsonObject is null");
        } else {
            Logger2.d("AutoDownloadController", "parseResult:", jObj);
            logDebug("parseResult:" + jObj);
            String[] aidArray = aids.split(",");
            int success = 0;

            JSONObject request_ctl = jObj.optJSONObject("request_ctl");
            parseRequestControl(request_ctl);

            JSONObject keys_map = jObj.optJSONObject("keys_map");
            JSONObject updates = jObj.optJSONObject("updates");
            for (int index = 0; index < aidArray.length; index++) {
                Logger2.d("AutoTools", "parseResult:aid:", aidArray[index]);
                logDebug("parseResult:aid=" + aidArray[index]);
                int ac = parseAlbumUpdate(context, listener, updates, aidArray[index], retry, keys_map);
                if (ac > 0) { //说明更新成功了
                    success++;
                }
            }
            Logger2.d("AutoDownloadController", "parseReqult has", (aidArray.length - success), "/", aidArray.length);
            logstr = "parseReqult has" + (aidArray.length - success) + "/" + aidArray.length;
        }
        logDebug(logstr);
    }

    /**
     * Missing keys read as 0 through optLong. A retry_time of 0 ends the retry sequence, because
     * checkPending sees no positive interval and the counter is reset. The values are committed to
     * storage after setUpdated(false).
     */
    private static void parseRequestControl(JSONObject request_ctl) {
        if (request_ctl != null) {
            long nextTryCycle = request_ctl.optLong("req_time");
            long autoRetryInterval = request_ctl.optLong("retry_time");
            AutoDownloadConfig.getInstance().setNextRequestTime(nextTryCycle);
            AutoDownloadConfig.getInstance().setNextRetryTime(autoRetryInterval);
            if (autoRetryInterval == 0) {
                retryCount = 0;
                logDebug("reset auto_retry!");
            }
            AutoEntityManager.getInstance().setUpdated(false);
            AutoEntityManager.getInstance().commit();
        }
    }

    /**
     * Returns the number of episodes of one album that were downloadable and queued. It returns 0
     * when updates or keys_map is absent; keys_map is required here but optional in
     * parseLatestEpisodes.
     */
    private static int parseAlbumUpdate(Context context, AutoEntityManager.DownloadTaskListener listener, JSONObject updates, String
            originAid, int retry, JSONObject keys_map) {
        if (updates == null || keys_map == null || TextUtils.isEmpty(originAid)) {
            return 0;
        }
        Logger2.d("AutoTools", "origin aid :", originAid);
        logDebug("origin aid :" + originAid);

        int success = 0;
        String aid = keys_map.optString(originAid, originAid);
        Logger2.d("AutoTools", "now aid :", aid);
        logDebug("now aid :" + aid);

        Set<String> latetEpisodes = AutoEntityManager.getInstance().getCurrentEpisodes(originAid);
        // Uses the stored album date, or "1970-01-01" when there is none, so any valid reply date
        // passes the comparison below.
        String laestDateStr = AutoEntityManager.getInstance().getEntity(originAid) != null ?
                AutoEntityManager.getInstance().getEntity(originAid).latestDate : "";
        if (TextUtils.isEmpty(laestDateStr))
            laestDateStr = "1970-01-01";

        Logger2.d("AutoTools", aid, "origin current latest episode:", latetEpisodes);
        logDebug(aid + " current latest episode:" + latetEpisodes);
        // 当前根据albumId获取到的集id集合
        Set<String> initedEpisodes = new HashSet<>();

        JSONObject updateInfo = updates.optJSONObject(aid);
        if (updateInfo == null) {
            return success;
        }

        String curDateStr = updateInfo.optString("fst_time_album");

        Logger2.d("AutoTools", "laestDateStr:", laestDateStr, " mCurDateStr:", curDateStr);
        logDebug("laestDateStr:" + laestDateStr + " mCurDateStr:" + curDateStr);

        if (!TextUtils.isEmpty(curDateStr)) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // An album whose reply date is earlier than the stored one is skipped. The same
                // day passes, since before is strict: with a stored day D, a reply of D-1 stops
                // here while D goes on. An empty reply date skips the check, and a parse failure
                // is only reported before processing continues.
                if (dateFormat.parse(curDateStr).before(dateFormat.parse(laestDateStr))) {
                    Logger2.i("AutoTools", "mCurDate less then lastDate!");
                    logDebug("mCurDate less then lastDate!");
                    return success;
                }
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }

        JSONArray tvidArray = updateInfo.optJSONArray("tvids");
        if (tvidArray != null) {
            // addEpisodes fills initedEpisodes with the keys of downloadable episodes and returns
            // how many there were.
            success = addEpisodes(tvidArray, aid, initedEpisodes, originAid, latetEpisodes, listener, retry);
        }

        // The stored episode set is replaced only when at least one episode was downloadable.
        // Today's date and the reply's album date are then written, so the next reply is compared
        // against this one.
        if (initedEpisodes.size() > 0) {
            Logger2.i("AutoTools", "episode is not over and update it!");
            logDebug("episode is not over and update it!");
            AutoEntity autoEntity = AutoEntityManager.getInstance().getEntity(originAid);
            if (autoEntity != null) {
                autoEntity.episodes = initedEpisodes;
                if (success > 0) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    autoEntity.updateDate = format.format(new Date());
                    autoEntity.latestDate = curDateStr;
                }
                AutoEntityManager.getInstance().saveEntity(autoEntity);
            }
        }

        // Reports how many episodes this album added.
        if (success > 0) {
            ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics();
            clickPingbackStatistics.setDownloadVideoNumberValue("autodownload_add", success + "");
            clickPingbackStatistics.rpage = "download_auto";
            PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
        }
        return success;
    }


    /**
     * Walks the reply's episodes for one album, hands them to the listener according to the
     * album's reservations, and updates those reservations. The returned count and initedEpisodes
     * depend only on three flags: dl equal to 1, not expired, and not vipChargeAdvanceVod. They do
     * not depend on which branch called the listener.
     */
    private static int addEpisodes(JSONArray tvidArray, String aid, Set<String> initedEpisodes, String originAid, Set<String> latetEpisodes, AutoEntityManager.DownloadTaskListener listener, int retry) {
        int success = 0;
        for (int i = 0; i < tvidArray.length(); i++) {
            JSONObject tvidObj = tvidArray.optJSONObject(i);
            if (tvidObj != null) {
                String tvid = tvidObj.optString("tvid");
                if (!TextUtils.isEmpty(tvid)) {
                    String tval = aid.trim() + "_" + tvid.trim();
                    Logger2.d("AutoTools", "find a episode:", tval);
                    logDebug("find a episode:" + tval);
                    // A missing _cid reads as 0. isInList is whatever hasCid reports for that
                    // value.
                    int _cid = tvidObj.optInt("_cid", 0);
                    boolean isInList = AutoEntityManager.getInstance().hasCid(_cid);
                    // Holds the isAlbumComplete result for the requested id and selects the branch
                    // used for albums with reservations.
                    boolean needUpdate = AutoEntityManager.getInstance().isAlbumComplete(originAid);
                    Logger2.d("AutoTools", "add episode success:", tval);
                    logDebug("add episode success:" + tval);
                    String _clm = tvidObj.optString("clm", "");
                    String _t = tvidObj.optString("t", "");
                    int _od = tvidObj.optInt("_od");
                    int _blk = tvidObj.optInt("_blk");
                    int _tvs = tvidObj.optInt("_tvs");
                    long _pid = tvidObj.optLong("_pid");
                    String _img = tvidObj.optString("_img", "");
                    String _dash = tvidObj.optString("dash", "");
                    // Carries the episode image and a size taken from getVideoSize2 on the dash
                    // string, which is 0 when the add_download module is missing.
                    Map payloads = new HashMap<>();
                    payloads.put("videoImg", _img);
                    payloads.put("size", getVideoSize2(_dash));
                    boolean iDownload = false;
                    if ((tvidObj.optInt("dl")) == 1) {
                        iDownload = true;
                    }
                    boolean expired = tvidObj.optBoolean("expired", false);
                    boolean vipChargeAdvanceVod = tvidObj.optBoolean("vipChargeAdvanceVod", false);
                    AutoEntity entry = AutoEntityManager.getInstance().getEntity(originAid);
                    int reserveType = 0;
                    // Without an entity or reservation, the listener gets every episode with a
                    // non-empty tvid and a last argument of 1, whatever its dl or expired flags
                    // say.
                    if (entry == null || !entry.hasReserve) {
                        // 没有预约
                        listener.onAddEpisode(aid, tvid, payloads, _t, _cid, _clm, _blk, _tvs, 1);
                    } else {
                        // Only the first element in iteration order is read, and a HashSet has no
                        // defined order. An empty set leaves reserveType at 0.
                        Set<_SD> episodeInfoSet = entry.reserveEpisodes;
                        for (_SD episodeInfo : episodeInfoSet) {
                            reserveType = episodeInfo.reserveType;
                            break;
                        }

                        // If hasCid is true, a downloadable episode is added and all reservations
                        // are cleared. If the album is not complete, only episodes with a reserved
                        // _od are handled, and their single reservation is flagged or removed.
                        // Otherwise, a downloadable episode is added and all reservations are
                        // cleared.
                        if (isInList) {
                            if (iDownload && !expired && !vipChargeAdvanceVod) {
                                listener.onAddEpisode(aid, tvid, payloads, _t, _cid, _clm, _blk, _tvs, reserveType);
                            }
                            deleteVarietyMovieReserveDownload(originAid);
                        } else if (!needUpdate) {// is variety, but episode is not update
                            if (hasReserveDownload(originAid, _od)) {
                                if (iDownload && !expired && !vipChargeAdvanceVod) {
                                    listener.onAddEpisode(aid, tvid, payloads, _t, _cid, _clm, _blk, _tvs, reserveType);
                                }
                                // An advance episode keeps its reservation, marked with the flag.
                                // Any other reserved episode has its reservation removed.
                                if (vipChargeAdvanceVod) {
                                    markReserveAdvanceVod(originAid, _od);
                                } else {
                                    deleteReserveDownload(originAid, _od);
                                }
                            }
                        } else {// is variety, episode is new All
                            if (iDownload && !expired && !vipChargeAdvanceVod) {
                                listener.onAddEpisode(aid, tvid, payloads, _t, _cid, _clm, _blk, _tvs, reserveType);
                            }
                            deleteVarietyMovieReserveDownload(originAid);
                        }
                    }

                    if (iDownload && !expired && !vipChargeAdvanceVod) {
                        initedEpisodes.add(tval.trim());
                        Logger2.d("AutoTools", tval, ":", _t, " 自动下载成功！");
                        logDebug(tval + ":" + _t + " 自动下载成功！");
                        // Only a retry of -1 sets the UI flag. Within this class, calls pass 0 or
                        // a positive count.
                        if (retry == -1) { //告诉UI有自动下载成功
                            DownloadControlHelper.setAutoDownloadFlag(true);
                        }
                        success++;
                    }
                }
            }
        }

        return success;
    }

    /**
     * Copies every reservation of the album, sets vipChargeAdvanceVod on those whose order
     * matches, and saves the whole set back. The match is by order only, so several entries with
     * the same order are all flagged.
     */
    private static void markReserveAdvanceVod(String aid, int originOrder) {
        Logger2.e("AutoTools", "setReserveDownloadOrderAdvanceVod ", aid, " ", originOrder);
        AutoEntity entry = AutoEntityManager.getInstance().getEntity(aid);
        Set<_SD> reserveEpisodes = new HashSet<>();
        if (entry != null) {
            Set<_SD> episodeInfoSet = entry.reserveEpisodes;
            for (_SD episodeInfo : episodeInfoSet) {
                if (episodeInfo.order == originOrder) {
                    episodeInfo.vipChargeAdvanceVod = true;
                }
                reserveEpisodes.add(episodeInfo);
            }
            AutoEntityManager.getInstance().saveReserveEpisodes(aid, reserveEpisodes);
        }
    }

    /**
     * Builds the update query with parameters in a fixed order, each followed by "&", and qyid
     * last without one. Values are appended as they come, except that dev_ua goes through
     * StringUtils2.encoding and dash_params through URLEncoder. The login cookie array supplies
     * psp_uid from index 1 and psp_cki from index 0.
     */
    public static String buildUpdateEpisodeUrl(String aids, String last_ids, String contentType, int retry) {
        final StringBuilder mTokenBuilder = new StringBuilder("https://api.example/video/3.0/v_update?");
        String[] strings = DownloadExternalHelper.getLoginCookies();
        try {
            mTokenBuilder.append("app_t");
            mTokenBuilder.append("=");
            mTokenBuilder.append(PlatformUtil.getBusinessType(QyContext.getAppContext()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("platform_id");
            mTokenBuilder.append("=");
            mTokenBuilder.append(PlatformUtil.getChannelId(QyContext.getAppContext()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("app_k");
            mTokenBuilder.append("=");
            mTokenBuilder.append(QyContext.getAppChannelKey());
            mTokenBuilder.append("&");

            mTokenBuilder.append("app_v");
            mTokenBuilder.append("=");
            mTokenBuilder.append(QyContext.getClientVersion(QyContext.getAppContext()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("dev_ua");
            mTokenBuilder.append("=");
            mTokenBuilder.append(StringUtils2.encoding(DeviceUtil.getDeviceModel()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("dev_os");
            mTokenBuilder.append("=");
            mTokenBuilder.append(DeviceUtil.getOsVersion());
            mTokenBuilder.append("&");

            mTokenBuilder.append("secure_p");
            mTokenBuilder.append("=");
            mTokenBuilder.append("GPhone");
            mTokenBuilder.append("&");

            mTokenBuilder.append("secure_v");
            mTokenBuilder.append("=");
            mTokenBuilder.append("1");
            mTokenBuilder.append("&");

            mTokenBuilder.append("api_v");
            mTokenBuilder.append("=");
            mTokenBuilder.append("3.8");
            mTokenBuilder.append("&");

            mTokenBuilder.append("dev_hw");
            mTokenBuilder.append("=");
            mTokenBuilder.append(DeviceInfo.getDeviceInfoJson());
            mTokenBuilder.append("&");

            mTokenBuilder.append("net_sts");
            mTokenBuilder.append("=");
            mTokenBuilder.append(NetWorkTypeUtils.getNetWorkType(QyContext.getAppContext()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("net_ip");
            mTokenBuilder.append("=");
            mTokenBuilder.append(DownloadExternalHelper.getPpsNetIp());
            mTokenBuilder.append("&");

            mTokenBuilder.append("scrn_sts");
            mTokenBuilder.append("=");
            mTokenBuilder.append("1");
            mTokenBuilder.append("&");

            mTokenBuilder.append("scrn_res");
            mTokenBuilder.append("=");
            mTokenBuilder.append(QyContext.getResolution(null));
            mTokenBuilder.append("&");

            mTokenBuilder.append("scrn_dpi");
            mTokenBuilder.append("=");
            mTokenBuilder.append(ScreenUtils2.getDpi(QyContext.getAppContext()));
            mTokenBuilder.append("&");

            mTokenBuilder.append("psp_uid");
            mTokenBuilder.append("=");
            mTokenBuilder.append(strings[1]);
            mTokenBuilder.append("&");

            mTokenBuilder.append("psp_cki");
            mTokenBuilder.append("=");
            mTokenBuilder.append(strings[0]);
            mTokenBuilder.append("&");

            mTokenBuilder.append("core");
            mTokenBuilder.append("=");
            mTokenBuilder.append(DownloadExternalHelper.getPlayCore());
            mTokenBuilder.append("&");

            mTokenBuilder.append("album_id");
            mTokenBuilder.append("=");
            mTokenBuilder.append(aids);
            mTokenBuilder.append("&");

            mTokenBuilder.append("variety_last_id");
            mTokenBuilder.append("=");
            mTokenBuilder.append(last_ids);
            mTokenBuilder.append("&");

            mTokenBuilder.append("content_type");
            mTokenBuilder.append("=");
            mTokenBuilder.append(contentType);
            mTokenBuilder.append("&");

            mTokenBuilder.append("retry");
            mTokenBuilder.append("=");
            mTokenBuilder.append(retry);
            mTokenBuilder.append("&");

            mTokenBuilder.append("dash_params");
            mTokenBuilder.append("=");
            // The dash query is built for the whole album list and encoded as UTF-8, because it is
            // placed inside this query as a single value.
            String dash = DashUrlRequest.buildDashQuery(QyContext.getAppContext(), aids, 0L, "");
            mTokenBuilder.append(URLEncoder.encode(dash, "UTF-8"));
            mTokenBuilder.append("&");

            mTokenBuilder.append("v_support");
            mTokenBuilder.append("=");
            mTokenBuilder.append(DownloadMarkInfo.getSupportParams());
            mTokenBuilder.append("&");

            mTokenBuilder.append("album_serial");
            mTokenBuilder.append("=");
            mTokenBuilder.append(AutoEntityManager.getInstance().getAlbumSerial(aids));
            mTokenBuilder.append("&");

            mTokenBuilder.append("album_variety");
            mTokenBuilder.append("=");
            mTokenBuilder.append(AutoEntityManager.getInstance().getAlbumVariety(aids));
            mTokenBuilder.append("&");

        } catch (UnsupportedEncodingException e) {

        }

        // Uses the id from DownloadExternalHelper and falls back to QyContext only when that id is
        // empty.
        String mQiyiId = DownloadExternalHelper.getQiyiId();
        if (TextUtils.isEmpty(mQiyiId)) {
            mQiyiId = QyContext.getQiyiId(QyContext.getAppContext());
        }

        mTokenBuilder.append("qyid");
        mTokenBuilder.append("=");
        mTokenBuilder.append(mQiyiId);

        Logger2.d("AutoTools", "buildUpdateEpisodeUrl:", maskCookie(mTokenBuilder.toString()));
        return mTokenBuilder.toString();
    }

    // Hides the login cookie value before a request url is written to the log
    private static String maskCookie(String url) {
        // The regex replaces everything from "psp_cki=" up to the next "&" or the end. For
        // example, "a=1&psp_cki=xyz&b=2" becomes "a=1&psp_cki=***&b=2".
        return url.replaceAll("psp_cki=[^&]*", "psp_cki=***");
    }

    /**
     * Sends each of two pingbacks at most once per day by comparing today's "yyyy-MM-dd" string
     * with the day stored for it. The switch-count day is stored only when a count above zero was
     * sent, so a day with no switched-on albums is checked again on later calls. The mode
     * pingback's day is stored every time it is sent.
     */
    public static void reportDailySwitchList(Context context) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String currData = format.format(new Date());
        if (!AutoDownloadConfig.getInstance().getDeliverOpenSwitch().equals(currData)) {
            Logger2.i("AutoTools", "first enter deliver open switch list!");
            ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("autodownload_switchNum1");
            String ids = AutoEntityManager.getInstance().getSwitchAlbumIds();
            int size = 0;
            if (!TextUtils.isEmpty(ids)) {
                size = ids.split(",").length;
            }

            if (size != 0) {
                clickPingbackStatistics.setDownloadVideoNumberValue("autodownload_switchNum1", "" + size);
                clickPingbackStatistics.rpage = "download_auto";
                PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
                AutoDownloadConfig.getInstance().setDeliverOpenSwitch(currData);
            } else {
                Logger2.i("AutoTools", "do not deliver auto download pingback");
            }
        } else {
            Logger2.i("AutoTools", "open switch list already deliver!");
        }

        if (!AutoDownloadConfig.getInstance().getDeliverCubeType().equals(currData)) {
            if (CubeState.getMode() == 2) {
                ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("download_remote");
                PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
            } else {
                ClickPingbackStatistics clickPingbackStatistics = new ClickPingbackStatistics("download_local");
                PingbackUtils.sendClickPingback(context, clickPingbackStatistics);
            }

            AutoDownloadConfig.getInstance().setDeliverCubeType(currData);
        }
    }

    /**
     * Returns 0 when the add_download module is not registered; otherwise the module computes the
     * size from the dash string.
     */
    public static long getVideoSize2(String dash) {
        IAddDownloadApi api = ModuleManager.getModule("add_download", IAddDownloadApi.class);
        return api == null ? 0L : api.getVideoSize(dash);
    }

    /**
     * Used as the parser for both requests, so the callbacks receive a JSONObject built from the
     * raw body and its content encoding.
     */
    public static class JsonResponseConvert extends BaseResponseConvert<JSONObject> {
        @Override
        public JSONObject convert(byte[] data, String contentEncode) {
            return ConvertTool.convertToJSONObject(data, contentEncode);
        }
    }

    /**
     * When VERBOSE logging is not enabled for the "AutoDownloadController" tag, the message is
     * replaced by "log close!", so its content is not logged. When it is enabled, each message is
     * preceded by a "log open!" line.
     */
    public static void logDebug(String msg) {
        if (Log.isLoggable("AutoDownloadController", android.util.Log.VERBOSE)) {
            Logger2.i("AutoTools", "log open!");
        } else {
            msg = "log close!";
        }
        Logger2.i("AutoTools", msg);
    }
}
