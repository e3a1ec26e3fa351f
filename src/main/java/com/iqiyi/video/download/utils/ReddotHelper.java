/*
 * Keeps the red-dot badge state for finished downloads in four static lists (video, album, MyMain,
 * MyTab) and a shared Bundle of counters under the keys "downloading", "done", "fail" and "pause".
 * onDownloadComplete adds an object to each list whose page-state checks on ConnectionFlags and
 * currentCard allow it, and raises the matching flag through DownloadControlHelper. onVideoPlayed,
 * onDownloadDeleted, removeReddotByKey and the clear methods take entries out again and drop a
 * flag once its list is empty. The lists are written to and read from serialized files by
 * saveAllReddotLists and loadReddots, while the counters are filled lazily on the first
 * getReddotBundle call.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import app.state3.ConnectionFlags;
import com.velreren.baselib.utils.NumberUtils;
import download.message.DownloadControlHelper;
import app.logging.Logger2;

/**
 * 类说明：所有有关下载的红点操作
 */

public class ReddotHelper {
    /**
     * Completed downloads behind the video-page red dot; it is persisted in the file
     * "videoReddotObjectList".
     */
    private static ArrayList<DownloadObject> videoReddotList = new ArrayList();
    /**
     * Completed downloads whose card was not the current card at completion; it has no flag of its
     * own in this class and is persisted as "albumReddotObjectList".
     */
    private static ArrayList<DownloadObject> albumReddotList = new ArrayList();
    /**
     * Backs the MyMain red dot; the flag is cleared whenever this list becomes empty.
     */
    private static ArrayList<DownloadObject> mymainReddotList = new ArrayList();
    /**
     * Backs the MyTab red dot; it is filled only when none of isRunning, isConnected or isSynced
     * holds.
     */
    private static ArrayList<DownloadObject> myTabReddotList = new ArrayList();

    /**
     * Shared counter store, handed out live by getReddotBundle, so callers see every later putInt
     * and clear.
     */
    private static final Bundle reddotBundle = new Bundle();
    /**
     * Set once the counters have been filled or reset, so that getReddotBundle calls initCounters
     * at most once between resets.
     */
    private static boolean bundleLoaded = false;
    private static final String TAG = "ReddotHelper";
    /**
     * Compared with the card name derived in onDownloadComplete; while they are equal, completions
     * skip the album list.
     */
    public static String currentCard;

    /**
     * Selects objects in the FAILED state for the "fail" counter.
     */
    private static final DownloadFilter failedFilter = new DownloadFilter() {
        @Override
        public boolean matches(DownloadObject downloadObject) {
            return downloadObject.status == DownloadStatus.FAILED;
        }
    };

    /**
     * Counts as paused either a WAITING object or a DEFAULT object that carries a non-empty
     * errorCode.
     */
    private static final DownloadFilter pausedFilter = new DownloadFilter() {
        @Override
        public boolean matches(DownloadObject downloadObject) {
            return downloadObject.status == DownloadStatus.WAITING
                    || (downloadObject.status == DownloadStatus.DEFAULT && !TextUtils.isEmpty(downloadObject.errorCode));
        }
    };

    /**
     * 播放一个视频,更新红点
     */
    public static void onVideoPlayed(DownloadObject downloadObject) {

        Logger2.logValues(TAG, "播放一个视频,更新视频红点 = ", downloadObject.getFullName());

        // remove(Object) relies on DownloadObject equality and drops only the first equal entry in
        // each list.
        videoReddotList.remove(downloadObject);
        albumReddotList.remove(downloadObject);
        mymainReddotList.remove(downloadObject);
        myTabReddotList.remove(downloadObject);

        Logger2.logValues(TAG, "videoReddotList桶里的视频个数 = ", videoReddotList.size());
        Logger2.logValues(TAG, "albumReddotList桶里的视频个数 = ", albumReddotList.size());
        Logger2.logValues(TAG, "mymainReddotList桶里的视频个数 = ", mymainReddotList.size());
        Logger2.logValues(TAG, "myTabReddotList桶里的视频个数 = ", myTabReddotList.size());

        // The album list has no flag here, so only the other three flags are lowered once their
        // lists are empty.
        if (videoReddotList.isEmpty()) {
            DownloadControlHelper.setVideoRedDot(false);
        }
        if (mymainReddotList.isEmpty()) {
            DownloadControlHelper.setMyMainRedDot(false);
        }
        if (myTabReddotList.isEmpty()) {
            DownloadControlHelper.setMyTabRedDot(false);
        }

    }

