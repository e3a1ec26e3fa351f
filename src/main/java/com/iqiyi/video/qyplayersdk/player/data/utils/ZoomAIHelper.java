/*
 * Decides whether AI super-resolution ("zoom AI") can run on this device, unpacks its model files
 * and loads its native libraries, all through static state shared by every caller. Platform
 * detection runs lazily the first time a support check is made: a GPU-only mode is probed first,
 * then each NPU platform, and the result is cached in mCurrentPlatform and sOnlyGpuType.
 * Successful detection pushes one parameter string to the engine and loads the libraries, each at
 * most once per process. User on/off choices for the full player and the feed player are kept in
 * the "qy_media_player_sp" preferences and combined with remote switch values. QoS pingbacks
 * report user clicks and engine versions that are too low.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.zoomai.ZoomImageEngine;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.norvabex.player.nativemediaplayer.NativeMediaPlayer;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.lanvino.LanviNoManager;
import app.elder.ElderModeChecker;
import app.log4.PlayerLog;
import app.player2.PlayerPrefs;
import error.PlayerErrorV2;
import app.error.ErrorReporter;
import app.io.FileUtils;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import player.state.PlayerSession;

import pingback.PingbackSender;

import app.logging.Logger2;

/**
 * Holds no instances; every method is static and reads or updates the class-level fields. The
 * support checks can write mCurrentPlatform, sOnlyGpuType and the load flags, so calling them is
 * not free of side effects.
 */
public class ZoomAIHelper {

    private static final String TAG = "ZoomAIHelper";
    public static String SUPPORT_FEED_PLAYER_ZOOM_AI = "support_feed_player_zoom_ai";
    public static String SUPPORT_MTK_FEED_PLAYER_ZOOM_AI = "support_mtk_feed_player_zoom_ai";

    private static final String FEED_PLAYER_ZOOM_AI_ENABLED = "feed_player_zoom_ai_enabled";
    private static final String FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED = "feed_player_zoom_ai_is_user_clicked";

    public static final String ZOOM_LAST_FOLDER_PREFIX = "assets_";
    public static final String HUAWEI_LAST_FOLDER = "assets";
    public static final String MTK_LAST_FOLDER = "mtkmodel";
    /**
     * Same folder name as MTK_LAST_FOLDER, so isZoomAiModelExist treats a GPU-only model folder
     * and the platform-200 folder as one location.
     */
    public static final String ONLY_GPU_LAST_FOLDER = MTK_LAST_FOLDER;


    private final static String ZOOM_AI_ENABLED = "enabled_super_resolution";
    private final static String ZOOM_AI_IS_USER_CLICKED = "zoom_ai_is_user_clicked";

    public static final int ZOOM_AI_SUPPORT_PLATFORM_HUAWEI = 100;
    public static final int ZOOM_AI_SUPPORT_PLATFORM_MTK = 200;
    public static final int ZOOM_AI_SUPPORT_PLATFORM_VIVO = 300;
    private static final String ZOOM_AI_SUPPORT_ONLY_GPU = "zoom_ai_support_only_gpu";
    public static final String ZOOM_AI_SUPPORT_DEGRADE_GPU = "zoom_ai_support_degrade_gpu";//降级到GPU

    private static final String ZOOM_AI_MTK_FREE = "zoom_ai_mtk_free";
    private static final String ZOOM_AI_OPEN_VCAP_IN_OTHERPLT = "zoom_ai_open_vcap_in_otherplt";
    private static final String ZOOM_AI_SUPPORT_720P = "zoom_ai_support_720p"; // 放开720P


    private static final String ZOOM_AI_DEBUG_LOG = "zoom_ai_debug_log";
    private static final String ZOOM_AI_OPEN_TIMEOUT = "zoom_ai_open_timeout";
    public static final String SUB_FOLDER = "resolution";

    /**
     * Detected platform: -1 means not yet probed, 0 means no NPU platform, and a positive value is
     * one of the ZOOM_AI_SUPPORT_PLATFORM_* ids (100, 200 or 300).
     */
    private static int mCurrentPlatform = -1;
    /**
     * Set once the native libraries are registered; loadPlatformLibs returns early while it is
     * true, and it stays false after a link failure so a later call tries again.
     */
    private static boolean mLoadLibsSuccess = false;
    /**
     * 0 is the normal state, 1 turns zoom AI off (checkSupportZoomAi ignores it when ignoreTimeout
     * is true), and 2 marks it unsupported, which every check honours.
     */
    private static int mCurrentZoomAiStatus = 0;
    /**
     * Cached value of the per-platform fusion switch; -1 means the preference has not been read
     * yet.
     */
    private static int mCurrentPlatformFusionSwitchValue = -1;

    private static final String FUSION_ZOOM_AI = "player_zoom_ai";
    private static final String ZOOM_AI_FUSION_SWITCH = "support_super_resolution_";
    public static final String ZOOM_AI_LOG_FILE_NAME = "zoomai.log";

    /**
     * Guards setZoomSDKSwitch so the parameter string reaches the engine only once per process.
     */
    private static boolean setZoomSdkSwitchDone = false;
    /**
     * Tri-state GPU-only mode: -1 not probed (or reset after a failed library load), 0 ruled out,
     * 1 active.
     */
    private static int sOnlyGpuType = -1;
    /**
     * null until the first no-argument isZoomAiModelExist call; after that its result, true or
     * false, is returned without touching the file system again.
     */
    private static Boolean mIsModelFileExist;

    /**
     * Only read by canForcePlay480PForZoomAi; while it is true that method returns false.
     */
    public static boolean sClickedFeedPlayerOtherStream = false;//标记下 feed player 切清晰度
    private static final String ZOOM_AI_SWITCH = "zoom_ai_switch";
    private final static String MTK_ZOOM_AI_FUSION_SWITCH = "support_mtk_zoom_ai";
    private final static String MTK_ZOOM_AI_SKIP_SWITCH = "mtk_zoom_ai_skip_switch";
    private final static String SUPPORT_MTK_SR_DEFAULT_STATUS = "support_mtk_sr_default_status";
    private final static String HUAWEI_ZOOM_AI_FUSION_SWITCH = "support_super_resolution";
    private final static String SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS = "support_super_resolution_default_status";
    private final static String SUPER_RESOLUTION_SKIP_PROCESS_STATUS = "super_resolution_skip_process_status";
    private final static String ZOOM_AI_DISABLE_PLATFORMS = "zoom_ai_disable_platforms";
    private final static String ZOOM_AI_MTK_NEW_SOLUTION = "zoom_ai_mtk_new_solution";

