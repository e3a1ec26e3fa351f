/*
 * Tracks the kernel library config in use (current), the one last offered by the server
 * (updatable), and a last config kept only for later cleanup. Each config is stored through
 * configStore as item strings joined by "@@", and is mirrored in memory as a LibraryVector whose
 * holder keys point into libraryHolders. libraryHolders maps an item's JSON string to its holder,
 * so current and updatable share one holder per item. The constructor runs the compatibility check
 * and then init, which rebuilds both vectors. requestUpdate and replaceUpdatableKernelConfig take
 * in a server config, downloadLibs fetches and validates its items, and tryToSwitchLib promotes a
 * fully valid updatable config to current.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.log4.PlayerLog;
import app.error.ErrorReporter;
import playerstate.PlayerContext;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceAbi;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.coreplayer.bigcore.BigCoreTimeLogger;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.KernelConfig;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import config.ConfigManager;

/**
 * 管理引擎库版本
 */
public class LibsVerManager {

    /**
     * Suffix appended to every stored key, so the current config lives under
     * "CURRENT_KERNEL_CONFIG_V2" and the ABI under "PREVIOUS_ABI_V2".
     */
    private static final String KEY_PREFIX = "_V2";
    public static final String SP_NAME = "PLAYER_KERNEL_INFO";
    public static final String KEY_CURRENT_KERNEL_CONFIG = "CURRENT_KERNEL_CONFIG" + KEY_PREFIX;
    public static final String KEY_UPDATABLE_KERNELID = "UPDATABLE_KERNELID" + KEY_PREFIX;
    public static final String KEY_UPDATABLE_KERNEL_TIMESTAMP = "UPDATABLE_KERNEL_TIMESTAMP" + KEY_PREFIX;
    private static final String KEY_UPDATABLE_KERNEL_CONFIG = "UPDATABLE_KERNEL_CONFIG" + KEY_PREFIX;
    private static final String KEY_LAST_KERNEL_CONFIG = "LAST_KERNEL_CONFIG" + KEY_PREFIX;
    public static final String KEY_CURRENT_READY_KERNELID = "CURRENT_READY_KERNELID" + KEY_PREFIX;
    private static final String KEY_CURRENT_READY_KERNEL_TIMESTAMP = "CURRENT_READY_KERNEL_TIMESTAMP" + KEY_PREFIX;

    public static final String PREVIOUS_SDK_VERSION = "PREVIOUS_SDK_VERSION" + KEY_PREFIX;
    public static final String PREFERRED_ABI = "PREVIOUS_ABI" + KEY_PREFIX;

    /**
     * 是否异步校验so库的md5值
     */
    private final boolean verifyAsync;

    /**
     * Chosen once in the constructor from isNewKernelEnabled. It is the single read/write path for
     * every config, kernel id and timestamp key in this class, except the path caches that
     * clearSpCache and saveCurrentLibPath write directly.
     */
    private final BigCoreStatistics configStore;
    private final DefaultFileVerifier verifier = new DefaultFileVerifier();
    private final DLDownloadManager downloadManager = DLDownloadManager.getInstance();
    /**
     * In-memory copy of at most the three configs (current, updatable, last), keyed by their
     * storage keys. putKernelConfig refuses any other key.
     */
    private final Map<String, LibraryVector> kernelConfigs = new ConcurrentHashMap<>(3);
    /**
     * Keyed by LibraryItem.toJsonString(), so an item present in both current and updatable
     * configs resolves to one shared holder and its valid flag.
     */
    private final Map<String, LibraryObjectHolder> libraryHolders = new ConcurrentHashMap<>(16);

    public LibsVerManager(Context context, boolean verifyFirstLaunch) {
        // The stored flag defaults to 1, so verification is asynchronous unless 0 was saved. When
        // it is asynchronous, createHolder trusts each item's stored validate flag and
        // verifyLibsAsync checks the files later.
        boolean verify = SharedPreferencesFactory.get(context, "big_core_verify_async", 1) == 1;
        verifyAsync = verify;
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager"," mBigCoreVerifyAsync = ", verify);
        // Must be set before checkCompatibility and init, because both read and write through
        // configStore.
        configStore = isNewKernelEnabled() ? new ImageLoaderDispatcher() : new DefaultConfigStore();

        // When verifyFirstLaunch is true the version and ABI check is skipped, so nothing is
        // cleaned before init.
        if (!verifyFirstLaunch) {
            checkCompatibility(context);
        }
        
        init(context);
    }

    private String getCurrentReadyKernelId(final Context context) {
        // Empty string when nothing was saved. init copies this into the current vector's
        // kernelId.
        return configStore.get(context, getCurrentReadyKernelIdKey(), "");
    }

    private long getCurrentReadyTimestamp(Context context) {
        String value = configStore.get(context, getCurrentReadyTimestampKey(), "");
        // A missing or unparsable value falls back to the 0 passed here, the same value init and
        // resetKernelConfigs write when clearing.
        return NumberUtils.parseLong(value, 0);
    }

    /**
     * Three outcomes: the cached vector's items when one is in memory, null when nothing is
     * stored, and an empty list when any stored segment fails to parse. Callers such as init treat
     * null and empty alike through CollectionUtils.isEmpty, but saveCurrentLibPath and
     * deleteLastKernel check for null explicitly.
     */
    private List<LibraryItem> getKernelConfig(Context mContext, String key) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB"," getKernelConfig key = ", key);
        List<LibraryItem> libraryItems;
        if (mContext == null || TextUtils.isEmpty(key)) {
            return new ArrayList<>(2);
        }

        LibraryVector libraryVector = kernelConfigs.get(key);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB"," libraryVector = ", libraryVector);
        // The cache wins over storage, so items returned here are the holders' own LibraryItem
        // objects, and any change made to them also changes the in-memory config.
        if (libraryVector != null) {
            libraryItems = getLibraryItems(libraryVector);
            return libraryItems;
        }

        String libStr = configStore.get(mContext, key, "");
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB"," libStr = ", libStr);
        if (StringUtils2.isEmpty(libStr)) {
            return null;
        }

        // Example: a stored value "A@@B" splits into the two segments "A" and "B", and each
        // segment is parsed into one item.
        String[] libStrs = libStr.split("@@");
        if (CollectionUtils.isEmpty(libStrs)) {
            return null;
        }

        libraryItems = new ArrayList<>();
        for (String s : libStrs) {
            LibraryItem item = LibsVerManager2.parseLibraryItem(s);
            if (item != null) {
                libraryItems.add(item);
            } else {
                // 出现异常错误，说明SP中存的配置不对，返回空
                return new ArrayList<>(2);
            }
        }