    /**
     * 保存红点列表
     */
    public static void saveAllReddotLists(final Context mContext) {

        Logger2.log(TAG, "saveAlbumReddotList");

        //开子线程写
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {

                // The lists are read when the runnable runs, not when it is queued, so any changes
                // made in between are saved too; an empty list deletes its file so that
                // loadReddots restores nothing.
                if (!videoReddotList.isEmpty()) {
                    writeReddotList(mContext, videoReddotList, "videoReddotObjectList");
                    Logger2.log(TAG, "保存视频红点");
                } else {
                    Logger2.log(TAG, "清空视频红点文件");
                    deleteReddotFile(mContext, "videoReddotObjectList");
                }

                if (!albumReddotList.isEmpty()) {
                    writeReddotList(mContext, albumReddotList, "albumReddotObjectList");
                    Logger2.log(TAG, "保存专辑红点");
                } else {
                    Logger2.log(TAG, "清空专辑红点文件");
                    deleteReddotFile(mContext, "albumReddotObjectList");
                }

                if (!mymainReddotList.isEmpty()) {
                    writeReddotList(mContext, mymainReddotList, "mymainReddotObjectList");
                    Logger2.log(TAG, "保存MyMain红点");
                } else {
                    Logger2.log(TAG, "清空MyMain红点文件");
                    deleteReddotFile(mContext, "mymainReddotObjectList");
                }

                if (!myTabReddotList.isEmpty()) {
                    writeReddotList(mContext, myTabReddotList, "myTabReddotObjectList");
                    Logger2.log(TAG, "保存MyTab红点");
                } else {
                    Logger2.log(TAG, "清空MyTab红点文件");
                    deleteReddotFile(mContext, "myTabReddotObjectList");
                }
            }
        }, "saveAlbumReddotList");
    }

    /**
     * 存储列表
     */
    private static void writeReddotList(Context mContext, ArrayList<DownloadObject> downloadList, String fileName) {

        Logger2.log(TAG, "saveReddotList");

        // Null is refused up front, so a written file always holds a list object.
        if (downloadList == null) {
            Logger2.log(TAG, "saveReddotList is null");
            return;
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            Logger2.log(TAG, "saveReddotList>>>start");
            // The same file names are used by readReddotList and deleteReddotFile, so all three
            // must stay in step.
            File file = new File(StorageManager.s(
                    mContext, null), fileName);
            // Parent directories are created only when the file is missing; the mkdirs result is
            // only logged.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                boolean mkdirs = parentFile.mkdirs();
                Logger2.logValues(TAG, "create dir result = ", mkdirs, ">>", parentFile.getAbsolutePath());
            }
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // The whole ArrayList is serialized as one object, so every DownloadObject in it must
            // be Serializable, or an IOException is thrown and handled below.
            objectOutputStream.writeObject(downloadList);
            Logger2.log(TAG, "saveReddotList>>>success");
        } catch (IOException e) {
            Logger2.log(TAG, "saveReddotList>>>exceptioin");
            ErrorReporter.logException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
    }

    /**
     * 记录当前所在的card名称
     */
    public static void setCurrentCard(final String cardName) {
        // This must be kept current by the caller, because onDownloadComplete reads it on every
        // completion.
        currentCard = cardName;
    }

    /**
     * 从文件读取各红点列表
     */
    public static void loadReddots(final Context mContext) {

        Logger2.log(TAG, "获取视频红点");
        List<DownloadObject> downloadObjects = readReddotList(mContext, "videoReddotObjectList");
        if (downloadObjects != null && downloadObjects.size() > 0) {
            // addAll appends to what is already in memory, so a second call would add the file's
            // entries again; it is meant to run once, before completions accumulate.
            videoReddotList.addAll(downloadObjects);
            logTaskList(videoReddotList);
        }

        Logger2.log(TAG, "获取专辑红点");
        List<DownloadObject> albumObjects = readReddotList(mContext, "albumReddotObjectList");
        if (albumObjects != null && albumObjects.size() > 0) {
            albumReddotList.addAll(albumObjects);
            logTaskList(albumReddotList);
        }

        Logger2.log(TAG, "获取MyMain红点");
        List<DownloadObject> mainReddotList = readReddotList(mContext, "mymainReddotObjectList");
        if (mainReddotList != null && mainReddotList.size() > 0) {
            mymainReddotList.addAll(mainReddotList);
            logTaskList(mymainReddotList);
        }

        Logger2.log(TAG, "获取MyTab红点");
        List<DownloadObject> tabReddotList = readReddotList(mContext, "myTabReddotObjectList");
        if (tabReddotList != null && tabReddotList.size() > 0) {
            myTabReddotList.addAll(tabReddotList);
            logTaskList(myTabReddotList);
        }
    }

    /**
     * 记录正在下载的任务数
     */
    public static void setDownloadingCount(int currentDownload) {

        // This stores the value without the page-state checks that onDownloading applies, and it
        // triggers no refresh.
        reddotBundle.putInt("downloading", currentDownload);
    }

    /**
     * 清空计数并刷新红点
     */
    public static void resetDownloadCounts() {

        // Setting the flag before clear stops getReddotBundle from refilling the counters, so they
        // stay empty until the next putInt.
        bundleLoaded = true;
        reddotBundle.clear();
        DownloadControlHelper.refreshRedDot();
    }

    /**
     * 清空MyMain红点列表
     */
    public static void clearMyMainReddot() {
        Logger2.log(TAG, "clearMyMainReddot");
        mymainReddotList.clear();
        DownloadControlHelper.setMyMainRedDot(false);
    }

    /**
     * 清空MyTab红点列表
     */
    public static void clearMyTabReddot() {
        Logger2.log(TAG, "clearMyTabReddot");
        myTabReddotList.clear();
        DownloadControlHelper.setMyTabRedDot(false);
    }

    /**
     * 删除红点文件
     */
    private static void deleteReddotFile(Context mContext, String filePath) {
        // Only a SecurityException is caught; a missing file is simply skipped.
        try {
            File file = new File(
                    StorageManager.s(mContext, null), filePath);
            if (file.exists()) {
                boolean result = file.delete();
                Logger2.logValues(TAG, "delete result = ", result, file.getAbsolutePath());
            }
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * 清空视频红点列表
     */
    public static void clearVideoReddot() {
        Logger2.log(TAG, "clearVideoReddot");
        videoReddotList.clear();
        DownloadControlHelper.setVideoRedDot(false);
    }

    /**
     * Counts the objects in downloadData that match the filter and stores the count under path.
     * Each match adds the positive count from getTaskCountFromError, or 1 otherwise. A refresh is
     * requested only when the stored value changes.
     */
    private static void updateTaskCount(final List<DownloadObject> downloadData, final String path, final DownloadFilter filter) {

        // On these two page states nothing is stored and no refresh happens, so the old count
        // stays.
        if (ConnectionFlags.isRunning()) {
            Logger2.log(TAG, "下载页面，不记录暂停、失败任务数");
        } else if (ConnectionFlags.isConnected()) {
            Logger2.log(TAG, "离线中心页面，不记录暂停、失败任务数");
        } else {//其他页面，正常记录
            final BaseBundle notCompleted = reddotBundle;
            // Here -1 marks a count that is absent, so the first count stored under a key always
            // differs from it and triggers a refresh, even when that count is 0.
            int existing = notCompleted.getInt(path, -1);

            int resultCount = 0;
            if (downloadData != null && !downloadData.isEmpty()) {
                for (DownloadObject downloadObject : downloadData) {
                    if (downloadObject != null) {
                        if (filter.matches(downloadObject)) {
                            // Example: two failed objects with empty errorCode give 1 + 1 = 2; if
                            // the key was absent, -1 != 2 triggers the refresh.
                            int taskCount = getTaskCountFromError(downloadObject);
                            if (taskCount > 0) {
                                resultCount += taskCount;
                            } else {
                                resultCount += 1;
                            }
                        }
                    }
                }

                reddotBundle.putInt(path, resultCount);
                Logger2.logValues(TAG, "task count for ", path, " = ", resultCount);
            } else {
                Logger2.logValues(TAG, "task count for ", path, " = ", 0);
                // A null or empty input stores 0 instead of leaving the key absent, and
                // resultCount stays 0 for the comparison below.
                notCompleted.putInt(path, 0);
            }

            if (existing != resultCount) {
                Logger2.logValues(TAG, "task count for ", path, " changed");
                DownloadControlHelper.refreshRedDot();
            }
        }
    }

    /**
     * Returns the live list itself, so callers that change it change the red-dot state directly.
     */
    public static ArrayList<DownloadObject> getAlbumReddotList() {
        return albumReddotList;
    }

    public static Bundle getReddotBundle() {
        // First access fills the counters from DownloadRedDotUtils; after that the same Bundle is
        // returned as it stands.
        if (!bundleLoaded) {
            initCounters();
            bundleLoaded = true;
        }
        return reddotBundle;
    }

    public static ArrayList<DownloadObject> getMyTabReddotList() {
        return myTabReddotList;
    }

    @SuppressWarnings("unchecked")
    private static List<DownloadObject> readReddotList(Context mContext, String fileName) {

        Logger2.log(TAG, "getReddotListFromFile");
        // Starts as an empty list, so a missing file or a failed read returns an empty list.
        List<DownloadObject> downloadList = new ArrayList<>();
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            Logger2.log(TAG, "getReddotListFromFile>>>start");

            File file = new File(StorageManager.s(mContext, null), fileName);
            if (!file.exists()) {
                return downloadList;
            }
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The unchecked cast does not check the element types; a file holding other objects
            // fails only later, when elements are used.
            downloadList = (List<DownloadObject>) objectInputStream.readObject();
            Logger2.log(TAG, "getReddotListFromFile>>success");

        } catch (ClassNotFoundException | IOException e) {
            Logger2.logValues(TAG, "getReddotListFromFile>>exception = ", e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
        return downloadList;
    }

    public static ArrayList<DownloadObject> getVideoReddotList() {
        return videoReddotList;
    }

    /**
     * 下载完成的时候，需要增加各种列表
     */
    public static void onDownloadComplete(DownloadObject downloadObject) {

        Logger2.logValues(TAG, "handleOnComplete下载完视频 = ", downloadObject.getFullName());

        //视频页面：视频文件完成数量红点
        if (ConnectionFlags.isRunning()) {
            Logger2.log(TAG, "下载页面，不记录视频红点");
        } else {
            videoReddotList.add(downloadObject);

            Logger2.logValues(TAG, "videoReddotList>>onComplete桶里的视频个数 = ",
                    videoReddotList.size());
            DownloadControlHelper.setVideoRedDot(true);
        }


        Logger2.logValues(TAG, "当前card = ", currentCard);

        //不在当前card页面，就记录
        String completeCardName = "";
        // The card name depends on displayType. Variety uses clm, TV and special use _a_t, and a
        // single episode uses getName(). Any other type keeps "", so it goes to the album list
        // unless currentCard is also "".
        if (downloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
            completeCardName = downloadObject.clm;
        } else if (downloadObject.displayType == DownloadObject.DisplayType.TV_TYPE
                || downloadObject.displayType == DownloadObject.DisplayType.SPECIAL_TYPE) {
            completeCardName = downloadObject._a_t;
        } else if (downloadObject.displayType == DownloadObject.DisplayType.SINGLE_EPISODE) {
            completeCardName = downloadObject.getName();
        }

        Logger2.logValues(TAG, "completeCardName = ", completeCardName);
        // The call is made on completeCardName, so a null currentCard just compares unequal and
        // the object is recorded.
        if (completeCardName.equals(currentCard)) {
            Logger2.log(TAG, "正在当前card页面，不记录专辑红点");
        } else {
            Logger2.log(TAG, "不在当前card页面，记录专辑红点");
            albumReddotList.add(downloadObject);
            Logger2.logValues(TAG, "albumReddotList>>onComplete桶里的视频个数", albumReddotList.size());
        }


        //MyMain页面
        if (ConnectionFlags.isRunning()) {
            Logger2.log(TAG, "下载页面，不记录MyMain红点");
        } else if (ConnectionFlags.isConnected()) {
            Logger2.log(TAG, "离线中心页面，不记录MyMain红点");
        } else {
            // Increments the "done" counter, e.g. absent → 0 + 1 = 1, then 1 → 2 on the next
            // completion on an eligible page.
            reddotBundle.putInt("done", reddotBundle.getInt("done", 0) + 1);

            // The refresh is requested before the MyMain list and flag are updated.
            DownloadControlHelper.refreshRedDot();
            mymainReddotList.add(downloadObject);
            DownloadControlHelper.setMyMainRedDot(true);
            Logger2.logValues(TAG, "mymainReddotList>>onComplete桶里的视频个数", mymainReddotList.size());
        }


        //我的Tab 页面
        if (ConnectionFlags.isRunning()) {
            Logger2.log(TAG, "离线视频页面，不记录MyTab红点");
        } else if (ConnectionFlags.isConnected()) {
            Logger2.log(TAG, "离线中心页面，不记录MyTab红点");
        } else if (ConnectionFlags.isSynced()) {
            Logger2.log(TAG, "我的页面，不记录MyTab红点");
        } else {
            myTabReddotList.add(downloadObject);
            DownloadControlHelper.setMyTabRedDot(true);

            Logger2.logValues(TAG, "myTabReddotList>>onComplete桶里的视频个数", myTabReddotList.size());
        }
    }

    /**
     * 删除下载完的视频后，从各红点列表中去掉，并更新红点状态
     */
    public static void onDownloadDeleted(List<DownloadObject> downloadObjectList) {

        Logger2.log(TAG, "handleOnDelete");

        //先把对应完成列表中删除的视频内容给去掉
        for (DownloadObject downloadObject : downloadObjectList) {
            Logger2.logValues(TAG, "删除下载完的视频 = ", downloadObject.getFullName());
            videoReddotList.remove(downloadObject);
            albumReddotList.remove(downloadObject);
            mymainReddotList.remove(downloadObject);
            myTabReddotList.remove(downloadObject);
        }

        //删除后如果桶里的视频个数为0 ，把对应的信号量置为false
        if (videoReddotList.isEmpty()) {
            DownloadControlHelper.setVideoRedDot(false);
        }
        if (mymainReddotList.isEmpty()) {
            DownloadControlHelper.setMyMainRedDot(false);
        }
        if (myTabReddotList.isEmpty()) {
            DownloadControlHelper.setMyTabRedDot(false);
        }

        //最后再对桶里的各个列表里视频个数打印log
        Logger2.logValues(TAG, "videoReddotList>>onDelete桶里的视频个数 = ",
                videoReddotList.size());
        Logger2.logValues(TAG, "albumreddot>>onDelete桶里的视频个数 =", albumReddotList.size());
        Logger2.logValues(TAG, "mymainReddotList>>onDelete桶里的视频个数 =", mymainReddotList.size());
        Logger2.logValues(TAG, "myTabReddotList>>onDelete桶里的视频个数 =", myTabReddotList.size());
    }

    /**
     * 记录正在下载的视频个数并显示MyMain红点
     */
    public static void onDownloading(int status) {

        //MyMain
        if (ConnectionFlags.isRunning()) {
            Logger2.log(TAG, "下载页面，不记录MyMain红点");
        } else if (ConnectionFlags.isConnected()) {
            Logger2.log(TAG, "离线中心页面，不记录MyMain红点");
        } else {
            // The status value is stored as the "downloading" counter, replacing the earlier value
            // rather than adding to it.
            reddotBundle.putInt("downloading", status);

            DownloadControlHelper.refreshRedDot();

            // The MyMain flag is raised without adding anything to mymainReddotList, so the log
            // shows the unchanged list size.
            DownloadControlHelper.setMyMainRedDot(true);
            Logger2.logValues(TAG, "mymainReddotList>>onComplete桶里的视频个数", mymainReddotList.size());
        }

    }

    /**
     * 下载失败任务数统计
     */
    public static void countFailedTasks(List<DownloadObject> downloadData) {

        // Stores the count under "fail", subject to the page-state checks in updateTaskCount.
        updateTaskCount(downloadData, "fail", failedFilter);
    }

    /**
     * 暂停的下载任务数统计
     */
    public static void countPausedTasks(final List<DownloadObject> downloadData) {

        // Stores the count under "pause", counting both WAITING objects and DEFAULT objects with
        // an error code.
        updateTaskCount(downloadData, "pause", pausedFilter);
    }

    private static void initCounters() {

        // Fills reddotBundle itself, so the values DownloadRedDotUtils writes become the starting
        // counters.
        DownloadRedDotUtils.fillDownloadCounter(reddotBundle);
    }

    private static int getTaskCountFromError(DownloadObject downloadObject) {

        // Example: "E__5" splits into ["E", "5"], so "5" goes to NumberUtils.i with default 0. "E"
        // alone or "a__b__c" do not give exactly two parts, so the method returns 0.
        if (!TextUtils.isEmpty(downloadObject.errorCode)) {
            String[] split = downloadObject.errorCode.split("__");
            if (split.length == 2) {
                return NumberUtils.i(split[1], 0);
            }
        }

        // Returning 0 makes updateTaskCount count the object once.
        return 0;
    }

    private static void logTaskList(List<DownloadObject> list) {

        // This is for logging only: it writes each name, or "no data" for null or empty input.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Logger2.logValues(TAG, "object = ", list.get(i).getName());
            }
        } else {
            Logger2.log(TAG, "no data");
        }
    }

    /**
     * 清除对应的红点
     */
    public static void removeReddotByKey(String tvId) {
        // Each list is searched for entries whose DOWNLOAD_KEY equals tvId, and the video, MyMain
        // and MyTab flags are lowered when their lists end up empty.
        Logger2.log(TAG, "removeReddot");

        if (!videoReddotList.isEmpty()) {
            for (int i = 0; i < videoReddotList.size(); i++) {
                if (videoReddotList.get(i).DOWNLOAD_KEY.equals(tvId)) {
                    Logger2.logValues(TAG, "videoReddotList>>remove = ", videoReddotList.get(i).getFullName());
                    videoReddotList.remove(i);
                }
            }
            Logger2.logValues(TAG, "videoReddotList>>桶里的视频个数 = ",
                    videoReddotList.size());

            if (videoReddotList.isEmpty()) {
                DownloadControlHelper.setVideoRedDot(false);
            }

        }

        // The album list is pruned but lowers no flag.
        if (!albumReddotList.isEmpty()) {
            for (int i = 0; i < albumReddotList.size(); i++) {
                if (albumReddotList.get(i).DOWNLOAD_KEY.equals(tvId)) {
                    Logger2.logValues(TAG, "albumReddotList>>remove = ", albumReddotList.get(i).getFullName());
                    albumReddotList.remove(i);

                }
            }
            Logger2.logValues(TAG, "albumReddotList>>桶里的视频个数 = ",
                    albumReddotList.size());
        }

        if (!mymainReddotList.isEmpty()) {
            for (int i = 0; i < mymainReddotList.size(); i++) {
                if (mymainReddotList.get(i).DOWNLOAD_KEY.equals(tvId)) {
                    Logger2.logValues(TAG, "mymainReddotList>>remove = ", mymainReddotList.get(i).getFullName());
                    mymainReddotList.remove(i);

                }
            }
            Logger2.logValues(TAG, "mymainReddotList>>桶里的视频个数 = ",
                    mymainReddotList.size());

            if (mymainReddotList.isEmpty()) {
                DownloadControlHelper.setMyMainRedDot(false);
            }

        }


        if (!myTabReddotList.isEmpty()) {
            for (int i = 0; i < myTabReddotList.size(); i++) {
                if (myTabReddotList.get(i).DOWNLOAD_KEY.equals(tvId)) {
                    Logger2.logValues(TAG, "mymainReddotList>>remove = ", myTabReddotList.get(i).getFullName());
                    myTabReddotList.remove(i);

                }
            }
            Logger2.logValues(TAG, "myTabReddotList>>桶里的视频个数 = ",
                    myTabReddotList.size());

            if (myTabReddotList.isEmpty()) {
                DownloadControlHelper.setMyTabRedDot(false);
            }

        }
    }

    /**
     * The predicate used by updateTaskCount to decide which objects count toward a counter.
     */
    private interface DownloadFilter {
        boolean matches(DownloadObject downloadObject);
    }
}