    /**
     * Evaluated once, when the class is initialised; isZoomAiEnabled refuses GPU-only mode unless
     * it is true.
     */
    public final static boolean openHonorProcess = PlayerCapability.getSwitchValue("zoom_ai_open_honor_process") == 1;

    /**
     * Looks under the "resolution" storage folder for the fixed "assets" folder, then "mtkmodel",
     * then the current platform folder, and counts a folder only if it lists at least one entry.
     * The answer is cached for the process lifetime.
     */
    public static boolean isZoomAiModelExist() {
        if (mIsModelFileExist != null) {
            return mIsModelFileExist;
        }
        boolean exists;
        File subFolderPath = StorageManager.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        String huaweiPath = subFolderPath.getPath() + "/" + HUAWEI_LAST_FOLDER;
        File huawei = new File(huaweiPath);
        if (huawei.exists() && huawei.list() != null && huawei.list().length > 0) {
            exists = true;
        } else {
            String mtkPath = subFolderPath.getPath() + "/" + MTK_LAST_FOLDER;
            File mtk = new File(mtkPath);
            if (mtk.exists() && mtk.list() != null && mtk.list().length > 0) {
                exists = true;
            } else {
                // getAssetFolder depends on mCurrentPlatform, so before detection this checks
                // "assets_-1".
                String currentAssetFolder = subFolderPath.getPath() + "/" + getAssetFolder();
                File currentAsset = new File(currentAssetFolder);
                exists = currentAsset.exists() && currentAsset.list() != null && currentAsset.list().length > 0;
            }
        }
        mIsModelFileExist = exists;
        return exists;
    }

    /**
     * 模型目录名：assets_平台号
     */
    public static String getAssetFolder() {
        // With platform 200 detected this yields "assets_200".
        return ZOOM_LAST_FOLDER_PREFIX + mCurrentPlatform;
    }

    public static String getLibPath() {
        String libPath = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_core.so");
        // Turns a full library path into its folder, e.g. "/data/x/libvcap_core.so" becomes
        // "/data/x/"; an unresolved library gives "".
        return !TextUtils.isEmpty(libPath) ? libPath.replace("libvcap_core.so", "") : "";
    }

    /**
     * Unlike the no-argument overload, this needs more than one entry in the folder; an empty or
     * null path returns false before touching the file system.
     */
    public static boolean isZoomAiModelExist(String assertFolder) {
        if (StringUtils2.isEmpty(assertFolder)) {
            return false;//若路径为空直接返回false
        }
        File path = new File(assertFolder);
        // list() returns null when the path is not a readable directory, so a plain file at this
        // path also returns false.
        return path.exists() && path.list() != null && path.list().length > 1;
    }

    public static void loadZoomAiModel() {
        loadZoomAiModel(getAssetFolder());
    }

    /**
     * Unzips "<name>.zip", located through the resource manager, into the "resolution" storage
     * folder and then tells the player where the model files are. The zip is expected to contain a
     * top folder with the same name, since the folder reported to the player is
     * "<resolution>/<name>/".
     */
    public static void loadZoomAiModel(String zipFileAndLastFolderName) {
        Logger2.debug(TAG, "loadZoomAiModel. zipFileAndLastFolderName:", zipFileAndLastFolderName);
        String zipFilePath = LanviNoManager.getInstance().getResourcePath(zipFileAndLastFolderName + ".zip");
        Logger2.debug(TAG, "loadZoomAiModel. lanviNoPath:", zipFilePath);
        // The resource manager's result is used only when it contains ".zip"; any other value
        // means the package is not available, and nothing is extracted.
        if (zipFilePath.lastIndexOf(".zip") < 0) {
            return;
        }
        File resolution = StorageManager.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(fis);
            ZipEntry zipEntry = null;
            // The trailing separator matters: without it an entry resolving to a sibling folder
            // such as "resolution2/x" would still pass the prefix test below.
            String resolutionRoot = resolution.getCanonicalPath() + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String currentEntryName = zipEntry.getName();

                // 跳过解压到目标目录之外的条目
                if (!new File(resolution, currentEntryName).getCanonicalPath().startsWith(resolutionRoot)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // Directory entries end with "/"; the slash is dropped before the folder is
                    // created, e.g. "assets_100/" becomes "assets_100".
                    currentEntryName = currentEntryName.substring(0, currentEntryName.length() - 1);
                    File direcroty = new File(resolution.getPath() + File.separator + currentEntryName);
                        direcroty.mkdirs();
                } else {
                    int index = currentEntryName.lastIndexOf('/');
                    // index 0 would mean a leading slash with no parent name, so only a real
                    // parent part such as "assets_100" in "assets_100/model.bin" causes a folder
                    // to be created.
                    if (index > 0) {
                        File direcroty = new File(resolution + File.separator + currentEntryName.substring(0, index));
                            direcroty.mkdirs();
                    }
                    File targetFile = new File(resolution + File.separator + currentEntryName);
                    // Any earlier copy is removed so createNewFile can succeed; if creation still
                    // fails, that entry is skipped and extraction continues.
                    if (targetFile.exists()) {
                        FileUtils.deleteFile(targetFile);
                    }
                    boolean result = targetFile.createNewFile();
                    if (result) {
                        fos = new FileOutputStream(targetFile);
                    } else {
                        continue;
                    }


                    byte[] bytes = new byte[1024];
                    int length;
                    while ((length = zis.read(bytes)) != -1) {
                        fos.write(bytes, 0, length);
                        fos.flush();
                    }

                    // Each output stream is closed as soon as its entry is written; the finally
                    // block closes the last one again, which is harmless for a closed stream.
                    close(fos);

                    Logger2.debug(TAG, "loadZoomAiModel. put file:", targetFile.getAbsolutePath());
                }
            }

            JSONObject playerStateJson = new JSONObject();
            try {
                String path = getLibPath();
                // The value joins the model folder and the library folder with "|", e.g.
                // "<resolution>/assets_100/|/data/x/".
                playerStateJson.put("zoomai_asset_folder", resolution.getPath() + "/" + zipFileAndLastFolderName + "/|" + path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PumaPlayer.SetMctoPlayerState(playerStateJson.toString());
            PlayerLog.debugArgs(TAG, " SetMctoPlayerState ", "zoomai_asset_folder=",
                    resolution.getPath() + "/" + zipFileAndLastFolderName + "/");
        } catch (Exception e) {
            // Any failure removes the whole "resolution" folder, including models extracted
            // earlier, so no partial set is left behind.
            FileUtils.deleteFile(resolution);
            Logger2.warn(TAG, "unzip file failed: ", e.getMessage());
        } finally {
            close(fos);
            close(zis);
            close(fis);
        }
    }