        return libraryItems;
    }

    /**
     * Unlike getKernelConfig, this always reads storage, skips the cache, and drops unparsable
     * segments instead of failing the whole list. That lets it read the last config, which init
     * never caches.
     */
    private List<LibraryItem> loadKernelConfig(Context context, String key) {
        String libStr = configStore.get(context, key, "");
        if (StringUtils2.isEmpty(libStr)) {
            return null;
        }

        String[] libStrs = libStr.split("@@");
        if (CollectionUtils.isEmpty(libStrs)) {
            return null;
        }

        List<LibraryItem> libraryItems = new ArrayList<>();
        for (String s : libStrs) {
            LibraryItem item = LibsVerManager2.parseLibraryItem(s);
            if (item != null) {
                libraryItems.add(item);
            }
        }

        return libraryItems;
    }

    private String getLastKernelConfigKey() {
        return KEY_LAST_KERNEL_CONFIG;
    }

    /**
     * Collects the updatable config's items whose holder is not yet valid, meaning still to be
     * downloaded. Keys with no holder are skipped. It assumes init has already put an updatable
     * vector in kernelConfigs.
     */
    private synchronized List<LibraryItem> getAvailableLibs() {
        LibraryVector libraryVector = kernelConfigs.get(getUpdatableConfigKey());
        List<LibraryItem> libraryItems = new ArrayList<>(8);
        for (String key : libraryVector.holderKeys) {
            LibraryObjectHolder holder = libraryHolders.get(key);
            if (holder != null && !holder.valid) {
                libraryItems.add(holder.libraryItem);
            }
        }

        return libraryItems;
    }

    /**
     * 获取上一次操作系统位数
     */
    private int getPreviousAbi(Context context, String key) {
        // An empty or non-numeric value throws NumberFormatException and yields -1. Because -1
        // never equals the 1 or 2 computed in checkCompatibility, a first launch always looks like
        // an ABI change.
        String abi = configStore.get(context, key, "");
        try {
            return Integer.parseInt(abi);
        } catch (NumberFormatException e) {
            return - 1;
        }
    }

    /**
     * 一些存在SP的字符串值
     */
    private String getPreviousConfigByKey(Context context, String key) {
        String value = configStore.get(context, key, "");
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB"
                , "LibsVerManager", " getPreviousConfigByKeyNew key = ", key, " value = ", value);
        return value;
    }

    private long getUpdatableTimestamp(Context context) {
        String value = configStore.get(context, getUpdatableTimestampKey(), "");
        return NumberUtils.parseLong(value, 0L);
    }

    private String getUpdatableKernelId(Context context) {
        return configStore.get(context, getUpdatableKernelIdKey(), "");
    }

    private String getUpdatableConfigKey() {
        return KEY_UPDATABLE_KERNEL_CONFIG;
    }

    private String getUpdatableKernelIdKey() {
        return KEY_UPDATABLE_KERNELID;
    }

    private String getUpdatableTimestampKey() {
        return KEY_UPDATABLE_KERNEL_TIMESTAMP;
    }

    /**
     * Rebuilds both in-memory configs from storage. Every holder is created afresh here, so this
     * must run before any lookup in libraryHolders.
     */
    private void init(Context context) {
        kernelConfigs.clear();
        libraryHolders.clear();

        List<LibraryItem> currentLibItems = getKernelConfig(context, getCurrentKernelConfigKey());
        LibraryVector currentKernelVector = new LibraryVector();
        boolean shouldDeleteLibsZip = false;
        // Pingbacks and timing marks below only fire in the main process, except the
        // verify-failure pingback, which depends only on the sync mode.
        boolean isMainProcess = QyContext.isMainProcess(context);
        if (!CollectionUtils.isEmpty(currentLibItems)) {
            // The same event is marked before and after the holder loop, bracketing the
            // synchronous md5 checks made by createHolder.
            if (!verifyAsync && isMainProcess) {
                BigCoreTimeLogger.markEvent("diy_verify");
            }
            for (LibraryItem item : currentLibItems) {
                String key = item.toJsonString();
                // createHolder returns null for an invalid item, for an empty lib path, or when
                // synchronous verification fails. A holder whose stored validate flag is false
                // under async mode is still returned.
                LibraryObjectHolder holder = createHolder(context, item);
                if (holder != null) {
                    libraryHolders.put(key, holder);
                    currentKernelVector.addHolder(holder);
                } else {
                    if (!verifyAsync) {
                        String fullLibPath = LibPathUtils.getLibPath(context, item);
                        CommonParameterHelper.sendPlayerSoVerifyFailedPingback(fullLibPath, false);
                    }
                    shouldDeleteLibsZip = true;
                    // Stops at the first unusable item. Later items get no holder, and the whole
                    // current vector is reset below.
                    break;
                }
            }

            if (!verifyAsync && isMainProcess) {
                BigCoreTimeLogger.markEvent("diy_verify");
            }

            if (! shouldDeleteLibsZip)  {
                // 如果遍历无异常，没有校验通过为false的的item
            } else {
                currentKernelVector.reset();
                // 存在校验失败的holder，重置当前配置
            }
        }

        // The ready id and timestamp are attached even to a reset vector. The isFullKernel branch
        // below then decides whether they are kept or cleared.
        currentKernelVector.kernelId = getCurrentReadyKernelId(context);
        currentKernelVector.timeStamp = getCurrentReadyTimestamp(context);

        // Only a vector that reports itself full is kept as current. Anything else is replaced by
        // an empty vector and persisted, with the ready id set to "" and the timestamp to 0, so
        // the next launch starts clean.
        if (currentKernelVector.isFullKernel()) {
            DLController.getInstance().getKernelConfig().mFullFfmpegExist = true;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " use full kernel ffmpeg lib , mIsUsingFullFfmpeg = ", true);
            if (QyContext.isMainProcess(context)) {
                // saveCurrentLibPath returns immediately when the full kernel path is already set,
                // and deleteLastKernel runs only in that same not-set case.
                saveCurrentLibPath(context);
                if (!PlayerContext.getInstance().isFullKernelPathSet()) {
                    deleteLastKernel(context);
                }
            }

            kernelConfigs.put(getCurrentKernelConfigKey(), currentKernelVector);
        } else {
            // 当前配置不是完整的引擎，重置当前配置
            LibraryVector empty = new LibraryVector();
            kernelConfigs.put(getCurrentKernelConfigKey(), empty);
            putKernelConfig(context, getCurrentKernelConfigKey(), empty, false);
            saveCurrentReadyKernelId(context, "");
            saveCurrentReadyTimestamp(context, 0);
        }

        // The updatable config is rebuilt after the current one so that items shared by both reuse
        // the current holder, and with it that holder's verification result, through the JSON key
        // lookup.
        List<LibraryItem> updatableLibItems = getKernelConfig(context, getUpdatableConfigKey());
        LibraryVector updatableVector = new LibraryVector();
        updatableVector.kernelId = getUpdatableKernelId(context);
        updatableVector.timeStamp = getUpdatableTimestamp(context);
        if (! CollectionUtils.isEmpty(updatableLibItems)) {
            for (LibraryItem item : updatableLibItems) {
                String key = item.toJsonString();

                LibraryObjectHolder holder = libraryHolders.get(key);
                if (holder == null) {
                    holder = createHolder(context, item);
                    if (holder != null) {
                        libraryHolders.put(key, holder);
                    }
                }
                // Passes along whatever createHolder returned for items not already registered,
                // including null.
                updatableVector.addHolder(holder);
            }
        }

        kernelConfigs.put(getUpdatableConfigKey(), updatableVector);
    }

    /**
     * 是否为hcdn的item
     */
    private boolean isHcdnItem(LibraryItem libraryItem) {
            // Matches only on the literal zipId "200". getLastHcdnPath uses this to find the item
            // that holds libHCDNClientNet.so.
            if (libraryItem != null && "200".equals(libraryItem.zipId)) {
                return true;
            }
        return false;
    }
    /**
     * 判断当前配置中是否与下载的库对应
     */
    private boolean isSameConfig(Context context, String kernelId, List<LibraryItem> libraryItems) {
        // Matches by item key only, against the holders of the updatable kernel; kernelId is not
        // compared. An empty list counts as the same.
        LibraryVector updatableVector = kernelConfigs.get(getUpdatableConfigKey());
        // Absent holder keys mean there is no config to match, so the server list is treated as
        // new.
        if (updatableVector == null || updatableVector.holderKeys == null) {
            return false;
        }
        for (LibraryItem item : libraryItems) {
            String key = item.toJsonString();
            boolean found = false;
            for (String holderKey : updatableVector.holderKeys) {
                if (key.equals(holderKey)) {
                    found = true;
                    break;
                }
            }
            // A key is required both in the updatable vector and in libraryHolders. For example, a
            // key listed in the vector whose holder was never registered makes the config count as
            // different.
            if (!found || !libraryHolders.containsKey(key)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 清除之前的版本号和hcdn版本
     */
    private void clearKernelAndHcdnVersion(Context context) {
        // Blanks this stored value through configStore. resetKernelConfigs calls it as the last
        // step of a reset.
        String key = "com.velreren.video.KERNEL_AND_HCDNVERSION";
        configStore.put(context, key, "", false);
    }

    /**
     * 清除SP中缓存的库路径
     */
    public static void clearSpCache(Context context) {
            // Clears five cached library paths across two preference files. The final argument is
            // true only for the PATH_CUPID write.
            String key = "PATH_LIBHCDNCLIENTNET";
            SharedPreferencesFactory.set(context, key, "", "song_download", false);

            key = "PATH_LIBCURL";
            SharedPreferencesFactory.set(context, key, "", "song_download", false);

            key = "PATH_LIBHCDNDOWNLOADER";
            SharedPreferencesFactory.set(context, key, "", "song_download", false);

            key = "PATH_PROTECT";
            SharedPreferencesFactory.set(context, key, "", "launch_sharePreference", false);

            key = "PATH_CUPID";
            SharedPreferencesFactory.set(context, key, "", "song_download", true);
    }

    /**
     * 支持全量引擎时，保存最新的lib路径
     */
    private void saveCurrentLibPath(Context context) {
        // Writes the unzip directories only once. After the full kernel path is set elsewhere,
        // later calls leave the stored value untouched.
        if (PlayerContext.getInstance().isFullKernelPathSet()) {
            return;
        } else {
            List<LibraryItem> items = getKernelConfig(context, getCurrentKernelConfigKey());
            if (items == null || items.isEmpty()) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            for (LibraryItem item : items) {
                String libPath = LibPathUtils.getLibPath(context, item);
                String unzipDirPath = LibsVerManager2.getUnzipDirPath(libPath);
                builder.append(unzipDirPath);
                builder.append(",");
            }
            // Removes the trailing comma. Example: directories /a and /b build "/a,/b," and are
            // stored as "/a,/b". The list is non-empty at this point, so there is always a comma
            // to remove.
            builder.deleteCharAt(builder.length() - 1);

            String value = builder.toString();
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " saveCurrentLibPathToSP value = ", value);
            SharedPreferencesFactory.set(context, "player_full_so_filepath", value);
        }
    }

    private void persistUpdatableConfig(Context context) {
        // Writes the whole updatable vector, as currently held in memory, back to storage.
        LibraryVector updatableVector = kernelConfigs.get(getUpdatableConfigKey());
        putKernelConfig(context, getUpdatableConfigKey(), updatableVector, false);
    }

    private void sendDownloadFinishBroadcast(final Context context) {
        LibraryVector updatableLibraryVector = kernelConfigs.get(getUpdatableConfigKey());
        if (updatableLibraryVector == null) {
            return;
        }
        Intent intent = new Intent();
        // Receivers get the updatable config's kernelId, which is the config just downloaded, not
        // the one currently in use.
        final String kernelId = updatableLibraryVector.kernelId;
        intent.putExtra("mCurrentPlayCore", kernelId);
        intent.setAction("qy.player.core.dwonload.finish");
        context.sendBroadcast(intent);
    }

    private void saveCurrentReadyKernelId(Context context, String kernelId) {
        configStore.put(context, getCurrentReadyKernelIdKey(), kernelId, false);
    }

    private void saveCurrentReadyTimestamp(Context context, long timestamp) {
        configStore.put(context, getCurrentReadyTimestampKey(), String.valueOf(timestamp), false);
    }

    private String saveKernelConfig(Context context, String key, List<LibraryItem> list, boolean sync) {
        StringBuilder sb = new StringBuilder();
        for (LibraryItem next : list) {
            sb.append(StringUtils2.nullToDefault(LibsVerManager2.serializeItem(next), ""));
            sb.append("@@");
        }
        String libStr = "";
        if (list.size() > 0) {
            libStr = sb.substring(0, sb.length() - "@@".length());
        }

        configStore.put(context, key, libStr, sync);
        return libStr;
    }

    /**
     * 更新Key
     */
    private void putKernelConfig(Context context, String key, LibraryVector vector, boolean sync) {
        // Only the three known config keys are accepted, and every other key is silently ignored.
        // The memory copy is updated before storage, so readers see the new vector even if the
        // write is asynchronous.
        if (TextUtils.equals(key, getCurrentKernelConfigKey())
                || TextUtils.equals(key, getUpdatableConfigKey())
                || TextUtils.equals(key, getLastKernelConfigKey())) {
            kernelConfigs.put(key, vector);
            List<LibraryItem> list = getLibraryItems(vector);
            saveKernelConfig(context, key, list, sync);
        }
    }

    private void saveUpdatableKernelId(Context context, String kid) {
        configStore.put(context, getUpdatableKernelIdKey(), kid, false);
    }

    /**
     * 更改这个Lib的状态
     */
    private void markLibValidated(LibraryItem libraryItem) {
        // Called for each finished download part. It flips the shared holder and its item to valid
        // and verified, then recomputes whether the updatable config is fully valid.
        if (libraryItem == null) {
            return;
        }
        String key = libraryItem.toJsonString();
        LibraryObjectHolder holder = libraryHolders.get(key);
        if (holder != null) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " changeLibObjToValidate: " + key);
            holder.libraryItem.validate = true;
            holder.valid = true;
            holder.verified = true;

            updateUpdatableValidState(true);
        } else {
            // A missing holder throws only when PlayerLog.isLogSuppressed() returns true.
            // Otherwise the item is ignored.
            if (PlayerLog.isLogSuppressed()) {
                throw new NullPointerException("changeLibObjToValidate shouldn't change a NULL's status, key = " + key + " LibraryObjectHolder = "
                        + null);
            }
        }
    }

    private void saveUpdatableTimestamp(Context context, long time) {
        configStore.put(context, getUpdatableTimestampKey(), String.valueOf(time), false);
    }

    /**
     * Compares the SDK version and ABI saved on the last run with this run's values. If either
     * differs, it cleans old libraries, resets all configs, and records the new values.
     */
    private void checkCompatibility(Context context) {
        //获取之前保存的版本是否跟当前版本一致
        String lastSdkVersion = getPreviousConfigByKey(context, PREVIOUS_SDK_VERSION);
        int previousAbi = getPreviousAbi(context, PREFERRED_ABI);
        //在判断当前寄存器是否64
        boolean runtimeAbiIs64Bit = DeviceAbi.is64BitAbi();
        //如果是64,则赋1  否则为2
        int runTimeAbi = runtimeAbiIs64Bit ? 1 : 2;
        //如果当前判断abi跟保存abi一致就true
        boolean isAbiValid = (previousAbi == runTimeAbi);
        //如果不一致就应该更新
        boolean appUpdate = !(TextUtils.equals(lastSdkVersion, "16.3.0.3"));
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager"
                , " checkCompatibility lastSdkVersion = ", lastSdkVersion, " previousAbi = ", previousAbi, " runTimeAbi = ", runTimeAbi
                , " BigCoreVersionConstant.PLAYER_FULL_VERSION = ", "16.3.0.3", " isAbiValid = "
                , isAbiValid, " appUpdate = ", appUpdate);

        // 如果版本号变了或者操作系统32还是64位变了，清除引擎相关的东西
        if (appUpdate || !isAbiValid) {
            // True only when the SDK version changed but the ABI did not. In that case the current
            // config is copied to the last config before the reset, so deleteLastKernel and
            // getLastHcdnPath can still find the old files. After an ABI change, the old config is
            // dropped.
            boolean justUpdateAbi = appUpdate && isAbiValid;
            cleanOldVersionAndReset(context, justUpdateAbi);

            // 记录版本号和abi
            configStore.put(context, PREVIOUS_SDK_VERSION, "16.3.0.3", false);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager"
                    , " checkCompatibility save PREVIOUS_SDK_VERSION_V2 ", "16.3.0.3");
            configStore.put(context, PREFERRED_ABI, String.valueOf(runTimeAbi), false);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager"
                    , " checkCompatibility save PREVIOUS_ABI_V2 ", String.valueOf(runTimeAbi));

            // The hot-fix flag is reset here and set again only by checkPreloadLibAsync after a
            // successful download.
            ConfigManager.getPreference(SP_NAME).putBoolean("HAVE_FULL_KERNEL_HOT_FIX", false);
        }
    }

    private void checkPreloadLibAsync(final Context context, final List<LibraryItem> items) {
        // Runs on a background job because containsPreloadLib touches the file system.
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                boolean containsPreloadLib = containsPreloadLib(context, items);
                if (containsPreloadLib) {
                    ConfigManager.getPreference(SP_NAME).putBoolean("HAVE_FULL_KERNEL_HOT_FIX", true);
                } else {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", "  containsPreloadLib = false ");
                }
            }
        }, "job_check_hotfix_contains_preload_lib");
    }

    /**
     * 更新最新的下载地址
     */
    private void updateDownloadUrls(List<LibraryItem> items) {
        // A new holder is built only for its equals check, which compares library items. On a
        // match, only the registered holder's downloadUrl changes, and its valid state is kept.
        for (LibraryItem item : items) {
            LibraryObjectHolder holder = new LibraryObjectHolder(item, false);
            if (libraryHolders.containsValue(holder)) {
                libraryHolders.get(holder.libraryItem.toJsonString()).libraryItem.downloadUrl = item.downloadUrl;
            }
        }
    }

    /**
     * 清除老版本的库，并重置一些信息
     * @param justUpdateAbi 是否保存上一次的引擎配置
     */
    private void cleanOldVersionAndReset(Context context, boolean justUpdateAbi) {
        // Order matters: files are removed first, then the current config is copied to last (only
        // when justUpdateAbi is true), and then the configs are cleared. If the configs were reset
        // before the copy, there would be nothing left to save.
        OldVersionLibCleanTool.cleanOldVersionLibs(context);

        if (justUpdateAbi) {
            saveLastKernelConfig(context);
        }
        clearSpCache(context);

        resetKernelConfigs(context);
    }

    private void updateUpdatableValidState(boolean newState) {
        LibraryVector updatableKernelVector = kernelConfigs.get(getUpdatableConfigKey());
        if (updatableKernelVector == null) {
            return;
        }

        // A true state on a vector that is already full changes nothing. A false state marks the
        // vector invalid at once. Otherwise the vector becomes valid only when every non-empty key
        // maps to a holder that is valid.
        if (newState && updatableKernelVector.isFullKernel()) {
            // do nothing
        } else {
            if (!newState) {
                updatableKernelVector.setValid(newState);
            } else {
                boolean fullValid = true;
                for (String holderKey : updatableKernelVector.holderKeys) {
                    if (TextUtils.isEmpty(holderKey)) continue;
                    LibraryObjectHolder holder = libraryHolders.get(holderKey);
                    if (holder == null || !holder.valid) {
                        fullValid = false;
                        break;
                    }
                }

                updatableKernelVector.setValid(fullValid);
            }
        }
    }

    /**
     * 用于判断是否存在热修复的全量文件
     */
    private boolean containsPreloadLib(Context context, List<LibraryItem> libraryItemList) {
        // Returns false as soon as any item lacks a lib path, an unzip dir or an so list. It
        // returns true at the first listed library name found under any item that exists on disk.
        // An empty or null list gives false.
        if (! CollectionUtils.isEmpty(libraryItemList)) {
            for (LibraryItem item : libraryItemList) {
                String fullLibPath = LibPathUtils.getLibPath(context, item);
                if (TextUtils.isEmpty(fullLibPath) || item == null) {
                    return false;
                }
                String unzipDirPath = LibsVerManager2.getUnzipDirPath(fullLibPath);
                if (TextUtils.isEmpty(unzipDirPath)) {
                    return false;
                }
                //得到一个全量包
                String[] fullLibs = LibPathUtils.getSoPaths(item.zipId, unzipDirPath);
                if (fullLibs == null || fullLibs.length == 0) {
                    return false;
                }

                //遍历全量包里面的所有so
                for (String fullLib : fullLibs) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", "  fullLib = ", fullLib);
                    // A substring match on the path, so any path that contains one of these five
                    // file names counts.
                    if (fullLib.contains("libqtpclient.so") || fullLib.contains("libcupid.so") || fullLib.contains("libc++_shared.so")
                            || fullLib.contains("libmcto_media_player.so") || fullLib.contains("libmctocurl.so")) {
                        // 存在全量包中且存在于磁盘中
                        if (new File(fullLib).exists()) {
                            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", "  containsPreloadLib = true");
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Read once, in the constructor, to pick configStore.
     */
    private boolean isNewKernelEnabled() {
        return PlayerContext.getInstance().isNewKernelAvailable();
    }

    /**
     * 重置引擎的版本号
     */
    private void resetKernelConfigs(final Context ctx) {
        // 重置当前引擎版本
        putKernelConfig(ctx, getCurrentKernelConfigKey(), new LibraryVector(), true);

        putKernelConfig(ctx, getUpdatableConfigKey(), new LibraryVector(), true);
        saveUpdatableKernelId(ctx, "");
        saveUpdatableTimestamp(ctx, 0L);
        saveCurrentReadyKernelId(ctx, "");
        saveCurrentReadyTimestamp(ctx, 0);
        clearKernelAndHcdnVersion(ctx);
    }

    private void verifyLibsAsync(final Context context, final List<LibraryItem> items) {
        // Does nothing in synchronous mode, because there createHolder already checked each file
        // during init.
        if (!verifyAsync) return;
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " verify item start ");
                if (items == null || items.isEmpty()) {
                    return;
                }

                for (LibraryItem item : items) {
                    if (item == null) {
                        continue;
                    }

                    String libPath = LibPathUtils.getLibPath(context, item);
                    // Verifies every item against its file on a background job. Passing items are
                    // skipped.
                    if (verifier.verify(libPath, item)) {
                        continue;
                    }

                    // On the first failure, the item is flagged invalid and the whole list is
                    // saved as the current config, so the next launch sees the failure even if the
                    // reset below does not run.
                    item.validate = false;
                    saveKernelConfig(context, getCurrentKernelConfigKey(), items, true);

                    // pingback上报，并删除引擎
                    CommonParameterHelper.sendPlayerSoVerifyFailedPingback(libPath, true);
                    PlayerLog.debugArgs(
                            "PLAY_SDK_LOADLIB"
                            , "LibsVerManager", " verify item failed  ", item.toString()
                    );
                    boolean hasLock = false;
                    try {
                        // The reset waits up to 10 seconds for the init lock held through
                        // DLController, and runs only if the lock was obtained. An interrupt is
                        // reported, the interrupt flag is restored, and no reset happens.
                        hasLock = DLController.getInstance().tryLockInit(10, TimeUnit.SECONDS);
                        if (hasLock) {
                            cleanOldVersionAndReset(context, false);
                        }
                    }catch (InterruptedException e) {
                        ErrorReporter.report(e);
                        Thread.currentThread().interrupt();
                    }
                    finally {

                        if (hasLock) {
                            DLController.getInstance().unLockInit();
                        }
                    }
                    // Only the first failing item triggers the pingback and reset. The rest of the
                    // list is not checked.
                    break;
                }

                PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " verify item end ");
            }
        }, "job_verify_library");
    }

    private void deleteLastKernel(final Context ctx) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " deleteLastKernel start ");

        final List<LibraryItem> lastList = loadKernelConfig(ctx, getLastKernelConfigKey());
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " deleteLastKernel getKernelConfigFromDb list = ", lastList);
        // Deletion is skipped when no last config is stored, when the current config cannot be
        // read, or when both lists are equal, so files still in use are never removed through this
        // path.
        if (lastList == null) {
            return;
        }

        // 对于lastList第一次存储，或者与currentList不同时候
        List<LibraryItem> currentLibItems = getKernelConfig(ctx, getCurrentKernelConfigKey());
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " deleteLastKernel currentLibItems = ", currentLibItems);
        if (currentLibItems == null) {
            return;
        }

        if (lastList.equals(currentLibItems)) {
            return;
        }

        if (!lastList.isEmpty()) {
            // Each old item loses both its unzip directory and the library path itself. This runs
            // on a background job over lastList, which was read before the clearing below.
            JobManagerUtils.j(new Runnable() {
                @Override
                public void run() {
                    for (LibraryItem libraryItem : lastList) {
                        String libPath = LibPathUtils.getLibPath(ctx, libraryItem);
                        String unzipDirPath = LibsVerManager2.getUnzipDirPath(libPath);
                        File fileToRemove = new File(unzipDirPath);
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " deleteLastKernel dir = ", fileToRemove);
                        if (fileToRemove.exists()) {
                            LibsVerManager2.deleteRecursively(fileToRemove);
                        }

                        fileToRemove = new File(libPath);
                        if (fileToRemove.exists()) {
                            LibsVerManager2.deleteRecursively(fileToRemove);
                        }
                    }
                }
            }, "deleteLastKernel");
        }

        // The last config is cleared in memory and storage even when it was empty, so it will not
        // be processed again.
        LibraryVector vector = new LibraryVector();
        kernelConfigs.put(getLastKernelConfigKey(), vector);
        putKernelConfig(ctx, getLastKernelConfigKey(), vector, false);
    }

    private LibraryObjectHolder createHolder(Context context, LibraryItem item) {
        LibraryObjectHolder holder = null;
        // 验证holder是否合法
        if (item != null && (item == null || item.isValid())) {
            String libPath = LibPathUtils.getLibPath(context, item);
            if (TextUtils.isEmpty(libPath)) {
                return null;
            }

            holder = new LibraryObjectHolder();
            holder.path = libPath;
            holder.libraryItem = item;

            boolean verifyResult ;
            // In async mode the stored validate flag is taken as the result, and verifyLibsAsync
            // checks the file later. Otherwise the md5 check runs here, on the calling thread.
            if (verifyAsync) {
                verifyResult = item.validate;
            } else {
                verifyResult = this.verifier.verify(libPath, item);
            }

            holder.valid = verifyResult;
            holder.verified = verifyResult;
            holder.libraryItem.validate = verifyResult;
        }

        return holder;
    }


    /**
     * Synchronized, so checking for a running download and then starting one cannot interleave
     * between threads of this instance.
     */
    private synchronized void downloadLibs(final Context context, final List<LibraryItem> libraries
            , final DLDownloadManager.PlayCoreDownloadListener callback, boolean fromRequest) {
        boolean mainProcess = QyContext.isMainProcess(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " downloadDLUpdate mainProcess is ", mainProcess, " Thread is ", Thread.currentThread().getName());
        // Downloads start only in the main process, and only when no other process reports an
        // update in progress.
        if (!mainProcess) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " updatelib from pluginProcess, should ignore !");
            return;
        }
        // 如果在其他进程
        if (PlayerContext.getInstance().isUpdatingInOtherProcess()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " updatelib from other process, should ignore !");
            return;
        }

        // 如果正在下载，则退出
        if (downloadManager.isDownloading()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " isRunningUpdateLibs true");
            // A caller that arrives mid-download is attached to the running download instead of
            // starting a second one.
            if (callback != null) {
                downloadManager.addPlayerCoreDownloadCallback(callback);
            }
            return;
        }

        // Keeps only items not already valid. Example: with three items of which one holder is
        // valid, two are downloaded.
        final List<LibraryItem> downloadItems = filterNotValidLibs(libraries);
        // 存在下载地址为空的item时不下载
        for (LibraryItem item : downloadItems) {
            // A single remaining item with an empty URL cancels the whole download, and the
            // callback is not called.
            if (item != null && TextUtils.isEmpty(item.downloadUrl)) {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB","LibsVerManager", " downloadDLUpdate item.downloadUrl is Empty, item: " + item);
                return;
            }
        }

        // When every item is already valid, nothing is downloaded and the callback is never
        // invoked.
        if (!CollectionUtils.isEmpty(downloadItems)) {
            downloadManager.downloadLib(context, downloadItems, fromRequest, new DLDownloadManager.PlayCoreDownloadListener() {
                @Override
                public void onPartDownloaded(final LibraryItem libraryItem) {
                    // Each part is marked valid and the updatable config is persisted at once, so
                    // parts already fetched survive an interrupted download.
                    markLibValidated(libraryItem);

                    LibraryVector updatableVector = kernelConfigs.get(getUpdatableConfigKey());
                    if (updatableVector != null) {
                        putKernelConfig(context, getUpdatableConfigKey(), updatableVector, false);
                    }

                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager"
                            , " [operationUpdateLibs]", "onPartCoreDownloadSuccess: " + libraryItem);
                }

                @Override
                public void onProgressChange(float progress) {
                    PlayerLog.debugArgs(
                            "PLAY_SDK_LOADLIB"
                            , "LibsVerManager"
                            , " [operationUpdateLibs]"
                            , "onDownloadProgressChange: " + progress
                    );

                    if (callback != null) {
                        callback.onProgressChange(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    // On success, loading is deferred before the caller hears of it. The broadcast
                    // and the hot-fix scan follow.
                    DLController.getInstance().setDeferredLoad(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }

                    PlayerLog.debugArgs(
                            "PLAY_SDK_LOADLIB"
                            , "LibsVerManager"
                            , " [operationUpdateLibs]"
                            , "save Ready Kconfig and Kid SP" + ": " + "done."
                    );
                    sendDownloadFinishBroadcast(context);
                    checkPreloadLibAsync(context, downloadItems);
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
        }
    }

    /**
     * Drops null and invalid items as well as items whose registered holder is already valid.
     * Items with no holder are kept.
     */
    private List<LibraryItem> filterNotValidLibs(List<LibraryItem> libraries) {
        List<LibraryItem> items = new ArrayList<>(8);
        if (libraries != null) {
            for (LibraryItem item : libraries) {
                if (item != null && item.isValid()) {
                    LibraryObjectHolder holder = libraryHolders.get(item.toJsonString());
                    if (!(holder != null && holder.valid)) {
                        items.add(item);
                    }
                }
            }
        }

        return items;
    }

    private void saveLastKernelConfig(Context context) {
        // Reads the current config from storage rather than memory and copies it to the last key
        // only when it is non-empty. An empty current config leaves any earlier last config in
        // place.
        List<LibraryItem> currentKernelConfig = loadKernelConfig(context, KEY_CURRENT_KERNEL_CONFIG);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager"
                , " getAndSaveLastKernelConfigNew currentKernelConfig = ", currentKernelConfig);
        if (! CollectionUtils.isEmpty(currentKernelConfig)) {
            saveKernelConfig(context, KEY_LAST_KERNEL_CONFIG, currentKernelConfig, true);
        }
    }

    private String getCurrentKernelConfigKey() {
        return KEY_CURRENT_KERNEL_CONFIG;
    }

    private String getCurrentReadyKernelIdKey() {
        return KEY_CURRENT_READY_KERNELID;
    }

    private String getCurrentReadyTimestampKey() {
        return KEY_CURRENT_READY_KERNEL_TIMESTAMP;
    }

    public synchronized LibraryVector getCurrentKernelConfig() {
        return kernelConfigs.get(getCurrentKernelConfigKey());
    }

    /**
     * The kernel libraries the server last offered (the updatable config), or null.
     */
    public synchronized LibraryVector getServerVersion() {
        return kernelConfigs.get(getUpdatableConfigKey());
    }

    /**
     * The kernel libraries in use on this device (the current config), or null.
     */
    public synchronized LibraryVector getLocalVersion() {
        return getCurrentKernelConfig();
    }

    /**
     * The library items of a config, in its order; empty for null.
     */
    public List<LibraryItem> getLibraries(LibraryVector version) {
        List<LibraryItem> items = new ArrayList<>();
        if (version != null) {
            for (LibraryObjectHolder holder : version.getHolders()) {
                if (holder != null && holder.libraryItem != null) {
                    items.add(holder.libraryItem);
                }
            }
        }
        return items;
    }

    public float getDownloadProgress() {
        return downloadManager.getDownloadProgress();
    }

    /**
     * 上一次引擎的hcdn路径
     */
    public String getLastHcdnPath(Context context) {
        // Scans the last config for items with zipId "200" and returns the first library file that
        // exists on disk. It returns "" when there is no last config or no such file.
        List<LibraryItem> lastLibItems = loadKernelConfig(context, getLastKernelConfigKey());
        if (lastLibItems == null || lastLibItems.isEmpty()) {
            return "";
        } else {
            for (LibraryItem lastLibItem : lastLibItems) {
                if (isHcdnItem(lastLibItem)) {
                    String libPath = LibPathUtils.getLibPath(context, lastLibItem);
                    String unzipDirPath = LibsVerManager2.getUnzipDirPath(libPath);
                    File file = new File(unzipDirPath);
                    if (file.exists()) {
                        String hcdnPath = file.getAbsolutePath() + "/libHCDNClientNet.so";
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getLastHcdnPath = ", hcdnPath);
                        if (new File(hcdnPath).exists()) {
                                return hcdnPath;
                            }
                        }
                    }
                }
            }
        return "";
    }

    public String getLastHcdnVersion(Context context) {
        String key = getLastKernelConfigKey();
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getLastHcdnVersion lastKernelConfigKey = ", key);
        List<LibraryItem> libraryItems = loadKernelConfig(context, key);
        // Returns the hcdnVersion of the first non-null item only. saveHcdnVersion writes the same
        // value to every item, so one is enough.
        if (libraryItems != null && !libraryItems.isEmpty()) {
            for (LibraryItem item : libraryItems) {
                if (item != null) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getLastHcdnVersion = ", item.hcdnVersion);
                    return item.hcdnVersion;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public List<LibraryObjectHolder> getLibraryHolders(LibraryVector vector) {
        // Keys are resolved through libraryHolders, so holders of either config come back as the
        // shared instances. Empty keys and missing holders are skipped.
        if (vector == null || CollectionUtils.isEmpty(vector.holderKeys)) {
            return new ArrayList<>(2);
        }
        List<LibraryObjectHolder> holders = new ArrayList<>(8);
        for (String key : vector.holderKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            LibraryObjectHolder holder = libraryHolders.get(key);
            if (holder != null && holder.libraryItem != null) {
                holders.add(holder);
            }
        }

        return holders;
    }

    /**
     * 获取vector里存放的items
     */
    public List<LibraryItem> getLibraryItems(LibraryVector vector) {
        if (vector == null || CollectionUtils.isEmpty(vector.holderKeys)) {
            return new ArrayList<>(2);
        }

        List<LibraryItem> items = new ArrayList<>(8);
        for (String key : vector.holderKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            LibraryObjectHolder holder = libraryHolders.get(key);
            if (holder != null && holder.libraryItem != null) {
                items.add(holder.libraryItem);
            }
        }

        return items;
    }

    /** 获取引擎库路径
     * @param zipIds 需要获取其中so的包id
     */
    /**
     * The library paths of the given packages; see getPartialLibPath.
     */
    public List<String> getLibPaths(Context context, List<String> zipIds) {
        // A null list becomes an empty array, for which getPartialLibPath returns null.
        return getPartialLibPath(context, zipIds != null ? zipIds.toArray(new String[0]) : new String[0]);
    }

    public List<String> getPartialLibPath(Context context, String[] zipIds) {
        LibraryVector currentLibsVector = getCurrentKernelConfig();
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getPartialLibPath currentLibsVector = ", currentLibsVector);

        List<LibraryItem> libraryItems = getLibraryItems(currentLibsVector);
        // Null, not an empty list, is returned when the current config has no items or no zip ids
        // are given.
        if (libraryItems == null || libraryItems.size() == 0 ) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getPartialLibPath list is empty ");
            return null;
        }

        if (zipIds ==  null || zipIds.length == 0) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " getPartialLibPath zipId is empty ");
            return null;
        }

        List<String> soPaths = new ArrayList<>();
        for (LibraryItem item : libraryItems) {
            // Every zip id that matches an item adds that item's so paths. Example: zip ids "a"
            // and "a" add the paths of item "a" twice.
            for (String zipId : zipIds) {
                if (item.zipId.equals(zipId)) {
                    String libPath = LibPathUtils.getLibPath(context, item);
                    String unZipDirPath = LibsVerManager2.getUnzipDirPath(libPath);
                    String[] path = LibPathUtils.getSoPaths(zipId, unZipDirPath);
                    if (path != null) {
                        soPaths.addAll(Arrays.asList(path));
                    }
                }
            }
        }
        return soPaths;
    }

    public synchronized LibraryVector getUpdatableKernelConfig() {
        return kernelConfigs.get(getUpdatableConfigKey());
    }

    public boolean isDownloading() {
        return downloadManager.isDownloading();
    }

    public void removeDownloadCallback(DLDownloadManager.PlayCoreDownloadListener callback) {
        downloadManager.removePlayerCoreDownloadCallback(callback);
    }

    /**
     * 视情况是否调用downloadLibs
     */
    public synchronized void replaceUpdatableKernelConfig(final Context context, String key, final List<LibraryItem> libraryItemList
            , final boolean downloadImmediately, DLDownloadManager.PlayCoreDownloadListener callback, boolean fromRequestForce, long timeStamp) {

        // Rejects an empty item list or an empty kernel id before any state changes.
        if (CollectionUtils.isEmptyCollection(libraryItemList) || TextUtils.isEmpty(key)) {
            return;
        }

        LibraryVector preUpdatableVector = kernelConfigs.get(getUpdatableConfigKey());
        // An older config is refused if it is older than either the stored updatable or the
        // current one. Equal timestamps pass. Example: current timestamp 1000 refuses 999 but
        // accepts 1000.
        if (timeStamp < preUpdatableVector.timeStamp) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager"
                    , " do not replaceUpdatableKernelConfig timeStamp = ", timeStamp, " preUpdatableVector.timeStamp = "
                    , preUpdatableVector.timeStamp);
            return;
        }
        LibraryVector currentKernelVector = kernelConfigs.get(getCurrentKernelConfigKey());
        if (timeStamp < currentKernelVector.timeStamp) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager"
                    , " do not replaceUpdatableKernelConfig timeStamp = ", timeStamp, " currentKernelVector.timeStamp = "
                    , currentKernelVector.timeStamp);
            return;
        }

        // 配置相同时只更新下载地址
        if (isSameConfig(context, key, libraryItemList)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " isSameConfig ");
            updateDownloadUrls(libraryItemList);
            if (downloadImmediately) {
                if (downloadManager.isDownloading()) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " isRunningUpdateLibs add callback");
                    if (callback != null) {
                        downloadManager.addPlayerCoreDownloadCallback(callback);
                    }
                } else {
                    downloadLibs(context, libraryItemList, callback, fromRequestForce);
                }
            }
            return;
        }

        List<LibraryObjectHolder> holders = new ArrayList<>(8);
        for (LibraryItem item : libraryItemList) {
            // New holders start unverified, with their paths computed up front. They replace the
            // updatable vector before the registration loop.
            LibraryObjectHolder holder = new LibraryObjectHolder(item, false);
            holder.path = LibPathUtils.getLibPath(context, item);
            holders.add(holder);
        }

        final LibraryVector v = new LibraryVector(holders);
        v.kernelId = key;
        v.timeStamp = timeStamp;
        kernelConfigs.put(getUpdatableConfigKey(), v);
        for (LibraryObjectHolder holder : holders) {
            // Holders equal to registered ones, compared by library item, only pass on their
            // download URL, so items already downloaded stay valid and are filtered out by
            // downloadLibs.
            if (libraryHolders.containsValue(holder)) {
                libraryHolders.get(holder.libraryItem.toJsonString()).libraryItem.downloadUrl = holder.libraryItem.downloadUrl;
            } else {
                if (holder != null && !holder.valid) {
                    if (holder.libraryItem != null) {
                        libraryHolders.put(holder.libraryItem.toJsonString(), holder);
                    }
                }
            }
        }

        // The id, timestamp and config are all persisted before any download, so a restart during
        // the download still knows the target config.
        saveUpdatableKernelId(context, key);
        saveUpdatableTimestamp(context, timeStamp);
        persistUpdatableConfig(context);

        // 是否立即下载
        if (downloadImmediately) {
            downloadLibs(context, libraryItemList, callback, fromRequestForce);
        }
    }

    /**
     * 保存hcdn版本到当前配置
     */
    public void saveHcdnVersion(Context mContext, String hcdnVersion) {
        if (TextUtils.isEmpty(hcdnVersion)) return;
        if ("0.0.0.0".equals(hcdnVersion)) {
            return;
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "LibsVerManager", " saveHcdnVersion ");
        List<LibraryItem> currentLibItems = getKernelConfig(mContext, getCurrentKernelConfigKey());
        if (!CollectionUtils.isEmpty(currentLibItems)) {
            for (LibraryItem libraryItem : currentLibItems) {
                if (libraryItem != null) {
                    // With a cached current config, these are the shared holders' items, so the
                    // new version also changes memory, not only the stored string.
                    libraryItem.hcdnVersion = hcdnVersion;
                }
            }
            String value = saveKernelConfig(mContext, getCurrentKernelConfigKey(), currentLibItems, false);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB"
                    , "LibsVerManager", " saveHcdnVersion value = ", value);
        }
    }

    public void requestUpdate(final Context mContext, final IPlayerRequestCallBack callback
            , final DLDownloadManager.PlayCoreDownloadListener downloadListener, final boolean fromKernotify) {
        final LibraryVector updatableConfig = getUpdatableKernelConfig();
        // The pending items are computed before the request, from the updatable config as it is
        // now. This assumes init has put an updatable vector in place.
        final List<LibraryItem> libraryItems = getAvailableLibs();
        // A server request is made only when no updatable config with holders exists. Otherwise
        // the pending items are downloaded directly without asking the server.
        if (null == updatableConfig || CollectionUtils.isEmpty(updatableConfig.holderKeys)) {
            KernelUpdateRequest channelAdapter = new KernelUpdateRequest();
            PlayerRequestManager.sendRequest(mContext, channelAdapter, new IPlayerRequestCallBack<KernelConfig>() {
                @Override
                public void onSuccess(int code, KernelConfig response) {
                    if (200 == code) {
                        // A 200 response that carries both a kernel id and libraries replaces the
                        // updatable config and downloads it at once. The timestamp checks in
                        // replaceUpdatableKernelConfig may still refuse it.
                        if (!TextUtils.isEmpty(response.kernelId) && !CollectionUtils.isEmpty(response.libraries)) {
                            replaceUpdatableKernelConfig(mContext, response.kernelId, response.libraries, true
                                    , downloadListener, fromKernotify, response.timeStamp);
                            callback.onSuccess(code, response);
                        } else {
                            // Any other reply falls back to downloading the pending items only
                            // when the captured updatable config has holders. Otherwise the caller
                            // is told the update failed.
                            if (updatableConfig != null && !CollectionUtils.isEmpty(updatableConfig.holderKeys)) {
                                downloadLibs(mContext, libraryItems, downloadListener, fromKernotify);
                                callback.onSuccess(code, response);
                            } else {
                                callback.onFail(code, response);
                            }
                        }
                    } else {
                        if (updatableConfig != null && !CollectionUtils.isEmpty(updatableConfig.holderKeys)) {
                            downloadLibs(mContext, libraryItems, downloadListener, fromKernotify);
                            callback.onSuccess(code, response);
                        } else {
                            callback.onFail(code, response);
                        }
                    }
                }

                @Override
                public void onFail(int code, Object e) {
                    // On request failure the caller's callback is invoked only when no fallback
                    // download is started.
                    if (updatableConfig != null && !CollectionUtils.isEmpty(updatableConfig.holderKeys)) {
                        downloadLibs(mContext, libraryItems, downloadListener, fromKernotify);
                    } else {
                        callback.onFail(code, e);
                    }
                }

            }, new KernelUpdateRequest.KernelConfigParser());
        } else {
            downloadLibs(mContext, libraryItems, downloadListener, fromKernotify);
        }
    }
    public void downloadAvailableLibs(Context context, DLDownloadManager.PlayCoreDownloadListener callback, boolean fromKernotify) {
        // Downloads the updatable config's items that are not yet valid, without contacting the
        // server.
        downloadLibs(context, getAvailableLibs(), callback, fromKernotify);
    }

    public synchronized Pair<String, LibraryVector> tryToSwitchLib(final Context context) {
        String updatableLibConfigKey = getUpdatableConfigKey();

        LibraryVector v = kernelConfigs.get(updatableLibConfigKey);
        PlayerLog.debugArgs(
            "PLAY_SDK_LOADLIB"
            , " tryToSwitchLib get ", updatableLibConfigKey, " = ", v
        );
        String key = getCurrentKernelConfigKey();

        // A full updatable config becomes current. The updatable slot is emptied in memory and
        // storage, the ready id and timestamp take the promoted values, and the vector is then
        // stored under the current key. If it is not full, the current config is left as is and
        // returned.
        if (v != null && v.isFullKernel()) {
            kernelConfigs.remove(updatableLibConfigKey);
            kernelConfigs.put(updatableLibConfigKey, new LibraryVector());
            putKernelConfig(context, updatableLibConfigKey, new LibraryVector(), false);
            saveUpdatableKernelId(context, "");
            saveUpdatableTimestamp(context, 0);
            saveCurrentReadyKernelId(context, v.kernelId);
            saveCurrentReadyTimestamp(context, v.timeStamp);
            putKernelConfig(context, key, v, false);
        } else {
            v = kernelConfigs.get(key);
            PlayerLog.debugArgs(
                    "PLAY_SDK_LOADLIB"
                    , " tryToSwitchLib get ", key, " = ", v
            );
        }

        List<LibraryItem> items = getLibraryItems(v);

        if (!CollectionUtils.isEmpty(items)) {
            // Only non-empty configs are checked. In async mode their files are verified in the
            // background, and a failure resets all configs.
            verifyLibsAsync(context, items);
        }

        // The pair carries the returned vector's kernel id alongside the vector itself.
        return new Pair<>(v.kernelId, v);
    }

    public static class LibraryObjectHolder {
        public LibraryItem libraryItem;
        public String path;
        public boolean valid;     // 是否合法
        /**
         * Set together with valid by createHolder and markLibValidated. The two-argument
         * constructor copies valid into it.
         */
        public boolean verified = false; //md5是否已经校验过

        public LibraryObjectHolder() {
            // do nothing
        }

        public LibraryObjectHolder(LibraryItem item, boolean valid) {
            this.libraryItem = item;
            this.valid = valid;
            this.verified = this.valid;
        }

        /**
         * Equality and hash delegate to libraryItem when it is present, which is what lets
         * containsValue find a registered holder from a freshly built one with an equal item.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || this.libraryItem == null) {
                return super.equals(obj);
            }
            if (obj instanceof LibraryObjectHolder) {
                return this.libraryItem.equals(((LibraryObjectHolder) obj).libraryItem);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            if (this.libraryItem != null) {
                return this.libraryItem.hashCode();
            }
            return super.hashCode();
        }
    }
}
