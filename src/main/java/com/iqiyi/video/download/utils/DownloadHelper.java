/*
 * Static helpers for the download module: building the service-filter JSON passed to Cupid,
 * randomized retry delays, cached and forced free-space checks, deleting downloaded files and
 * folders, resolving storage directories, and small string and percent formatters. Deletion goes
 * in two passes: each DownloadObject is first renamed and wrapped in a DeleteItem, then
 * deleteItems removes each one, tries a rename-back on failure, and fires an optional callback on
 * success. The space checks share three static fields; checkSpaceAvailable writes availableSpace
 * and the two isSpaceInsufficient methods write the other two. None of this state is synchronized.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.BugReporter;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.download.agent.FileDownloadAgent;
import app.logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.XTaskBean;
import player.buffer.PlayerConstants2;
import app.storage3.VipStatusHelper;

/**
 * 下载相关的工具方法
 */

public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    /**
     * Last free-space value, in bytes, that checkSpaceAvailable read for a matched storage. A
     * value under 512 MB makes isSpaceInsufficientCached check again on every call.
     */
    private static long availableSpace;
    /**
     * Wall-clock millis of the last space check. isSpaceInsufficientCached uses it to limit full
     * checks to one per 10 s while space is plentiful.
     */
    private static long lastCheckTime;
    /**
     * Last result returned by both space checks. It is reused as is between full checks.
     */
    private static boolean insufficientSpace;//标志设备空间是否不足

    public static String getPlatformCode() {
        return PlatformUtil.getDeviceName(QyContext.getAppContext());
    }

    /**
     * 获取支持的业务类型，"biz_qishow"：奇秀，"biz_gamecenter"：游戏中心，"biz_appstore"：应用商店
     */
    private static String buildServiceFilter() {
        // Each enabled biz is appended with a trailing comma, so a final comma has to be stripped.
        // With qishow and appstore enabled the builder holds "biz_qishow,biz_appstore," and the
        // result is "biz_qishow,biz_appstore".
        StringBuilder filter = new StringBuilder();
        if (isQiShowBizEnabled()) {
            filter.append("biz_qishow").append(",");
        }
        if (isGameCenterBizEnabled()) {
            filter.append("biz_gamecenter").append(",");
        }
        if (isAppStoreBizEnabled()) {
            filter.append("biz_appstore").append(",");
        }

        // When none of the three is enabled the builder is empty, and substring(0, -1) would
        // throw. This guard returns "" instead.
        if (filter.length() > 0) {
            return filter.substring(0, filter.length() - 1).toString();
        }
        return "";
    }

    /**
     * 获取服务过滤器的json字符串
     */
    public static String getServiceFilterJson(Context context) {
        // 当前支持的业务类型，"biz_qishow"：奇秀，"biz_gamecenter"：游戏中心，"biz_appstore"：应用商店
        String serviceFilter = DownloadConfigHelper.getInstance().getServiceFilterChange(context);
        Logger2.log(TAG, "final serviceFilter = ", serviceFilter);
        // The filter is rebuilt from settings only when the stored value is the literal
        // "nofilter". The rebuilt value is saved back, so later calls reuse it until it is set to
        // "nofilter" again.
        if (!TextUtils.isEmpty(serviceFilter) && serviceFilter.equals("nofilter")) {
            Logger2.print(TAG, "service filter is empty");
            // 根据设置页的状况来设置service filter
            serviceFilter = buildServiceFilter();
            DownloadConfigHelper.getInstance().setServiceFilterChange(context, serviceFilter);
        }
        // The output has the form {"service_filter":"biz_qishow,biz_gamecenter"}, or an empty
        // string value when no biz is enabled.
        JSONObject object = new JSONObject();
        try {
            object.put("service_filter", serviceFilter);
        } catch (JSONException e) {
            ErrorReporter.logException(e);
        }

        Logger2.log(TAG, "service_filter>>>", object.toString());
        return object.toString();
    }

    public static int getRetryDelay(Random random, int retryTimes) {
        int times = retryTimes;
        // The count wraps every six retries, so the delay never grows past the sixth step. For
        // example, retry 7 becomes 1, which gives a delay of 10–15 s.
        retryTimes = times % 6;
        Logger2.log("DownloadUtils", "retryTimes = ", retryTimes);
        return computeRetryDelay(random, retryTimes);
    }

    /**
     * @return milliseconds to wait
     */
    public static int computeRetryDelay(Random random, int retryTimes) {
        // The base is 5 s times (retryTimes + 1), plus 0–5 s of random jitter. retryTimes 0 gives
        // 5000–10000 ms and retryTimes 5 gives 30000–35000 ms. Callers must pass a non-negative
        // count for a positive delay.
        return ((random.nextInt(6) + (retryTimes + 1) * 5) * 1000);
    }

    /**
     * 返回值为-1的时候代表不重试
     */
    public static int getBoundedRetryDelay(Random random, int retryTimes, int maxRetryTimes) {
        // Once the retry budget is used up, the method returns -1 with no delay. Below the budget
        // the delay is the same as in getRetryDelay.
        if (retryTimes >= maxRetryTimes) {
            return -1;
        }
        int times = retryTimes;
        retryTimes = times % 6;
        Logger2.log("DownloadUtils", "retryTimes = ", retryTimes);
        return ((random.nextInt(6) + (retryTimes + 1) * 5) * 1000);
    }


    /**
     * PC端推送qsv文件的重命名
     * <p>
     * 如果路径包含"QiYiVideo_Local/QiYiVideo_transfer", 就去重命名该文件，
     * 否则按文件夹方式，直接重命名该文件夹
     * <p>
     * 如果重命名失败，就删除原文件
     *
     * @param downloadObject 下载对象
     * @param deleteItemList 待删除项列表
     */
    private static void renameAndCollectFile(DownloadObject downloadObject, ArrayList<DeleteItem> deleteItemList) {
        // A path under the transfer folder is handled as a single file. Only dir/fileName is
        // renamed, with "_" and the current millis appended. Any other path has its whole folder
        // renamed, with the millis appended directly and no separator.
        if (downloadObject.downloadFileDir.contains("QiYiVideo_Local/QiYiVideo_transfer")) {
            File originFile = new File(downloadObject.downloadFileDir, downloadObject.fileName);
            Logger2.log(TAG, "单个文件>>PC端推送qsv,原文件名->", originFile.getAbsolutePath());
            File newFile = new File(originFile.getAbsolutePath() + "_" + System.currentTimeMillis());
            Logger2.log(TAG, "单个文件>>PC端推送qsvr,重命名文件名->", newFile.getAbsolutePath());
            if (originFile.renameTo(newFile)) {
                Logger2.log(TAG, originFile.getName(), "重命名为", newFile.getName(), "成功！");
                // The DeleteItem points at whichever path exists after the attempt: the renamed
                // one on success, the original one on failure. This branch never sets renamedFile
                // or originalFile, so deleteItems has nothing to rename back for these items.
                deleteItemList.add(new DeleteItem(downloadObject, newFile));
            } else {
                Logger2.log(TAG, originFile.getName(), "重命名为", newFile.getName(), "失败！");
                deleteItemList.add(new DeleteItem(downloadObject, originFile));
            }
        } else {
            //重命名文件夹
            File originFileDir = new File(downloadObject.downloadFileDir);
            Logger2.log(TAG, "文件夹方式>>PC端推送qsv,原文件名为->", originFileDir.getAbsolutePath());
            File newFileDir = new File(originFileDir.getAbsolutePath() + System.currentTimeMillis());
            Logger2.log(TAG, "文件夹方式>>PC端推送qsv,重命名文件名->", newFileDir.getAbsolutePath());
            if (originFileDir.renameTo(newFileDir)) {
                deleteItemList.add(new DeleteItem(downloadObject, newFileDir));
                Logger2.print(TAG, "文件夹方式>>PC端推送qsv重命名成功！");
            } else {
                deleteItemList.add(new DeleteItem(downloadObject, originFileDir));
                Logger2.print(TAG, "文件夹方式>>PC端推送qsv重命名失败！");
            }
        }
    }

    private static boolean isAppStoreBizEnabled() {
        // Each biz flag counts only when the custom-service setting is "1" and its own boolean
        // preference is true. Both values are read again from preferences on every call.
        return (isCustomServiceEnabled()) && (SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false));
    }

    private static boolean isGameCenterBizEnabled() {
        return (isCustomServiceEnabled()) && (SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false));
    }

    private static boolean isQiShowBizEnabled() {
        return (isCustomServiceEnabled()) && (SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false));
    }

    public static <B extends XTaskBean> boolean isSpaceInsufficientCached(B taskBean) {
        // A null bean or empty save dir is reported as not insufficient, so callers go ahead
        // without any check.
        if (taskBean == null || TextUtils.isEmpty(taskBean.getSaveDir())) {
            return false;
        }

        // A full check runs when the last known free space is under 512 MB or at least 10 s have
        // passed. Otherwise the stored result is returned at no cost. On the first call
        // availableSpace is 0, which forces a check.
        if ((availableSpace < 512 * 1024 * 1024)
                || (System.currentTimeMillis() - lastCheckTime) >= 10000) {
            // Space counts as insufficient when free space is not strictly greater than the
            // player's default buffer size. This call uses the cheaper, non-accurate size query.
            insufficientSpace = !checkSpaceAvailable(taskBean.getSaveDir(), PlayerConstants2.defaultBufferSize, false);
            lastCheckTime = System.currentTimeMillis();
        }
        return insufficientSpace;
    }

    public static <B extends XTaskBean> boolean isSpaceInsufficientNow(B taskBean) {
        if (taskBean == null || TextUtils.isEmpty(taskBean.getSaveDir())) {
            return false;
        }
        // Same test as the cached variant, but it always runs and asks the storage for its
        // accurate size. It also refreshes the cache fields that the cached variant reads.
        insufficientSpace = !checkSpaceAvailable(taskBean.getSaveDir(), PlayerConstants2.defaultBufferSize, true);
        lastCheckTime = System.currentTimeMillis();
        return insufficientSpace;
    }

    private static boolean isCustomServiceEnabled() {
        // The default "-1" makes a missing setting count as disabled.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    /**
     * 记录本次要删除的文件列表
     *
     * @param deleteItemList 要删除的文件列表
     */
    private static void logFilesToRemove(ArrayList<DeleteItem> deleteItemList) {
        // Building the list costs a loop and string work, so it is skipped entirely outside debug
        // logging.
        if (!Logger2.isDebug()) {
            return;
        }
        int size = deleteItemList.size();
        StringBuilder logBuilder = new StringBuilder("需要删除的文件为：");
        logBuilder.append("\n");
        for (int i = 0; i < size; i++) {
            DeleteItem item = deleteItemList.get(i);
            logBuilder.append(item.localFile.getAbsolutePath());
            logBuilder.append("\n");
        }
        Logger2.print(TAG, logBuilder.toString());
        Logger2.log("ADD_DOWNLOAD", TAG, "printRemoveLog: ", logBuilder.toString());
    }

    public static void logDeleteFromDb(DownloadObject download) {
        String event;
        // Finished tasks are logged as file deletions and any other status as task deletions.
        // logDeleteResult uses the same event names.
        if (download.status == DownloadStatus.FINISHED) {
            event = "delete_dlfiles";
        } else {
            event = "delete_dltask";
        }
        DownloadInfoMonitor.logEvent(DownloadInfoMonitor.LogType.Info,
                download.tvId, event, "delete from db");
    }

    private static void logDeleteResult(DeleteItem item, int resultCode) {
        String event;
        if (item.downloadObject.status == DownloadStatus.FINISHED) {
            event = "delete_dlfiles";
        } else {
            event = "delete_dltask";
        }
        // On success the message includes the path that was deleted. On failure it has no path and
        // is logged at error level.
        String message = (resultCode == RESULT_OK) ? "delete local file:" + item.localFile : "delete error";
        DownloadInfoMonitor.logEvent(
                resultCode == RESULT_OK ? DownloadInfoMonitor.LogType.Info : DownloadInfoMonitor.LogType.Error,
                item.downloadObject.tvId, event, message);
    }

    /**
     * 删除本地文件
     *
     * @param downloadObjectList 要删除的任务列表
     * @return 已经删除的任务
     */
    public static List<DownloadObject> deleteLocalFiles(List<DownloadObject> downloadObjectList) {
        // Same as the callback variant with no callback. It returns only the objects whose files
        // were actually removed.
        return deleteLocalFilesWithCallback(downloadObjectList, null);
    }

    /**
     * 删除本地文件
     *
     * @param downloadObjectList 要删除的任务列表
     * @param callback           删除回调
     * @return 已经删除的任务
     */
    public static List<DownloadObject> deleteLocalFilesWithCallback(
            List<DownloadObject> downloadObjectList, DeleteCallback callback) {
        Logger2.print(TAG, "DownloadUtil->开始删除本地视频文件...");
        ArrayList<DownloadObject> deletedDownloadList = new ArrayList<>();
        ArrayList<DownloadObject> notDeletedDownloadList = new ArrayList<>();
        ArrayList<DeleteItem> deleteItemList = new ArrayList<>();
        for (DownloadObject downloadObject : downloadObjectList) {
            // Objects with no dir or file name are skipped. They appear in neither the deleted nor
            // the not-deleted list, so the counts logged below may not add up to the input size.
            if (TextUtils.isEmpty(downloadObject.downloadFileDir)
                    || TextUtils.isEmpty(downloadObject.fileName)) {
                Logger2.print(TAG, "downloadFile Dir is null or fileName is null!");
                continue;
            }
            // Objects whose downloadWay is 6 are renamed by file or by folder depending on their
            // path. All others get a folder rename that records the data needed to undo it.
            boolean isQsv = downloadObject.downloadWay == 6;
            if (isQsv) {
                renameAndCollectFile(downloadObject, deleteItemList);
            } else {
                deleteItemList.add(renameForOtherDownload(downloadObject));
            }
        }
        // Renaming is finished for every item before any deletion starts, so each item is deleted
        // under its new name. Logging goes in between so the final paths appear.
        logFilesToRemove(deleteItemList);
        deleteItems(deleteItemList, deletedDownloadList, notDeletedDownloadList, callback);

        Logger2.log(TAG, "需要删除文件个数：", downloadObjectList.size(), ", 成功删除的个数：", deletedDownloadList.size(), ", 删除失败的个数：", notDeletedDownloadList.size());
        Logger2.log("ADD_DOWNLOAD", TAG, "需要删除文件个数：", downloadObjectList.size(), ", 成功删除的个数：", deletedDownloadList.size(), ", 删除失败的个数：", notDeletedDownloadList.size());
        return deletedDownloadList;
    }

    /**
     * 删除本地文件和相关广告
     */
    public static List<DownloadObject> deleteLocalFilesAndCubeAds(List<DownloadObject> downloadObjectList, HCDNDownloaderCreator hcdnDownloaderCreator) {
        // The callback runs only after an item's files have been deleted successfully. Failed
        // deletions never notify cube.
        return deleteLocalFilesWithCallback(downloadObjectList, new DeleteCallback() {
            @Override
            public void onDelete(DeleteItem item) {
                // Cube is skipped when there is no creator, no object, or no tvId, because the
                // native call needs the tvId.
                if (hcdnDownloaderCreator == null || item.downloadObject == null || TextUtils.isEmpty(item.downloadObject.tvId)) {
                    Logger2.print(TAG, "不是cube下载，不删除广告");
                    return;
                }
                // Only downloadWay 8 items are reported. The native call is static, so the creator
                // instance serves only as a presence check.
                if (item.downloadObject.downloadWay == 8) {
                    try {
                        HCDNDownloaderCreator.SetCubeParam("delete_offlinevideo", item.downloadObject.tvId);
                        Logger2.log(TAG,
                                item.downloadObject.getFullName(),
                                "--",
                                item.downloadObject.tvId,
                                "通知cube成功!");
                    } catch (UnsatisfiedLinkError error) {
                        Logger2.log(TAG,
                                item.downloadObject.getFullName(),
                                "--",
                                item.downloadObject.tvId,
                                "jni异常");
                        ErrorReporter.logError(error);
                    }
                } else {
                    Logger2.print(TAG, "不是cube下载，不删除广告");
                }
            }
        });
    }

    public static void setCubeVersion(Context context, String versionInfo) {
        // An empty or null version is stored as a placeholder string, so the "cubeVersion" entry
        // is never left blank.
        if (TextUtils.isEmpty(versionInfo)) {
            versionInfo = "no version info";
        }
        SharedPreferencesFactory.set(context, "cubeVersion", versionInfo,
                "song_download", true);
    }

    public static void updateCupidMemberStatus(String passportId, String passportCookie, int vipType) {
        // The VIP types string is wrapped as {"vipTypes": ...}, and this JSON goes to Cupid as the
        // user-property argument.
        String cupidVipTypes = VipStatusHelper.getVipTypes();
        JSONObject userContent = new JSONObject();
        try {
            userContent.put("vipTypes", cupidVipTypes);
        } catch (JSONException e) {
            Logger2.error(TAG, "setUserProperty error");
        }
        Logger2.logDetail(TAG, "; setMemberStatus() ###  vip =", vipType,
                " passport id = ", passportId, " userProperty =", cupidVipTypes);
        // vipType is cast to short, so values outside the short range wrap around.
        CupidMemberParam param = new CupidMemberParam((short) vipType, passportId, passportCookie, userContent.toString());
        Cupid.setMemberStatus(param);
    }

    public static void setNewUserType(String newUserType) {
        // The outer catch covers the native Cupid call, so a missing library is reported instead
        // of crashing the caller. The inner catch covers only the JSON put.
        try {
            Logger2.log(TAG, "newUserType = ", newUserType);
            JSONObject object = new JSONObject();
            try {
                object.put("new_user_type", newUserType);
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
            Logger2.log(TAG, "newUserType>>>", object.toString());
            Cupid.setSdkStatus(object.toString());
        } catch (UnsatisfiedLinkError error) {
            ErrorReporter.logError(error);
        }
    }

    public static void updateCupidServiceFilter(Context context) {
        try {
            // The filter JSON is built, and may be saved, before the native call. The saved value
            // stays even if the call fails.
            Cupid.setSdkStatus(getServiceFilterJson(context));
        } catch (UnsatisfiedLinkError error) {
            ErrorReporter.logError(error);
        }
    }

    public static void sleepSeconds(boolean running, long millis) {
        // The sleep is rounded down to whole seconds. 2500 ms gives two 1 s sleeps, and anything
        // under 1000 ms gives no sleep. running is read as a plain argument, so false means an
        // immediate return.
        long seconds = millis / 1000;
        int currentSleepSeconds = 0;
        while (running && currentSleepSeconds < seconds) {
            try {
                Thread.sleep(1000);
                currentSleepSeconds++;
            } catch (InterruptedException e) {
                Logger2.log("DownloadUtils", "InterruptedException->", e.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    public static boolean isContinuousSizeEnough(DownloadObject download) {
        // downloadWay 0 needs at least 5 MB of completed data.
        if (download.downloadWay == 0) {
            return download.getCompleteSize() >= 5 * 1024 * 1024;  //5M
        }
        // downloadWay 8 compares continuous_size, not completed size, with a threshold picked by
        // res_type. The default is 60 MB; res_type 4, 8 and 128 lower it to 20, 36 and 12 MB. Any
        // other downloadWay returns false.
        if (download.downloadWay == 8) {
            long continuousSize = 60 * 1024 * 1024;  //60M
            if (download.res_type == 4) {
                continuousSize = 20 * 1024 * 1024;  //20M
            } else if (download.res_type == 8) {
                continuousSize = 36 * 1024 * 1024;  //36M
            } else if (download.res_type == 128) {
                continuousSize = 12 * 1024 * 1024;  //12M
            }
            return download.continuous_size >= continuousSize;
        }
        return false;
    }

    /**
     * 添加流量计费需要的参数
     */
    public static void addTrafficParamsToHeader(Context context, HttpURLConnection connection, boolean bMultiLink) {
        boolean bMobilePlay = NetWorkTypeUtils.isMobileNetwork(context);
        Logger2.log(TAG, "isMobileNetwork:", bMobilePlay);
        Logger2.log(TAG, "isMultiLink:", bMultiLink);
        // Headers are added only on a mobile network or for multi-link downloads. A null
        // connection also returns early.
        if (!(bMobilePlay || bMultiLink)) {
            return;
        }
        if (connection == null) {
            return;
        }
        FileDownloadAgent.getDownloadHelper();
        String trafficParams = "";
        if (!TextUtils.isEmpty(trafficParams)) {
            Logger2.log(TAG, "trafficParams:", trafficParams);
            int pos = trafficParams.indexOf("userid=");
            String trafficValue = "";
            if (pos != -1) {
                // When "userid=" is found, the text before it minus one character becomes the
                // traffic pair, and the text from it onward becomes the user-id pair. Each pair is
                // added as a header only if splitting on "=" gives exactly two parts.
                trafficValue = trafficParams.substring(0, pos - 1);
                String userIdValue = trafficParams.substring(pos);
                if (!TextUtils.isEmpty(userIdValue)) {
                    String[] arr = userIdValue.split("=");
                    if (arr.length == 2) {
                        connection.addRequestProperty(arr[0], arr[1]);
                        Logger2.log(TAG, "key:", arr[0], "  value:", arr[1]);
                    }
                }
            }
            if (!TextUtils.isEmpty(trafficValue)) {
                Logger2.log(TAG, "trafficValue:", trafficValue);
                String[] arr = trafficValue.split("=");
                if (arr.length == 2) {
                    connection.addRequestProperty(arr[0], arr[1]);
                    Logger2.log(TAG, "key:", arr[0], "  value:", arr[1]);
                } else {
                    Logger2.print(TAG, "addTrafficParamsToHeader:split traffic value failed");
                }
            } else {
                Logger2.print(TAG, "addTrafficParamsToHeader:parse traffic value failed");
            }
        } else {
            Logger2.print(TAG, "addTrafficParamsToHeader:get traffic params failed");
        }
    }

    public static int calcPercent(long completeSize, long total) {
        int percent = 0;
        if (total > 0) {
            // Division is done in double and the result is truncated. 250 of 1000 gives 25 and 999
            // of 1000 gives 99. A total of 0 or less gives 0.
            percent = (int) ((completeSize / (double) total) * 100);
        }
        return percent;
    }

    private static boolean checkSpaceAvailable(String dir, final long bufferSize, boolean forceAccurateCheck) {
        // The static storage list is copied so the loop is not affected if that list is replaced
        // or changed meanwhile.
        List<StorageInfo> storageList = new ArrayList<>(StorageManager.storageList);
        final int storageListSize = storageList.size();
        // With one storage, dir is ignored and that storage's free space is used.
        if (storageListSize == 1) {
            // 只有一个storage时，检测时取整机可用存储空间
            StorageInfo currentStorage = storageList.get(0);
            availableSpace = (forceAccurateCheck) ? currentStorage.getAvailableSizeAccurate() : currentStorage.getAvailableSize();
            return availableSpace > bufferSize;
        } else {
            // 有多个storage时，根据dir路径，匹配对应path的storage,取其可用存储空间
            for (StorageInfo storageInfo : storageList) {
                // With several storages, the first one whose path is a prefix of dir wins, so list
                // order matters for nested paths.
                if (dir.startsWith(storageInfo.path)) {
                    availableSpace = forceAccurateCheck ? storageInfo.getAvailableSizeAccurate() : storageInfo.getAvailableSize();
                    return availableSpace > bufferSize;
                }
            }
        }
        // 没有匹配的存储路径，默认不做空间检测
        return true;
    }

    public static void deleteFileIfExists(File file) {
        if (null != file && file.exists()) {
            // This goes through deleteFileSafely, so the file is renamed to .del before deletion.
            // The boolean result is discarded.
            deleteFileSafely(file.getAbsolutePath());
        }
    }

    public static void deleteFileByPath(String filePath) {
        deleteFileIfExists(new File(filePath));
    }

    /**
     * 获取满足标准的Url地址, 标准是以http://开头的地址
     *
     * @param url 要确保添加http头的url地址
     * @return 标准的Url地址
     */
    public static String toHttpUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        } else if (url.startsWith("ttp://")) {
            return "h" + url;
        } else if (url.startsWith("://")) {
            return "http" + url;
        } else if (url.startsWith("//")) {
            return "http:" + url;
        } else {
            return "http://" + url;
        }
    }

    private static DeleteItem renameForOtherDownload(DownloadObject downloadObject) {
        //重命名文件夹
        File originDir = new File(downloadObject.downloadFileDir);
        Logger2.log(TAG, "其他下载-->原文件名为->", originDir.getAbsolutePath());
        // The current millis is appended to the folder path with no separator, e.g. /x/dir becomes
        // /x/dir1700000000000, so a re-created folder with the old name cannot clash.
        File newDir = new File(originDir.getAbsolutePath() + System.currentTimeMillis());
        Logger2.log(TAG, "其他下载-->重命名文件名->", newDir.getAbsolutePath());
        // localFile starts at the original folder and moves to newDir only if the rename succeeds.
        // renamedFile is non-null only after a successful rename, and deleteItems checks it to
        // decide whether to attempt a rename-back.
        DeleteItem deleteItem = new DeleteItem(downloadObject, originDir);
        deleteItem.originalFile = originDir;
        if (originDir.renameTo(newDir)) {
            deleteItem.localFile = newDir;
            deleteItem.renamedFile = newDir;
            Logger2.print(TAG, "其他下载重命名成功！");
        } else {
            Logger2.print(TAG, "其他下载重命名失败！");
        }
        return deleteItem;
    }

    public static boolean deleteLocalFile(DeleteItem item) {
        Logger2.print(TAG, "really delete local file");
        // Only localFile is deleted, which is the renamed path when the earlier rename worked.
        return deleteFileOrDirectory(item.localFile);
    }

    public static boolean deleteFileOrDirectory(File targetFile) {
        // A null or missing target counts as deleted, so a repeated delete of the same item still
        // reports success.
        if (targetFile == null || !targetFile.exists()) {
            if (targetFile == null) {
                Logger2.print(TAG, "file不存在，不用删除，直接返回true");
            } else {
                Logger2.log(TAG, targetFile.getAbsolutePath(), "不存在，不用删除，直接返回true");
            }
            return true;
        }

        if (targetFile.isFile()) {
            boolean deleteSuccess = targetFile.delete();
            String absolutePath = targetFile.getAbsolutePath();
            if (deleteSuccess) {
                Logger2.log(TAG, "文件", absolutePath, "删除成功！");
            } else {
                Logger2.log(TAG, "文件", absolutePath, "删除失败！");
            }
            return deleteSuccess;
        } else if (targetFile.isDirectory()) {
            // Each child is removed with a single delete() call, so a child that is itself a
            // non-empty folder stays. Then the parent's delete() fails and false is returned.
            File[] childFiles = targetFile.listFiles();
            if (childFiles != null) {
                int length = childFiles.length;
                for (int i = 0; i < length; i++) {
                    File file = childFiles[i];
                    if (!file.delete()) {
                        Logger2.log(TAG, "文件夹", targetFile.getAbsolutePath(), "中的", file.getAbsolutePath(), "删除失败，导致文件夹删除失败！");
                    }
                }
                Logger2.log(TAG, "文件夹", targetFile.getAbsolutePath(), "里面所有的文件都已经删除成功！");
            }
            boolean deleteSuccess = targetFile.delete();
            String absolutePath = targetFile.getAbsolutePath();
            if (deleteSuccess) {
                Logger2.log(TAG, "文件夹", absolutePath, "删除成功！");
            } else {
                Logger2.log(TAG, "文件夹", absolutePath, "删除失败！");
            }
            return deleteSuccess;
        } else {
            // A path that exists but is neither a file nor a directory is reported as not deleted.
            return false;
        }
    }

    public static String getPlatformName() {
        return PlatformUtil.getDeviceNameLower(QyContext.getAppContext());
    }

    /**
     * 获取cube数据库文件的存放路径
     */
    public static String getCubeDbDir(Context context) {
        return getDownloadDir(context, "cubeDB");
    }

    public static String getQiyiIdOrDefault(Context context) {
        String qiyiId = QyContext.getQiyiId(context);
        if (TextUtils.isEmpty(qiyiId)) {
            // A missing id is replaced by a fixed string of ten zeros, so callers never get an
            // empty id.
            qiyiId = "0000000000";
        }
        return qiyiId;
    }

    /**
     * 依次取IMEI、AndroidId、Mac地址作为设备标识
     */
    public static String getDeviceId(Context context) {
        // The first non-empty value among IMEI, Android id and MAC is used. The MAC is returned
        // even when empty. Each chosen getter is called twice.
        if (!TextUtils.isEmpty(QyContext.getIMEI(context))) {
            return QyContext.getIMEI(context);
        }
        if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        }
        return QyContext.getMacAddress(context);
    }

    /**
     * 先重命名为.del文件再删除
     */
    public static boolean deleteFileSafely(String filePath) {
        // An empty path or a file that does not exist counts as success.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        File delFile = new File(filePath + ".del");
        // The file is renamed to path + ".del" before deletion. If the rename fails, the original
        // path is deleted instead. Only the delete result decides the return value.
        if (!file.renameTo(delFile)) {
            Logger2.log(TAG, filePath, " rename file failed");
        } else {
            file = delFile;
        }
        boolean result = file.delete();
        if (!result) {
            Logger2.log(TAG, filePath, " delete file failed");
        }
        return result;
    }

    private static void deleteItems(ArrayList<DeleteItem> deleteItemList,
                                    ArrayList<DownloadObject> deletedDownloadList,
                                    ArrayList<DownloadObject> notDeletedDownloadList,
                                    DeleteCallback callback) {
        for (DeleteItem item : deleteItemList) {
            // Success is logged before the deletion is tried. A failed deletion adds a second,
            // error-level entry.
            logDeleteResult(item, RESULT_OK);

            boolean isDeleteSuccess = DownloadHelper.deleteLocalFile(item);
            if (isDeleteSuccess) {
                if (callback != null) {
                    callback.onDelete(item);
                }
                deletedDownloadList.add(item.downloadObject);
            } else {
                logDeleteResult(item, RESULT_FAILED);
                // Only items from renameForOtherDownload carry renamedFile. Their folder is moved
                // back to the original name, and the outcome is reported as a DLVException.
                if (item.renamedFile != null) {
                    String message = "renameBackResult:" + item.renamedFile.renameTo(item.originalFile);
                    Logger2.print(TAG, message);
                    BugReporter.report(new DLVException(message), message);
                }
                DownloadObject object = item.downloadObject;
                Logger2.log(TAG, "文件删除失败, albumId=", object.albumId, ",tvId=", object.tvId);
                Logger2.log("ADD_DOWNLOAD", TAG, "文件删除失败, albumId=", object.albumId, ",tvId=", object.tvId);
                // Failed objects are collected so the caller's summary can count them. They are
                // not returned to the caller.
                notDeletedDownloadList.add(object);
            }
        }
    }

    /**
     * These codes are used only to pick the level and message in logDeleteResult.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = -1;

    public interface DeleteCallback {
        void onDelete(DeleteItem item);
    }

    /**
     * Holds one pending deletion. localFile is the path that will be deleted. renamedFile and
     * originalFile are set only by renameForOtherDownload, so a failed delete can undo the rename.
     */
    public static class DeleteItem {
        public File renamedFile;
        public File originalFile;
        public DownloadObject downloadObject;
        public File localFile;

        public DeleteItem(DownloadObject download, File localPath) {
            downloadObject = download;
            localFile = localPath;
        }
    }

    public static float getCompletePercent(DownloadObject downloadObject) {
        //先简单地进行判空
        if (downloadObject == null || downloadObject.fileSize == 0 ||
                downloadObject.getCompleteSize() == -1 || downloadObject.fileSize == -1) {
            return 0.0F;
        }
        return ((float) downloadObject.getCompleteSize()) / downloadObject.fileSize * 100;
    }


    public static String getDownloadDir(Context context, String second) {
        File dir = null;
        // second becomes a subfolder of "app/download/", and an empty second uses the root. The
        // returned path always ends with a separator.
        if (!TextUtils.isEmpty(second)) {
            dir = StorageManager.getStorageDir(context, "app/download/" + second + "/");
        } else {
            dir = StorageManager.getStorageDir(context, "app/download/");
        }
        // When external storage gives no directory, the same relative path under internal storage
        // is used instead.
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        } else {
            // 取不到目录时, 取内部存储路径
            return getDownloadDirInternal(context, second);
        }
    }

    /**
     * 获取内部存储下的下载目录
     */
    public static String getDownloadDirInternal(Context context, String second) {
        File dir = null;
        if (!TextUtils.isEmpty(second)) {
            dir = StorageManager.getInternalStorageDir(context, "app/download/" + second + "/");
        } else {
            dir = StorageManager.getInternalStorageDir(context, "app/download/");
        }
        // The internal directory is dereferenced without a null check.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 以[Str]形式输出
     */
    public static String wrapInBrackets(String originStr) {
        if (!TextUtils.isEmpty(originStr)) {
            // Null or empty input is returned unchanged; "abc" becomes "[abc]".
            return "[" + originStr + "]";
        }
        return originStr;
    }

    public static String formatElapsed(long lastTime) {
        long currentTime = System.currentTimeMillis();
        // Returns the millis elapsed since lastTime, e.g. "(+250)" when called 250 ms later.
        return "(+" + (currentTime - lastTime) + ")";
    }

    public static String getP2pDir(Context context) {
        return getDownloadDir(context, "iqiyi_p2p");
    }

    /**
     * 下载日志放在内部存储目录下
     */
    public static String getLogDir(Context context) {
        return getDownloadDirInternal(context, "log");
    }

    public static String getMonalisaCertDir(Context context) {
        return getDownloadDirInternal(context, "monalisa_cert");
    }

    public static String getNetworkTypeName(Context context) {
        return NetWorkTypeUtils.getNetworkType(context);
    }

    public static String getCubeAdDbDir(Context context) {
        return getDownloadDir(context, "cube_ad_db_dir");
    }

    public static String getPlayerDir(Context context, String second) {
        File dir = null;
        // This uses "app/player/" with an optional second subfolder. If that directory is missing,
        // it falls back to the internal download tree, not to a player folder.
        if (!TextUtils.isEmpty(second)) {
            dir = StorageManager.getStorageDir(context, "app/player/" + second + "/");
        } else {
            dir = StorageManager.getStorageDir(context, "app/player/");
        }
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator;
        } else {
            return getDownloadDirInternal(context, second);
        }
    }

}