    /**
     * QOS打点
     */
    @Deprecated
    public static void sendQosPingback(int key1, String key2, int key7) {
        // Fills key3 to key6 with device model, CPU platform, SDK level and device name on every
        // call, and passes 0L as the sender's third argument where the newer overload passes
        // 3000L.
        HashMap<String, String> map = new HashMap<>();
        map.put("biztype", "120");
        map.put("key1", key1 + "");
        map.put("key2", key2);
        map.put("key3", DeviceUtil.getMobileModel());
        map.put("key4", getCpuPlatform());
        map.put("key5", Build.VERSION.SDK_INT + "");
        map.put("key6", Build.DEVICE);
        map.put("key7", key7 + "");
        PingbackSender.create("plycomm", map, 0L)
                .setGuaranteed(true)
                .send();
        Object[] logArgs = new Object[2];
        logArgs[0] = "sendQosPingback. map:";
        logArgs[1] = map.toString();
        Logger2.info(TAG, logArgs);
    }

    public static int getCurrentZoomAiStatus() {
        return mCurrentZoomAiStatus;
    }

    public static void updateCurrentZoomAiStatus(int status) {
        mCurrentZoomAiStatus = status;
    }


    /**
     * Device fields key3 to key6 are added only when mapValue is not null and the caller has not
     * supplied them. Caller entries are copied last, so they override any default. With a null map
     * only biztype, key1 and key2 are sent.
     */
    public static void sendQosPingback(int key1, int key2, Map<String, String> mapValue) {
        HashMap<String, String> map = new HashMap<>();
        map.put("biztype", "120");// 大类
        map.put("key1", key1 + "");
        map.put("key2", key2 + "");
        if (mapValue != null) {
            if (!mapValue.containsKey("key3")) {
                map.put("key3", DeviceUtil.getMobileModel());//机器型号
            }
            if (!mapValue.containsKey("key4")) {
                map.put("key4", getCpuPlatform());//CPU型号
            }
            if (!mapValue.containsKey("key5")) {
                map.put("key5", Build.VERSION.SDK_INT + "");//Android版本号
            }
            if (!mapValue.containsKey("key6")) {
                map.put("key6", Build.DEVICE);//设备名
            }
            // key7 defaults to "2" only in GPU-only mode and only when the caller leaves it out.
            if (!mapValue.containsKey("key7") && sOnlyGpuType == 1) {
                map.put("key7", "2");
            }

            //其他信息附加
            for (Map.Entry<String, String> entry : mapValue.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        PingbackSender.create("plycomm", map, 3000L)
                .setGuaranteed(true)
                .send();

        Object[] logArgs = new Object[2];
        logArgs[0] = "sendQosPingback. map:";
        logArgs[1] = map.toString();
        Logger2.info(TAG, logArgs);
    }

    /**
     * The preference key is the prefix plus the platform id, e.g. "support_super_resolution_300".
     * It is read once; later calls reuse the cached value even if mCurrentPlatform has changed
     * since.
     */
    private static boolean currentPlatformOpenInFusionSwitch() {
        if (mCurrentPlatform > 0) {
            if (mCurrentPlatformFusionSwitchValue == -1) {
                mCurrentPlatformFusionSwitchValue = SharedPreferencesFactory.get(QyContext.getAppContext(), ZOOM_AI_FUSION_SWITCH + mCurrentPlatform, 0);
            }
            return mCurrentPlatformFusionSwitchValue == 1;
        }
        return false;
    }

    /**
     * 获取芯片平台标识
     *
     * @return 机器平台标识
     */
    private static String getCpuPlatform() {
        // The native CPU query is made only when one of the two player kernels is active;
        // otherwise, and when the native symbol cannot be linked, "" is returned.
        if (!DLController.getInstance().isHcdnKernel() && !DLController.getInstance().isSdkCoreKernel()) {
            return "";
        }
        try {
            return CpuInfos.GetPlatform();
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.reportError(e);

        }
        return "";
    }

    /**
     * All three conditions must hold. The && chain reads the two preferences first, so platform
     * detection and library loading inside isSupportZoomAi only happen when both switches are on.
     */
    public static boolean isCurrentZoomAIOpen(Context context) {
        boolean isPassword = PlayerPrefs.getBoolean(context, ZOOM_AI_SWITCH, false, "qy_media_player_sp");
        boolean result = isPassword && isFusionSwichZoomAIOpen(context) && isSupportZoomAi();
        return result;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ErrorReporter.report(e);

            }
        }
    }

    /**
     * Copies byte by byte in 1 KB chunks and returns false on any I/O error; desPath is created or
     * truncated before the source is opened.
     */
    private static boolean copyFile(String srcPath, String desPath) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(desPath);
            fis = new FileInputStream(new File(srcPath));
            byte[] buf = new byte[1024];
            int length;
            while ((length = fis.read(buf)) != -1) {
                fos.write(buf, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);

                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * 融合框架的 zoom ai 开关
     */
    public static boolean isFusionSwichZoomAIOpen(Context context) {
        // Reads a locally stored flag with default false; it is one of the three gates in
        // isCurrentZoomAIOpen.
        return PlayerPrefs.getBoolean(context, FUSION_ZOOM_AI, false, "qy_media_player_sp");
    }

    public static boolean isSupportZoomAi() {
        return checkSupportZoomAi(false);
    }

    /**
     * Checks that the device, state and model allow zoom AI, then applies the user choice. A user
     * who has never clicked gets the feature switched on, and that true value is written back to
     * preferences.
     */
    public static boolean isZoomAiEnabled() {
        // GPU-only mode counts as enabled only when the openHonorProcess switch is set.
        if (sOnlyGpuType == 1 && !openHonorProcess) {
            return false;
        }
        if (mCurrentZoomAiStatus == 1) {
            return false;//关闭zoomai
        }
        if (!isZoomAiModelExist()) {
            return false;
        }

        if (isSupportZoomAi()) {
            boolean enabledSuperResolution = PlayerPrefs.getBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, false, "qy_media_player_sp");
            boolean isClicked = PlayerPrefs.getBoolean(QyContext.getAppContext(), ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");

            // With neither flag stored, this is a first run; persisting true makes later calls see
            // an explicit enabled state.
            if (!enabledSuperResolution && !isClicked) {
                enabledSuperResolution = true;
                PlayerPrefs.putBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, enabledSuperResolution, "qy_media_player_sp");
            }

            if (!enabledSuperResolution && !isClicked) {
                int status = SharedPreferencesFactory.get(QyContext.getAppContext(), SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS, 0);
                //mtk使用单独的默认状态
                if (ZoomImageEngine.isMTKNPUValid()) {
                    status = PlayerCapability.getSwitchValue(SUPPORT_MTK_SR_DEFAULT_STATUS);
                }
                if (status == 1) {
                    enabledSuperResolution = true;
                }
            }

            return enabledSuperResolution;
        }

        return false;
    }

