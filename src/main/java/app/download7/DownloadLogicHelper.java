/*
 * Keeps the offline download directory and the low-storage state of downloads, using static fields
 * and shared preferences. initOfflineDownloadDir resolves the choice saved under
 * offlineDownloadDir into a storage path. It writes that path through setOfflineDownloadDir to
 * StorageManager, the preferences and the plugin config. showLowStorageDialog and
 * checkNeedStartAllAfterLowStorage read the saved path back and compare its free space with 15
 * MiB. The latter restarts all tasks through DownloadModuleHelper once space returns. The flag
 * accessors lock on the class.
 */
package app.download7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class DownloadLogicHelper {

    /**
     * Read by showLowStorageDialog; when true, that method only logs that the prompt was already
     * shown.
     */
    private static boolean lowStorageDialogShown = false;

    /**
     * Set by showLowStorageDialog once it finds completed downloads on low storage. While it is
     * true, that method does nothing.
     */
    public static boolean spaceChoiceMade = false;

    /**
     * Set through setNeedStartAllAfterLowStorage(true). checkNeedStartAllAfterLowStorage clears it
     * once free space exceeds 15 MiB.
     */
    public static boolean needStartAllAfterLowStorage = false;

    /**
     * The flag is read on the calling thread. The storage check itself runs inside a job handed to
     * JobManagerUtils under the name StartAllAfterStorageLessThan15M.
     */
    public static void checkNeedStartAllAfterLowStorage() {
        if (isNeedStartAllAfterLowStorage()) {
            Logger2.log("DownloadLogicHelper", "checkNeedStartAllAfterStorageLessThan15M");
            JobManagerUtils.j(new Runnable() {
                @Override
                public void run() {
                    StorageInfo item = StorageManager.getStorageByPath(SharedPreferencesFactory.get(QyContext.getAppContext(), "offlineDownloadDir", ""));
                    // If the saved path has no storage entry, or its free space is still 15728640
                    // bytes or less, the flag stays set and a later call checks again.
                    if (item != null) {
                        long availableSize = item.getAvailableSize();
                        Logger2.e("DownloadLogicHelper", "StartAllAfterStorageLessThan15M:", Long.valueOf(availableSize));
                        // 15M
                        if (availableSize > 15728640L) {
                            setNeedStartAllAfterLowStorage(false);
                            DownloadModuleHelper.startAllTask();
                        }
                    }
                }
            }, "StartAllAfterStorageLessThan15M");
        }
    }

    public static boolean hasEnoughStorage200M() {
        // 200M
        return StorageManager.getStorageWithSpace(209715200L) != null;
    }

    /**
     * The synchronized modifier and the inner block both take the DownloadLogicHelper.class
     * monitor. Java monitors are reentrant, so the nested lock cannot deadlock.
     */
    public static synchronized boolean isNeedStartAllAfterLowStorage() {
        boolean result = false;
        synchronized (DownloadLogicHelper.class) {
            if (needStartAllAfterLowStorage) {
                result = true;
            }
        }
        return result;
    }

    public static synchronized boolean isSpaceChoiceMade() {
        boolean result = false;
        synchronized (DownloadLogicHelper.class) {
            if (spaceChoiceMade) {
                result = true;
            }
        }
        return result;
    }

    public static void setOfflineDownloadDir(Context context, String downloadDir) {
        // A null dir is ignored. An empty string, however, is written to all three places, which
        // is how the fallbacks record that no storage was found.
        if (downloadDir != null) {
            StorageManager.setDownloadDir(context, downloadDir);
            SharedPreferencesFactory.set(context, "offlineDownloadDir", downloadDir);
            savePluginDownloadDir(context, downloadDir);
        }
    }

    /**
     * With no storage info, the saved directory becomes the empty string.
     */
    public static void setOfflineDownloadDirOnFirstInstall(Context context, StorageInfo inSystemDirInfo) {
        String downloadDir = "";
        if (inSystemDirInfo != null) {
            Logger2.logArgs("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install! and path:", inSystemDirInfo.path);
            downloadDir = inSystemDirInfo.path;
        } else {
            Logger2.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install! but not find sdcard!");
        }
        setOfflineDownloadDir(context, downloadDir);
    }

    public static synchronized void setNeedStartAllAfterLowStorage(boolean needStartAll) {
        synchronized (DownloadLogicHelper.class) {
            needStartAllAfterLowStorage = needStartAll;
        }
    }

    /**
     * Resolves the saved choice. "sdcard" tries StorageManager.getExternalStorage(), then StorageManager.getInternalStorage(). "local" uses StorageManager.getInternalStorage(). Any
     * other non-empty value is kept as a path if b_2.z resolves it. An empty value or an
     * unresolved path falls through to the b_2.t result.
     */
    public static void initOfflineDownloadDir(Context context) {
        // prepare runs before any lookup. The max-available storage is fetched up front but used
        // only when control falls through to the first-install call at the end.
        StorageManager.prepare(context, null);
        StorageInfo inSystemDirInfo = StorageManager.getMaxAvailableStorage(context);
        String selectedDir = SharedPreferencesFactory.get(context, "offlineDownloadDir", "");
        if (!TextUtils.isEmpty(selectedDir)) {
            // Example: if "sdcard" was saved and there is no external storage but there is an
            // internal one, the internal path is stored; with neither, "" is stored.
            if (selectedDir.equals("sdcard")) {
                Logger2.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select sdcard!");
                StorageInfo sdcardInfo = StorageManager.getExternalStorage();
                if (sdcardInfo == null) {
                    sdcardInfo = StorageManager.getInternalStorage();
                    if (sdcardInfo == null) {
                        setOfflineDownloadDir(context, "");
                        return;
                    }
                    setOfflineDownloadDir(context, sdcardInfo.path);
                    return;
                }
                setOfflineDownloadDir(context, sdcardInfo.path);
                return;
            } else if (selectedDir.equals("local")) {
                Logger2.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8 update install and select local!");
                StorageInfo sdcardInfo2 = StorageManager.getInternalStorage();
                if (sdcardInfo2 == null) {
                    setOfflineDownloadDir(context, "");
                    return;
                } else {
                    setOfflineDownloadDir(context, sdcardInfo2.path);
                    return;
                }
            } else {
                Logger2.logArgs("DownloadLogicHelper", "setOfflineDownloadDirStatus-->from version6.8.1 update install and select path:", selectedDir);
                // A custom path is re-resolved, and its storage entry's path is stored. If the
                // path no longer maps to a storage, control falls through to the first-install
                // call, e.g. a saved "/mnt/old" that is gone becomes the path from
                // getMaxAvailableStorage.
                StorageInfo selectedInfo = StorageManager.getStorageByPath(selectedDir);
                if (selectedInfo == null) {
                    Logger2.logArgs("DownloadLogicHelper", "setOfflineDownloadDirStatus-->", selectedDir, " is not exist!,so we auto select max item");
                } else {
                    Logger2.logArgs("DownloadLogicHelper", "setOfflineDownloadDirStatus-->", selectedInfo.path, " is selected");
                    setOfflineDownloadDir(context, selectedInfo.path);
                    return;
                }
            }
        } else {
            Logger2.v("DownloadLogicHelper", "setOfflineDownloadDirStatus-->first time install!");
        }
        // Reached for an empty saved value or a custom path that no longer resolves.
        setOfflineDownloadDirOnFirstInstall(context, inSystemDirInfo);
    }

    /**
     * The parameter shadows the field, hence the class-qualified assignment.
     */
    public static synchronized void setSpaceChoiceMade(boolean spaceChoiceMade) {
        synchronized (DownloadLogicHelper.class) {
            DownloadLogicHelper.spaceChoiceMade = spaceChoiceMade;
        }
    }

    public static void savePluginDownloadDir(Context context, String downloadDir) {
        // Writes the same directory again, under a separate key in the plugin_default_config
        // preference store.
        SharedPreferencesFactory.set(context, "PLUGIN_CONFIG_TRANSFER_DOWNLOAD_DIR_PATH", downloadDir, "plugin_default_config", true);
    }

    /**
     * Acts only while no space choice is recorded and the saved download storage has less than 15
     * MiB free.
     */
    public static void showLowStorageDialog(Activity activity, String pingback_rpage) {
        if (!isSpaceChoiceMade()) {
            StorageInfo storageItem = StorageManager.getStorageByPath(SharedPreferencesFactory.get(activity, "offlineDownloadDir", ""));
            if (storageItem != null && storageItem.getAvailableSize() < 15728640L) {
                String hasAlreadyShownLogs = "";
                Logger2.v("DownloadLogicHelper", "空间不足全局弹框小于15M");
                if (lowStorageDialogShown) {
                    hasAlreadyShownLogs = "空间不足全局弹框已经展示过，不再展示";
                } else {
                    Logger2.v("DownloadLogicHelper", "展示空间不足全局弹框");
                    // If completed downloads take space, setSpaceChoiceMade(true) is called and
                    // the method returns, so later calls skip the whole check. If they take 0
                    // bytes, only a log line is written and the next call checks again.
                    long tempSize = DownloadModuleHelper.getDownloadedCompleteSize();
                    Logger2.logArgs("DownloadLogicHelper", "当前视频任务占用空间大小 = ", StringUtils2.formatFileSize(tempSize));
                    if (tempSize > 0) {
                        // The 200 MiB result is only logged here; it does not change the outcome.
                        Logger2.logArgs("DownloadLogicHelper", "hasChoice = ", Boolean.valueOf(hasEnoughStorage200M()));
                        setSpaceChoiceMade(true);
                        return;
                    }
                    hasAlreadyShownLogs = "当前视频任务占用空间大为0，不弹空间不足弹框";
                }
                Logger2.v("DownloadLogicHelper", hasAlreadyShownLogs);
            }
        }
    }
}
