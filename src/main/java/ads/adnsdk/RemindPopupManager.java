/*
 * Keeps the in-memory queue of installed apps the user should be reminded to open, and picks one
 * for a caller. Entries arrive from three sources: tunnel data passed to addTunnelInfo, rows saved
 * through RemindAppDao and loaded once, and the RemindAppFetcher server list merged in on a timer.
 * addTunnelInfo, removeTunnelInfo and getRemindOpenApkInfo2 hand their work to the IO executor,
 * and found results reach the ResultCallback through the main executor. remindApps is guarded by
 * the RemindPopupManager class lock, while loadLocalInfos, mergeServerData and incrementShowCount
 * also lock the instance.
 */
package ads.adnsdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.ColorAlpha;
import com.norvabex.ads.ResultCallback;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.install.CupidPreferences;

import app.executor.AdsExecutors;

public class RemindPopupManager {

    /**
     * volatile plus the second null check inside the class lock ensure only one instance is
     * created across threads.
     */
    private static volatile RemindPopupManager instance = null;

    public static RemindPopupManager getInstance() {
        if (instance == null) {
            synchronized (RemindPopupManager.class) {
                if (instance == null) {
                    instance = new RemindPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: tunnel entries are inserted at index 0, eviction removes from index 0, and
     * selection scans from index 0.
     */
    private final List<ColorAlpha> remindApps = new LinkedList<>();

    /**
     * Set on the first loadLocalInfos call and never cleared, so the database is read at most once
     * per instance.
     */
    private boolean localLoaded;
    private final RemindAppDao dao = new RemindAppDao();

    //  定时弹窗开关：1 启用，其他不启用
    private long nextFetchTime =
            "1".equals(CupidPreferences.getInstance().getStringValue("puphri"))
                    ? 0 : Long.MAX_VALUE;

    private RemindPopupManager() {
    }

    private void refreshFromServer() {
        Logger.logTag("a71_RemindPopup", "getAppInfo(): " + nextFetchTime);
        // Uses the elapsedRealtime clock. nextFetchTime starts at 0 when the "puphri" preference
        // is "1", so the first query fetches; otherwise it is Long.MAX_VALUE and no fetch ever
        // happens.
        long now = SystemClock.elapsedRealtime();
        if (now >= nextFetchTime) {
            RemindAppFetcher fetcher = new RemindAppFetcher();
            // fetch runs on its own thread so the database load below overlaps with the network
            // call.
            Thread thread = new Thread(fetcher::fetch, "cupid_popup_http_thread");
            thread.start();
            // 网络请求进行时，加载本地数据
            loadLocalInfos();

            try {
                // 等待请求结束
                thread.join();
                // The fetcher's fields are read only after the join. A failed fetch returns before
                // nextFetchTime moves, so the next query tries again.
                if (!fetcher.isFetched()) {
                    Logger.logTag("a71_RemindPopup", "remind_pop_http error.");
                    return;
                }

                if (fetcher.getQueryCycle() <= 0) {
                    nextFetchTime = Long.MAX_VALUE;
                } else {
                    // queryCycle is in seconds: a value of 3600 schedules the next fetch 3,600,000
                    // ms from now.
                    nextFetchTime = SystemClock.elapsedRealtime() + fetcher.getQueryCycle() * 1000L;
                }

                Logger.logTag("a71_RemindPopup", "getAppInfo(): " + nextFetchTime);
                // The merge runs after loadLocalInfos, so local rows are already in remindApps and
                // can be matched against the server list.
                this.mergeServerData(fetcher.getAppInfos(), fetcher.getServerTime());
            } catch (Exception e) {
                Logger.logException("a71_RemindPopup", e);
            }
        } else {
            loadLocalInfos();
        }
    }

    /**
     * Returns null when orderItemType is not 2 or the text fails to parse. The stored tunnelData
     * is the trimmed JSON with createTime added.
     */
    private static ColorAlpha parseTunnelInfo(String tunnelData) {
        ColorAlpha remindApp = null;
        try {
            JSONObject object = new JSONObject(tunnelData);
            int orderItemType = object.optInt("orderItemType");
            if (orderItemType != 2) {
                Logger.logTag("a71_RemindPopup", "orderItemType not 2");
                return null;
            }

            // 删除不需要的字段
            object.remove("click");
            object.remove("downloadStart");
            object.remove("downloaded");
            object.remove("installed");
            object.remove("close");

            // 记录加入本地队列时间
            object.put("createTime", System.currentTimeMillis());

            remindApp = new ColorAlpha();
            remindApp.appName = object.optString("appName");
            remindApp.appIcon = object.optString("appIcon");
            remindApp.apkName = object.optString("apkName");
            remindApp.popTitle = object.optString("popupTitle");
            remindApp.popSubTitle = object.optString("openPopupSubTitle");
            if (TextUtils.isEmpty(remindApp.popSubTitle)) {
                // A fixed default subtitle is used when "openPopupSubTitle" is missing or empty.
                remindApp.popSubTitle = "已安装完成，点点发财手即刻打开体验吧";
            }
            remindApp.fromTunnel = true;
            remindApp.tunnelData = object.toString();

        } catch (Exception e) {
            Logger.logException("a71_RemindPopup getInfoFromTunnel(): ", e);
        }
        return remindApp;
    }

    /**
     * dbInfos doubles as the delete list. Recent, installed entries are moved out of it, so
     * whatever remains (too old or not installed) is deleted at the end.
     */
    private synchronized void loadLocalInfos() {
        if (localLoaded) {
            return;
        }
        localLoaded = true;
        List<ColorAlpha> dbInfos = dao.queryAppInfos();
        long now = System.currentTimeMillis();

        // "riatl" is in seconds. The default 1209600 s gives 1,209,600,000 ms, which is 14 days;
        // rows whose "ac" time is older than that are dropped.
        long eliminateInterval = CupidPreferences.getInstance().getLongValue(
                "riatl", 1209600) * 1000;
        Iterator<ColorAlpha> iterator = dbInfos.iterator();
        while (iterator.hasNext()) {
            ColorAlpha info = iterator.next();
            Logger.logTag("a71_RemindPopup", " getLocalInfo():" + info.apkName);

            // 创建时间超过保留时长的数据不加入队列
            if (info.createTime < now - eliminateInterval) {
                continue;
            }

            // 是否已安装，是则加入待提醒队列
            long installTime = AdsCommonUtils.getInstallTime(info.apkName, 1);
            // A positive value from getInstallTime is what marks the package as present.
            if (installTime > 0) {
                // The class lock guards remindApps, on top of the instance lock the method already
                // holds.
                synchronized (RemindPopupManager.class) {
                    remindApps.add(info);
                }

                iterator.remove();
            }
        }

        // 删除过期或未安装的数据
        dao.deleteAppInfos(dbInfos);
    }

    private void addAppInfo2(String tunnelData) {
        ColorAlpha appInfo = RemindPopupManager.parseTunnelInfo(tunnelData);
        if (appInfo == null) {
            return;
        }
        // Saved rows are loaded first so the duplicate check below also sees them.
        loadLocalInfos();
        // 加入到待戳窗提醒队列队首
        synchronized (RemindPopupManager.class) {
            Iterator<ColorAlpha> iterator = remindApps.iterator();
            while (iterator.hasNext()) {
                ColorAlpha item = iterator.next();
                // A matching package is replaced, not duplicated, and the new entry inherits the
                // old showCount.
                if (TextUtils.equals(appInfo.apkName, item.apkName)) {
                    // 保留之前的弹出次数
                    appInfo.showCount = item.showCount;
                    iterator.remove();
                    break;
                }
            }
            remindApps.add(0, appInfo);
        }
        // Written outside the lock. insertAppInfo stamps the row with the current time.
        dao.insertAppInfo(appInfo);
        Logger.logTag("a71_RemindPopup", " addAppInfo():" + appInfo.apkName + ";" + remindApps.size());

        // 超出数量上限时从队首淘汰数据
        List<ColorAlpha> removeApps = new ArrayList<>();
        // elimCount is the queue size minus the "riac" limit, with removals taken from index 0.
        // With a limit of 3 and 5 entries, two are removed; with the default 0, every entry is
        // removed.
        synchronized (RemindPopupManager.class) {
            // 获取驱逐上限
            long elimCount = remindApps.size()
                    - CupidPreferences.getInstance().getLongValue("riac", 0);
            while (elimCount-- > 0 && remindApps.size() > 0) {
                ColorAlpha info = remindApps.remove(0);
                removeApps.add(info);
                Logger.logTag("a71_RemindPopup", "addAppInfo delete " + info.apkName);
            }
        }
        dao.deleteAppInfos(removeApps);
    }

    /**
     * apkName must be non-null because equals is called on it. Only the first match is removed,
     * and nothing is deleted from the database when none matches.
     */
    private void removeAppInfo(String apkName) {
        Logger.logTag("a71_RemindPopup", " deleteRemindOpenApkInfo():" + apkName);
        ColorAlpha deleteAppInfo = null;
        synchronized (RemindPopupManager.class) {
            Iterator<ColorAlpha> iterator = remindApps.iterator();
            while (iterator.hasNext()) {
                ColorAlpha appInfo = iterator.next();
                if (apkName.equals(appInfo.apkName)) {
                    deleteAppInfo = appInfo;
                    iterator.remove();
                    break;
                }
            }
        }
        if (deleteAppInfo == null) {
            return;
        }
        List<ColorAlpha> apps = new ArrayList<>(1);
        apps.add(deleteAppInfo);
        dao.deleteAppInfos(apps);
    }

    /**
     * 从提醒app列表里获取一个已安装的app
     *
     * @param callback 回调接口
     */
    private void queryRemindOpenApkInfo(ResultCallback callback) {
        // Blocks this IO thread for the whole server fetch whenever one is due.
        refreshFromServer();

        if (remindApps.size() == 0) {
            // The callback is posted to the main executor here as well, so it runs on the same
            // thread whether or not an app is found.
            AdsExecutors.getMainExecutor().post2(() -> notifyNoInfo(callback));
            Logger.logTag("a71_RemindPopup", " getRemindOpenApkInfo(): is nil");
            return;
        }

        // 弹窗提醒次数上限
        long showCountLimit = CupidPreferences.getInstance().getLongValue(
                "risc", 2);
        // 待删除的数据
        List<ColorAlpha> removeApps = new ArrayList<>();

        ColorAlpha r = null;
        synchronized (RemindPopupManager.class) {
            // 找到已安装且提醒次数最少的一个
            Iterator<ColorAlpha> iterator = remindApps.iterator();
            while (iterator.hasNext()) {
                ColorAlpha candidate = iterator.next();
                if (!AdsCommonUtils.isPackageInstalledByName(candidate.apkName)) {
                    Logger.logTag("a71_RemindPopup", "not install." + candidate.apkName);
                    iterator.remove();
                    removeApps.add(candidate);
                } else {
                    r = candidate;
                    break;
                }
            }

            if (r != null) {
                while (iterator.hasNext()) {
                    ColorAlpha item = iterator.next();
                    if (!AdsCommonUtils.isPackageInstalledByName(item.apkName)) {
                        Logger.logTag("a71_RemindPopup", "not install." + item.apkName);
                        iterator.remove();
                        removeApps.add(item);
                    } else {
                        if (r.showCount > item.showCount) {
                            r = item;
                        }
                    }
                }
            }
        }

        // r is null when no installed entry remains. Both a null r and an over-limit r answer the
        // callback with null.
        if (r != null && r.showCount < showCountLimit) {
            ColorAlpha info = r;
            AdsExecutors.getMainExecutor().post2(() -> notifyInfo(callback, info));
            // 打点
            Map<EventProperty, String> properties = new HashMap<>();
            properties.put(EventProperty.KEY_POPUP_TYPE, EventProperty.VALUE_POPUP_TYPE_TIMER_OPEN.value());
            AdsClient.onAppDownload(info.tunnelData, AdEvent.AD_EVENT_APP_POPUP_GET_DATA, properties);
        } else {
            Logger.logTag("a71_RemindPopup", "info is null." + r);
            AdsExecutors.getMainExecutor().post2(() -> notifyNoInfoLimited(callback));
            // 打点
            if (r != null && r.showCount >= showCountLimit) {
                Map<EventProperty, String> properties = new HashMap<>();
                properties.put(EventProperty.KEY_POPUP_TYPE, EventProperty.VALUE_POPUP_TYPE_TIMER_OPEN.value());

                AdsClient.onAppDownload(r.tunnelData, AdEvent.AD_EVENT_APP_POPUP_GET_DATA, properties);
                AdsClient.onAppDownload(r.tunnelData, AdEvent.AD_EVENT_APP_POPUP_NEED_SHOW, properties);
                properties.put(EventProperty.KEY_ERROR_MSG, "open_limit");
                AdsClient.onAppDownload(r.tunnelData, AdEvent.AD_EVENT_APP_POPUP_CAN_NOT_SHOW, properties);
            }
        }
        // 删除未安装的数据
        dao.deleteAppInfos(removeApps);
    }

    private static void notifyNoInfo(ResultCallback callback) {
        callback.onSuccess(null);
    }

    private static void notifyNoInfoLimited(ResultCallback callback) {
        callback.onSuccess(null);
    }

    private static void notifyInfo(ResultCallback callback, ColorAlpha info) {
        callback.onSuccess(info);
    }

    // 服务器数据合到本地
    private synchronized void mergeServerData(Map<String, ColorAlpha> serverApps, long serverTime) {
        // An empty server list leaves the local queue and the database untouched.
        if (serverApps == null || serverApps.isEmpty()) {
            return;
        }
        Logger.logTag("a71_RemindPopup", "mergeData(): " + serverTime);
        List<ColorAlpha> removeApps = new ArrayList<>();
        synchronized (RemindPopupManager.class) {
            // A kept local entry overwrites the server's entry for the same package, so its
            // showCount and tunnelData survive. With serverTime 5000, a local createTime of 6000
            // stays, while 4000 stays only if the server lists the package.
            for (ColorAlpha appInfo : remindApps) {
                // 本地时间不晚于服务器时间 并且 服务器数据不包含该app,清除本地
                if (appInfo.createTime > serverTime
                        || serverApps.containsKey(appInfo.apkName)) {
                    serverApps.put(appInfo.apkName, appInfo);
                } else {
                    removeApps.add(appInfo);
                }
            }
            remindApps.clear();
            // The queue becomes the server entries plus the kept local ones, built from the
            // fetcher's map modified in place. Server-only entries are not written to the
            // database.
            remindApps.addAll(serverApps.values());

            // 按自然顺序倒序排列
            Collections.sort(remindApps, Collections.reverseOrder());
        }

        dao.deleteAppInfos(removeApps);
    }

    /**
     * 通道端接收到数据后调用本方法
     *
     * @param adData 通道数据
     */
    public void addTunnelInfo(String adData) {
        // Returns at once; parsing, storing and eviction all happen on the IO executor.
        AdsExecutors.getIoExecutor().execute(() -> addAppInfo2(adData));
    }

    /**
     * 从提醒队列中删除指定 apk
     *
     * @param apkName 待删除的 apk
     */
    public void removeTunnelInfo(String apkName) {
        AdsExecutors.getIoExecutor().execute(() -> removeAppInfo(apkName));
    }

    /**
     * 获取待提醒打开的已安装 app 信息
     */
    public void getRemindOpenApkInfo2(ResultCallback<ColorAlpha> callback) {
        // 检查是否允许获取
        if (!AdsCommonUtils.isPrivacyAllowed() ||
                CupidPreferences.getInstance().getLongValue("riac", 0) == 0) {
            // If privacy is not allowed or the "riac" limit is 0, the feature is off and the
            // callback runs on the caller's thread instead of the main executor.
            Logger.logTag("a71_RemindPopup", " getRemindOpenApkInfo(): not open");
            callback.onSuccess(null);
        } else {
            AdsExecutors.getIoExecutor().execute(() -> queryRemindOpenApkInfo(callback));
        }
    }

    // 展示次数累加
    public synchronized void incrementShowCount(String apkName) {
        // The count lives only in the in-memory entry. RemindAppDao does not store showCount, so
        // an entry reloaded from the database does not carry it.
        synchronized (RemindPopupManager.class) {
            for (ColorAlpha app : remindApps) {
                if (apkName.equals(app.apkName)) {
                    ++app.showCount;
                    return;
                }
            }
        }
    }
}