    public static boolean isSupportZoomAiIgnoreTimeout() {
        return checkSupportZoomAi(true);
    }

    /**
     * Status 2 always blocks; status 1 blocks only when ignoreTimeout is false, so the
     * "IgnoreTimeout" variant can still answer true after the feature was switched off at run
     * time.
     */
    private static boolean checkSupportZoomAi(boolean ignoreTimeout) {
        if (ElderModeChecker.isElderModeEnabled()) {
            return false;
        }
        if (mCurrentZoomAiStatus == 2) {
            return false;//不支持zoomai
        }
        if (!ignoreTimeout && mCurrentZoomAiStatus == 1) {
            return false;//关闭zoomai
        }

        if (sOnlyGpuType == 1) {
            return true;
        }

        // A platform found earlier is trusted without probing again.
        if (mCurrentPlatform > 0) {
            return true;
        } else if (mCurrentPlatform < 0) {
            // The three detectors are assigned separately, so all run, in this order. Each first
            // asks supportOnlyGPUModeForNonNPUDevice, which probes GPU-only mode if it is
            // undecided; once one detector sets mCurrentPlatform, the later ones only compare
            // against it.
            boolean isHuawei = isSupportHuaweiZoomAi();
            boolean isViVoPlatform = isSupportZoomAiInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO);
            boolean isMTK = isSupportMTKZoomAi();
            if (!isHuawei && !isViVoPlatform && !isMTK) {
                // Recording 0 stops the NPU probes from repeating on later calls.
                mCurrentPlatform = 0;
            }
        }

        if (mCurrentPlatform == 0 && sOnlyGpuType == -1) {
            internalCheckSupportOnlyGPU();
            if (sOnlyGpuType == 1) {
                return true;
            }
        }

        if (mCurrentPlatform > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canForcePlay480PForZoomAi() {
        //综合判断如果开关打开、支持以及已下载为true && 用户未手动关闭则继续判断
        if (!sClickedFeedPlayerOtherStream && isSupportFeedPlayerZoomAi() && isZoomAiModelExist()) {
            //前提条件判断
            boolean userClicked = isUserClickedFeedPlayerSwitch();
            // closedByUser is true only when the user has clicked the feed switch and the stored
            // feed state is off; a user who never clicked is never treated as having closed it.
            boolean closedByUser = userClicked && !isFeedPlayerZoomAiEnabled();

            if (!closedByUser) {
                // Value 2 forces the feature on, value 1 follows the full-player state from
                // isZoomAiEnabled, and any other value, including 3, gives false here.
                int switchOpen = PlayerCapability.getSwitchValue(SUPPORT_FEED_PLAYER_ZOOM_AI);
                if (switchOpen == 2) {//2、默认开启ai
                    return true;
                } else if (switchOpen == 1) {//1、跟随zoomai开关
                    boolean enabled = isZoomAiEnabled();
                    if (enabled) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isSupportFeedPlayerZoomAi() {
        // On a platform-200 device the separate MTK feed switch is read. Values 1, 2 and 3 allow
        // the feed player; when the degrade-to-GPU switch is 1 the support check also ignores the
        // run-time "off" status 1.
        int switchOpen = PlayerCapability.getSwitchValue(!isSupportMTKZoomAi() ? SUPPORT_FEED_PLAYER_ZOOM_AI : SUPPORT_MTK_FEED_PLAYER_ZOOM_AI);
        if (switchOpen == 1 || switchOpen == 2 || switchOpen == 3) {
            boolean canDegradeGpu = PlayerCapability.getSwitchValue(ZOOM_AI_SUPPORT_DEGRADE_GPU) == 1;
            if (canDegradeGpu) {
                return checkSupportZoomAi(true);
            } else {
                return checkSupportZoomAi(false);
            }
        } else {
            return false;
        }
    }

    /**
     * Null rate or no device support gives false. In GPU-only mode only a rate value of 8
     * qualifies; otherwise the engine decides for the detected platform and rate.
     */
    private static boolean checkRateSupportSR(PlayerRate playerRate, boolean ignoreTimeout) {
        boolean isSupportSRRate = false;
        if (playerRate == null) {
            return false;
        }
        if (!checkSupportZoomAi(ignoreTimeout)) {
            return false;
        }

        if (supportOnlyGPUModeForNonNPUDevice()) {
            isSupportSRRate = playerRate.getRate() == 8;
        } else {
            isSupportSRRate = ZoomImageEngine.isNPUValid(mCurrentPlatform, playerRate.getRate());
        }

        return isSupportSRRate;
    }

    public static boolean isRateSupportSR(PlayerRate playerRate) {
        return isRateSupportSR(playerRate, false);
    }

    public static boolean isRateSupportSR(PlayerRate playerRate, boolean ignoreTimeout) {
        return checkRateSupportSR(playerRate, ignoreTimeout);
    }

    /**
     * Disqualifies GPU-only mode when neither player kernel is active, when its remote switch is
     * off, or when any NPU platform has both its fusion switch on and a valid NPU. An NPU path
     * therefore takes priority over GPU-only.
     */
    private static boolean internalCheckSupportOnlyGPU() {
        if (mCurrentZoomAiStatus == 2) {
            return false;//不支持zoomai
        }

        if (!DLController.getInstance().isSdkCoreKernel() && !DLController.getInstance().isHcdnKernel()) {
            sOnlyGpuType = 0;
            return false;
        }

        boolean isSupportOnlyGpu = PlayerCapability.getSwitchValue(ZOOM_AI_SUPPORT_ONLY_GPU) == 1;
        if (!isSupportOnlyGpu) {//过滤开关
            sOnlyGpuType = 0;
            return false;
        }

        if (SharedPreferencesFactory.get(QyContext.getAppContext(), HUAWEI_ZOOM_AI_FUSION_SWITCH, 0) == 1 && ZoomImageEngine.isHuaweiNPUValid()) {
            sOnlyGpuType = 0;
            return false;//华为融合框架开关打开且NPU可用，不使用
        }

        if (SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_FUSION_SWITCH, 0) == 1 && ZoomImageEngine.isMTKNPUValid()) {
            sOnlyGpuType = 0;
            return false;//MTK融合框架开关打开且NPU可用，不使用
        }

        if (SharedPreferencesFactory.get(QyContext.getAppContext(), ZOOM_AI_FUSION_SWITCH + ZOOM_AI_SUPPORT_PLATFORM_VIVO, 0) == 1 && ZoomImageEngine.isNPUValidInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO)) {
            sOnlyGpuType = 0;
            return false;//VIVO融合框架开关打开且NPU可用，不使用
        }

        // Set to 1 before loading because setZoomSDKSwitch sends sOnlyGpuType to the engine and
        // getZoomImageEnginePath picks the GPU library only when it is 1.
        sOnlyGpuType = 1;
        try {
            setZoomSDKSwitch();
            loadPlatformLibs();
        } catch (UnsatisfiedLinkError | SecurityException error) {
            Logger2.error(TAG, "internalCheckSupportOnlyGPU. load library failed");
            // Back to -1 rather than 0, so the next supportOnlyGPUModeForNonNPUDevice call probes
            // again.
            sOnlyGpuType = -1;
            return false;
        }

        return sOnlyGpuType == 1;
    }

    /**
     * Needs Android 11 (API R) or later, an active player kernel and the platform-200 fusion
     * switch before the engine is asked whether the NPU is valid.
     */
    private static boolean internalCheckSupportMTKZoomAi() {
        if (mCurrentZoomAiStatus == 2) {
            return false;//不支持zoomai
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        if (!DLController.getInstance().isSdkCoreKernel() && !DLController.getInstance().isHcdnKernel()) {
            return false;
        }

        if (SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_FUSION_SWITCH, 0) == 0) {
            return false;//没有打开融合框架开关
        }

        boolean isSupportMtkZoomAi = false;
        try {
            isSupportMtkZoomAi = ZoomImageEngine.isMTKNPUValid();
            if (isSupportMtkZoomAi) {
                setZoomSDKSwitch();
                // Assigned before loadPlatformLibs so a link failure in that call can reset it to
                // -1 in the catch below.
                mCurrentPlatform = ZOOM_AI_SUPPORT_PLATFORM_MTK;
                loadPlatformLibs();
            }
        } catch (UnsatisfiedLinkError | SecurityException error) {
            Logger2.debug(TAG, "load library is false and isSupportMtkZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK);
            mCurrentPlatform = -1;
            return false;
        }
        Logger2.debug(TAG, "isSupportMtkZoomAi = ", (isSupportMtkZoomAi && mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK));
        return isSupportMtkZoomAi && mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK;
    }

    /**
     * Same gate as the platform-200 probe without the API level check; on success the platform
     * becomes 100 before parameters are sent and libraries are loaded.
     */
    private static boolean internalCheckSupportHuaweiZoomAi() {
        if (mCurrentZoomAiStatus == 2) {
            return false;//不支持zoomai
        }

        if (!DLController.getInstance().isSdkCoreKernel() && !DLController.getInstance().isHcdnKernel()) {
            return false;
        }

        if (SharedPreferencesFactory.get(QyContext.getAppContext(), HUAWEI_ZOOM_AI_FUSION_SWITCH, 0) == 0) {
            return false;//没有打开融合框架开关
        }

        boolean isHuaweiDeviceSupportZoomAi = false;
        try {
            isHuaweiDeviceSupportZoomAi = ZoomImageEngine.isHuaweiNPUValid();
            if (isHuaweiDeviceSupportZoomAi) {
                mCurrentPlatform = ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
                setZoomSDKSwitch();
                loadPlatformLibs();
            }

        } catch (UnsatisfiedLinkError | SecurityException error) {
            Logger2.debug(TAG, "load library is false and isHuaweiDeviceSupportZoomAi = ", mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI);
            // Reset to -1 instead of 0, so a later check probes again rather than treating the
            // device as having no platform.
            mCurrentPlatform = -1;
            return false;
        }
        Logger2.debug(TAG, "isHuaweiDeviceSupportZoomAi = ", (isHuaweiDeviceSupportZoomAi && mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI));
        return isHuaweiDeviceSupportZoomAi && mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
    }

    /**
     * Requires Android 10 (API Q) or later. The engine is asked about this platform only while
     * mCurrentPlatform is -1; if another platform is already set, its fusion switch is re-checked,
     * and when the value is 0 the result is false.
     */
    private static boolean internalCheckSupportZoomAiInPlatform(int platform) {
        boolean isSupportZoomAi = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        if (!DLController.getInstance().isSdkCoreKernel() && !DLController.getInstance().isHcdnKernel()) {
            return false;
        }

        if (mCurrentPlatform == -1) {
            try {
                isSupportZoomAi = ZoomImageEngine.isNPUValidInPlatform(platform);
                if (isSupportZoomAi) {
                    // Set before the switch read because currentPlatformOpenInFusionSwitch keys
                    // its preference on mCurrentPlatform.
                    mCurrentPlatform = platform;
                    isSupportZoomAi = currentPlatformOpenInFusionSwitch();
                    if (isSupportZoomAi) {
                        setZoomSDKSwitch();
                        loadPlatformLibs();
                    }
                }
            } catch (UnsatisfiedLinkError | SecurityException error) {
                isSupportZoomAi = false;
                Logger2.debug(TAG, "load library is false and isSupportZoomAi = ", isSupportZoomAi);
                mCurrentPlatform = -1;
            }
        } else if (mCurrentPlatform > 0) {
            isSupportZoomAi = currentPlatformOpenInFusionSwitch();
            if (isSupportZoomAi) {
                setZoomSDKSwitch();
                loadPlatformLibs();
            }
        }
        Logger2.debug(TAG, platform, " isSupportZoomAi = ", isSupportZoomAi);
        return isSupportZoomAi;
    }

    /**
     * Builds a "&"-separated key=value string, e.g.
     * "configPath=<resolution>/config&skip_switch=close&zoom_ai_mtk_new_solution=0&...", and hands
     * it to the engine once per process. Values read at that moment, including sOnlyGpuType, are
     * never re-sent.
     */
    private static void setZoomSDKSwitch() {
        if (setZoomSdkSwitchDone) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        File resolution = StorageManager.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        builder.append("configPath=").append(resolution.getPath()).append("/config").append("&");
        String zooAiDisablePlatforms = SharedPreferencesFactory.get(QyContext.getAppContext(), ZOOM_AI_DISABLE_PLATFORMS, "");
        if (!StringUtils2.isEmpty(zooAiDisablePlatforms)) {
            builder.append("disable_platform").append("=").append(zooAiDisablePlatforms).append("&");
        }
        // The skip flag comes from the MTK preference when the platform-200 NPU is valid,
        // otherwise from the general one; 0 maps to "close", any other value to "open".
        int skipCreateModel = ZoomImageEngine.isMTKNPUValid()
                ? SharedPreferencesFactory.get(QyContext.getAppContext(), MTK_ZOOM_AI_SKIP_SWITCH, 0)
                : SharedPreferencesFactory.get(QyContext.getAppContext(), SUPER_RESOLUTION_SKIP_PROCESS_STATUS, 0);
        String skipValue = skipCreateModel == 0 ? "close" : "open";
        builder.append("skip_switch").append("=").append(skipValue).append("&");

        int mtkNewSolution = PlayerCapability.getSwitchValue(ZOOM_AI_MTK_NEW_SOLUTION);
        builder.append(ZOOM_AI_MTK_NEW_SOLUTION).append("=").append(mtkNewSolution).append("&");

        int zoomTimeOutValue = PlayerCapability.getSwitchValue(ZOOM_AI_OPEN_TIMEOUT);
        builder.append(ZOOM_AI_OPEN_TIMEOUT).append("=").append(zoomTimeOutValue).append("&");

        int value = PlayerCapability.getSwitchValue(ZOOM_AI_DEBUG_LOG);
        builder.append("debug_log").append("=").append(value).append("&");

        int logSwitch = PlayerCapability.getSwitchValue("zoom_ai_write_log_file");
        builder.append("write_log_file").append("=").append(logSwitch).append("&");


        int openVcapInOtherPlt = PlayerCapability.getSwitchValue(ZOOM_AI_OPEN_VCAP_IN_OTHERPLT);
        builder.append(ZOOM_AI_OPEN_VCAP_IN_OTHERPLT).append("=").append(openVcapInOtherPlt).append("&");

        int support720p = PlayerCapability.getSwitchValue(ZOOM_AI_SUPPORT_720P);
        // This is the last pair written with a trailing "&"; every later pair starts with "&"
        // itself, so no separator is doubled or left dangling.
        builder.append(ZOOM_AI_SUPPORT_720P).append("=").append(support720p);

        //以下阈值类配置仅在大于0时下发
        int autoBadFrameSwitch = PlayerCapability.getSwitchValue("zoom_ai_timeout_threshold");
        // Leaving out a non-positive threshold lets the engine keep its own default instead of
        // receiving 0.
        if (autoBadFrameSwitch > 0) {
            builder.append("&").append("zoom_ai_timeout_threshold").append("=").append(autoBadFrameSwitch);
        }

        int autobadCount = PlayerCapability.getSwitchValue("zoom_ai_continue_check_size");
        if (autobadCount > 0) {
            builder.append("&").append("zoom_ai_continue_check_size").append("=").append(autobadCount);
        }

        int frameCountThreshold = PlayerCapability.getSwitchValue("zoom_ai_total_count_threshold");
        if (frameCountThreshold > 0) {
            builder.append("&").append("zoom_ai_total_count_threshold").append("=").append(frameCountThreshold);
        }

        int matSwitch = PlayerCapability.getSwitchValue("zoom_ai_glfinish_option");
        builder.append("&").append("zoom_ai_glfinish_option").append("=").append(matSwitch);

        int verticalSwitch = PlayerCapability.getSwitchValue("support_vertical_size_video");
        builder.append("&").append("support_vertical_size_video").append("=").append(verticalSwitch);

        builder.append("&").append(ZOOM_AI_SUPPORT_ONLY_GPU).append("=").append(sOnlyGpuType);
        Logger2.info(TAG, "setZoomSDKParams:", builder.toString());
        ZoomImageEngine.setZoomSDKParams(builder.toString(), QyContext.getAppContext());
        setZoomSdkSwitchDone = true;
    }

    public static boolean isZoomAiProcessError(PlayerErrorV2 playerError) {
        // Only the exact error code string "9-0-31" counts; a null error or any other code returns
        // false.
        if (playerError != null && StringUtils2.isEqual(playerError.getErrorCode(), "9-0-31")) {
            return true;
        }
        return false;
    }

    public static boolean isUserClickedFeedPlayerSwitch() {
        boolean isClicked = PlayerPrefs.getBoolean(QyContext.getAppContext(),
                FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");
        return isClicked;
    }

    /**
     * Needs the model files and feed support; then a user who never clicked gets the feed feature
     * switched on, and true is persisted the same way isZoomAiEnabled does for the full player.
     */
    public static boolean isFeedPlayerZoomAiEnabled() {
        if (!isZoomAiModelExist()) {
            return false;
        }

        boolean enabledSuperResolution = false;
        if (isSupportFeedPlayerZoomAi()) {
            enabledSuperResolution = PlayerPrefs.getBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, false, "qy_media_player_sp");
            boolean isClicked = PlayerPrefs.getBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");

            if (!enabledSuperResolution && !isClicked) {
                enabledSuperResolution = true;
                PlayerPrefs.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, enabledSuperResolution, "qy_media_player_sp");
            }

            if (!enabledSuperResolution && !isClicked) {
                int status = PlayerCapability.getSwitchValue(SUPPORT_FEED_PLAYER_ZOOM_AI);
                if (status == 1) {//是否打开跟随zoomai开关
                    enabledSuperResolution = PlayerPrefs.getBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, false, "qy_media_player_sp");
                } else if (status == 2 || status == 3) {//默认开启
                    enabledSuperResolution = true;
                }
            }
        }
        return enabledSuperResolution;
    }


    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadPlatformLibs() {
        if (mLoadLibsSuccess) {
            return;
        }
        //so的版本判断
        CommonParameterHelper.setZoomImageEnginePath(getZoomImageEnginePath());
        // The path is stored first and read back, so the version check sees the same value the
        // helper holds.
        String libPath = CommonParameterHelper.getZoomImageEnginePath();
        if (isInvalidEngineVersion(libPath)) {

            Object[] logArgs = new Object[2];
            logArgs[0] = "isInvalidEngineVersion close zoomai. libPath:";
            logArgs[1] = libPath;
            Logger2.info(TAG, logArgs);
            // Status 2 makes every later support check return false, but this call does not
            // return; loading continues below.
            mCurrentZoomAiStatus = 2;
            //qos打点
            Map<String, String> map = new HashMap<>();
            map.put("key8", libPath);
            // The pingback runs as a background job with key1 4 and the library path in key8.
            JobManagerUtils.j(new Runnable() {
                @Override
                public void run() {
                    sendQosPingback(4, 0, map);
                }
            }, "SendZoomTooLowQos");
        }

        //纯魔尺模式只加载 ZoomImageEngine
        if (sOnlyGpuType == 1) {
            /**
             * 纯魔尺三方so
             */
            NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\""
                    + getZoomImageEnginePath() + "\", \"type\":" + 2 + "}]");
            // GPU-only mode registers just the GPU engine library, as the JSON
            // "[{\"zoomai_path\":\"<path>\", \"type\":2}]", and marks loading done without any
            // link check.
            mLoadLibsSuccess = true;
        } else {
            // The NPU path needs the core library to resolve; if it is empty nothing is loaded and
            // mLoadLibsSuccess stays false.
            String libvcp_path = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_core.so");
            String libvcp_npu = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", "libvcap_npu.so");
            String[] paths = {"libhiai_ir.so",
                    "libhiai_ir_infershape.so",
                    "libhiai_hcl_model_runtime.so",
                    "libhiai.so",
                    "libhcl.so",
                    "libhiai_v1cl.so",
                    "libai_fmk_dnnacl.so",
                    "libhiai_enhance.so"};
            if (!TextUtils.isEmpty(libvcp_path)) {
                try {

                    // Relies on isInvalidEngineVersion having set versionField above; an engine
                    // folder starting with "1" loads both vcap libraries explicitly, while "2.x"
                    // or an unknown version skips them.
                    if (!TextUtils.isEmpty(versionField) && versionField.charAt(0) < '2') {//兼容2.0之前的so
                        System.load(libvcp_path);
                        System.load(libvcp_npu);
                    }

                    // The eight libraries are loaded in array order, and the first link failure
                    // stops the rest.
                    for (String libPath1 : paths) {
                        String realLoadSoPath = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai", libPath1);
                        System.load(realLoadSoPath);
                    }
                    /**
                     * 加载 ZoomImageEngine 三方so
                     */
                    NativeMediaPlayer.MctoMediaPlayer3rdDllLoad("[{\"zoomai_path\":\""
                            + getZoomImageEnginePath() + "\", \"type\":" + 2 + "}]");
                    mLoadLibsSuccess = true;

                } catch (UnsatisfiedLinkError | SecurityException error) {
                    ErrorReporter.reportThrowable(error);
                    // Left false so a later detection call retries the whole load.
                    mLoadLibsSuccess = false;
                }
            }
        }
    }

    /**
     * Engine version folder name found by isInvalidEngineVersion; it keeps its last value when a
     * later path has no engine segment.
     */
    private static String versionField = "";

    /**
     * An empty path counts as invalid. The folder after the last "com.velreren.zoomai.engine" segment
     * is taken as the version. For example,
     * ".../com.velreren.zoomai.engine/2.0.5/libzoom_image_engine.so" gives "2.0.5", which is below
     * "2.0.6" and invalid, while "2.1.0" passes.
     */
    private static boolean isInvalidEngineVersion(String libPath) {
        if (TextUtils.isEmpty(libPath)) {
            return true;
        }
        String[] arr = libPath.split("/");//版本路径
        int position = -1;
        // The loop does not break, so when the segment appears more than once the last occurrence
        // wins.
        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                if (TextUtils.equals(arr[i], "com.velreren.zoomai.engine")) {
                    position = i;
                }
            }
        }
        if (position != -1) {
            if (arr.length > position + 1) {
                versionField = arr[position + 1];//版本号目录
            }
        }
        //如果路径里面不包含，则直接使用了，不再判断版本号
        if (!TextUtils.isEmpty(versionField) && versionField.charAt(0) > '0' && versionField.charAt(0) <= '9') {
            return compareVersion(versionField, "2.0.6") < 0;//低于2.0.6视为版本过低
        } else {
            return false;
        }
    }

    /**
     * Compares dot-separated parts as numbers and pads the shorter list with zeros: "2.0" against
     * "2.0.6" compares 0 with 6 in the third part and returns -1. Numbers are compared by value,
     * so "2.0.10" is above "2.0.6".
     */
    private static int compareVersion(String version, String target) {
        String[] v = version.split("\\.");
        String[] t = target.split("\\.");
        for (int i = 0; i < Math.max(v.length, t.length); i++) {
            long a = i < v.length ? leadingNumber(v[i]) : 0;
            long b = i < t.length ? leadingNumber(t[i]) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits, so "6-beta" gives 6 and an empty or non-numeric part gives 0.
     * The loop stops once n reaches 1,000,000,000, which keeps it well within a long.
     */
    private static long leadingNumber(String part) {
        long n = 0;
        for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9' && n < 1000000000L; i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }


    /**
     * GPU-only mode rules out every NPU platform. Otherwise a platform already found is compared
     * with 100, and only an unset platform triggers a probe.
     */
    public static boolean isSupportHuaweiZoomAi() {
        //纯魔尺模式下不走NPU平台
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }
        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_HUAWEI;
        } else {
            return internalCheckSupportHuaweiZoomAi();
        }
    }

    /**
     * Same pattern as the other platform checks, for any platform id; with mCurrentPlatform at 0
     * it still calls the probe, which returns false.
     */
    public static boolean isSupportZoomAiInPlatform(int platform) {
        //纯魔尺模式下不走NPU平台
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }

        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == platform;
        } else {
            return internalCheckSupportZoomAiInPlatform(platform);
        }
    }

    public static boolean isSupportMTKZoomAi() {
        //纯魔尺模式下不走NPU平台
        if (supportOnlyGPUModeForNonNPUDevice()) {
            return false;
        }
        if (mCurrentPlatform > 0) {
            return mCurrentPlatform == ZOOM_AI_SUPPORT_PLATFORM_MTK;
        } else {
            return internalCheckSupportMTKZoomAi();
        }
    }

    /**
     * Returns the cached answer when decided; -1 triggers a probe, and a probe that fails to load
     * libraries leaves it at -1, so this returns false and retries next time.
     */
    public static boolean supportOnlyGPUModeForNonNPUDevice() {
        if (sOnlyGpuType == 1) {
            return true;
        } else if (sOnlyGpuType == 0) {
            return false;
        } else if (sOnlyGpuType == -1) {
            internalCheckSupportOnlyGPU();
        }
        return sOnlyGpuType == 1 ? true : false;
    }

    /**
     * Nothing is stored unless the device passes isSupportZoomAi. A click sets the "user clicked"
     * flag permanently, which ends the first-run default in isZoomAiEnabled.
     */
    public static void setZoomAiState(boolean isAdjust, boolean isClicked) {
        if (isSupportZoomAi()) {
            PlayerPrefs.putBoolean(QyContext.getAppContext(), ZOOM_AI_ENABLED, isAdjust, "qy_media_player_sp");
            if (isClicked) {
                PlayerPrefs.putBoolean(QyContext.getAppContext(), ZOOM_AI_IS_USER_CLICKED, true, "qy_media_player_sp");
                sendUserClickZoomAiQosPingback(false);
            }
        }
    }

    public static void onPlayerActivityRelease() {
        //don`t release
    }

    /**
     * The feed-player counterpart, guarded by isSupportFeedPlayerZoomAi; its click flag also makes
     * canForcePlay480PForZoomAi respect the stored off state.
     */
    public static void setFeedPlayerZoomAiState(boolean isAdjust, boolean isClicked) {
        if (isSupportFeedPlayerZoomAi()) {
            PlayerPrefs.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_ENABLED, isAdjust, "qy_media_player_sp");
            if (isClicked) {
                PlayerPrefs.putBoolean(QyContext.getAppContext(), FEED_PLAYER_ZOOM_AI_IS_USER_CLICKED, true, "qy_media_player_sp");
                sendUserClickZoomAiQosPingback(true);
            }
        }
    }

    /**
     * Sends key1 5 from a background job; key2 is 0 for the feed player and 1 for the player page.
     * The null map means no device fields are attached.
     */
    private static void sendUserClickZoomAiQosPingback(final boolean isFeedPlayer) {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {
                sendQosPingback(5, isFeedPlayer ? 0 : 1, null);//刷流启用：0，播放页启用：1
            }
        }, "sendUserClickZoomAiQosPingback");
    }


    private static String getZoomImageEnginePath() {
        // When logging is suppressed and the session enables a local engine, the debug path
        // replaces the library manager's result.
        if (PlayerLog.isLogSuppressed() && PlayerSession.isLocalZoomAiEnabled()) {
            return getLocalPathOnDebugDoctorMode();
        }
        String fileName = "libzoom_image_engine.so";
        // Checked at call time, so the file name depends on sOnlyGpuType when the path is
        // requested.
        if (sOnlyGpuType == 1) {
            fileName = "libzoom_image_engine_gpu.so";
        }
        String realPath = CommonParameterHelper.getLibPathFromLibManager(QyContext.getAppContext(), "com.velreren.zoomai.engine", fileName);
        return !TextUtils.isEmpty(realPath) ? realPath : "";
    }

    /**
     * 调试模式下的本地引擎路径，当前为空
     */
    private static String getLocalPathOnDebugDoctorMode() {

        return "";
    }

    public static String getZoomAiLogPath() {
        File resolution = StorageManager.getStorageDir(QyContext.getAppContext(), SUB_FOLDER);
        // Gives "<resolution>/zoomai.log", in the same folder the models are unzipped into.
        return resolution.getPath() + "/" + ZOOM_AI_LOG_FILE_NAME;
    }

    /**
     * Builds one diagnostic line. Calling it runs the same checks as the real paths, so it can
     * trigger platform detection and library loading and can write the first-run enabled flags.
     */
    public static String getZoomSwitchInfo() {
        StringBuilder builder = new StringBuilder();
        boolean isZoomAiEnabled = isZoomAiEnabled();
        boolean isZoomFeedPlayerEnabled = isFeedPlayerZoomAiEnabled();
        boolean isSupportHuawei = isSupportHuaweiZoomAi();
        boolean isSupportMTK = isSupportMTKZoomAi();
        boolean isSupportVivo = isSupportZoomAiInPlatform(ZOOM_AI_SUPPORT_PLATFORM_VIVO);
        boolean isClicked = PlayerPrefs.getBoolean(QyContext.getAppContext(),
                ZOOM_AI_IS_USER_CLICKED, false, "qy_media_player_sp");
        int zoomAiDefaultSwitch = SharedPreferencesFactory.get(QyContext.getAppContext(),
                SUPPORT_SUPER_RESOLUTION_DEFAULT_STATUS, 0);
        int zoomAiDefaultSwitchMTK = PlayerCapability.getSwitchValue(SUPPORT_MTK_SR_DEFAULT_STATUS);
        int mDebugLogSwitch = PlayerCapability.getSwitchValue(ZOOM_AI_DEBUG_LOG);
        int zoomTimeOutValue = PlayerCapability.getSwitchValue(ZOOM_AI_OPEN_TIMEOUT);
        builder.append("ZoomAiSwitch:")
                .append("isZoomAiEnabled").append("=").append(isZoomAiEnabled)
                .append("isFeedPlayerZoomAiEnabled").append("=").append(isZoomFeedPlayerEnabled)
                .append("&supportHuawei").append("=").append(isSupportHuawei)
                .append("&supportMTK").append("=").append(isSupportMTK)
                .append("&supportVivo").append("=").append(isSupportVivo)
                .append("&isUserClicked").append("=").append(isClicked)
                .append("&defaultStatus").append("=").append(zoomAiDefaultSwitch)
                .append("&mtkDefaultStatus").append("=").append(zoomAiDefaultSwitchMTK)
                .append("&debugLog").append("=").append(mDebugLogSwitch)
                .append("&supportFeedPlayerZoomAi").append("=").append(PlayerCapability.getSwitchValue(SUPPORT_FEED_PLAYER_ZOOM_AI))
                .append("&timeoutCloseEnabled").append("=").append(zoomTimeOutValue)
                .append("\n");
        return builder.toString();
    }

}
