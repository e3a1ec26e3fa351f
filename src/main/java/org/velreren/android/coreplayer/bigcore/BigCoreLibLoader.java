/*
 * Builds a map from native library file names to file paths, loads the Cupid libraries, and
 * initializes the media player core with parameters gathered from the app context. loadBigCoreSo
 * is the entry point: it fills DefaultConfigStore.soPathMap through initBigCoreJson and passes
 * that map's JSON text as module_path_json. It then loads Cupid through loadAndInitCup before
 * initializing the player, sets config.ready, and posts net doctor setup to a job queue. On
 * failure it either sets the config to kernel type "4" or calls switchToSystemCore. Cupid creation
 * may run on its own thread, and waitCupidInit joins that thread and runs the failure callback it
 * left in static state.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.norvabex.NativeSoProvider;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.BugReporter;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.codec.CodecInfoController;
import player.cupid.CupidAdTool;
import app.error.ErrorReporter;
import app.sdkversion.NativeSoVersions;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager2;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;
import playerstate.PlayerContext;
import app.log4.PlayerLog;
import app.screen.ScreenUtils2;
import statistics.BigCoreStatistics;
import passport.sdk.UserInfoHelper;

public class BigCoreLibLoader {
    /**
     * Key written into extend_info with value 1, only on simple startup during cold start play.
     */
    public static final String SPLDCD = "spldcd";
    /**
     * QoS error code reported when the kernel type "5" path gets no ffmpeg path from
     * CommonParameterHelper.
     */
    private static final String QOS_ERROR_CODE_PLY_FFMPEG = "ply_ffmpeg";
    private static final String TAG = "BigCoreLibLoader";
    /**
     * Key for the zoom image engine path, which is added only for kernel type "1".
     */
    public static final String LIB_ZOOM_IMAGE_ENGINER_SO = "libzoom_image_engine.so";
    /**
     * Public and mutable, but read only while the player is being set up, so a change after a
     * successful setup never reaches the player.
     */
    public static String business_user ="mobile_android_player";
    /**
     * Set only by the async Cupid thread, when createCupidInner fails. waitCupidInit runs it on
     * the calling thread and then clears it.
     */
    private static Runnable sSetMemberStatusFailedRunnable = null;
    /**
     * Holds the thread started by loadAndInitCup for async creation. Each async start overwrites
     * it, and waitCupidInit joins it and then sets it to null.
     */
    private static Thread sCupidInitThread = null;

    /**
     * Fills defaultConfigStore.soPathMap according to mKernelType and returns the map's JSON text,
     * or null if a JSONException occurs. Types "1" and "5" get their own rules; every other type
     * gets only the libc++_shared and fastdns entries. For example, in type "1" the bare name
     * "mctoffmpeg" (with ffmpeg enabled) becomes the key "libmctoffmpeg.so", mapped to
     * nativeLibraryDir + "/libmctoffmpeg.so".
     */
    public static String initBigCoreJson(Context context, DefaultConfigStore defaultConfigStore) {
        try {
            if ("1".equals(defaultConfigStore.mKernelType)) {
                // neededSoNames can mix bare names and full paths. Any entry containing ".so" is
                // treated as a path.
                for (String s : defaultConfigStore.neededSoNames) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + s);
                    if (!s.contains(".so")) {
                        // The bare mctoffmpeg name is skipped when DLController reports it
                        // disabled, so it gets no map entry at all.
                        if (TextUtils.equals("mctoffmpeg", s) && !DLController.getInstance().isMctoFfmpegEnabled()) {
                            continue;
                        }
                        s = "lib" + s + ".so";
                        defaultConfigStore.soPathMap.put(s, context.getApplicationInfo().nativeLibraryDir + "/" + s);
                    } else {
                        // For "/a/b/libfoo.so" the last slash gives soName "libfoo.so". With no
                        // slash, index is -1 and the whole string is kept. libprotect.so is never
                        // added.
                        int index = s.lastIndexOf("/");
                        String soName = s.substring(index + 1);
                        if ("libprotect.so".equals(soName)) {
                            continue;
                        }
                        defaultConfigStore.soPathMap.put(soName, s);
                    }
                }
                // This entry is put after the loop, so it replaces any entry of the same name
                // taken from neededSoNames.
                String  sZoomImageEngineLibPath = CommonParameterHelper.getZoomImageEngineLibPath();
                if (!TextUtils.isEmpty(sZoomImageEngineLibPath)) {
                    defaultConfigStore.soPathMap.put(LIB_ZOOM_IMAGE_ENGINER_SO, sZoomImageEngineLibPath);
                }
            } else if ("5".equals(defaultConfigStore.mKernelType)) {
                // In type "5", entries that already contain ".so" are ignored. Only bare names are
                // expanded into the app's native library directory.
                for (String s : defaultConfigStore.neededSoNames) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initBigCoreJson:" + s);
                    if (!s.contains(".so")) {
                        s = "lib" + s + ".so";
                        defaultConfigStore.soPathMap.put(s, context.getApplicationInfo().nativeLibraryDir + "/" + s);
                    }
                }
                //HCDN so库随插件中心更新
                String hcdnSoPath = DLController.getInstance().getLastHcdnPath(context);
                // The stored HCDN path replaces the native-directory entry only when
                // isLastHcdnAvailable accepts its version.
                if (!TextUtils.isEmpty(hcdnSoPath) && isLastHcdnAvailable(context, hcdnSoPath)) {
                    defaultConfigStore.soPathMap.put("libHCDNClientNet.so", hcdnSoPath);
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " simple core use last hcdn version ");
                }
                //ffmpeg so库随插件中心更新
                String ffmpegLibPath = CommonParameterHelper.getFfmpegLibPath();
                // When the path is empty, the default entry from the native directory stays and a
                // QoS error is reported. Otherwise the path overrides it and mFullFfmpegExist is
                // set.
                if (TextUtils.isEmpty(ffmpegLibPath)) {
                    //上报精简版使用的ffmpeg库的来源(非插件中心)
                    CommonParameterHelper.reportQosError(QOS_ERROR_CODE_PLY_FFMPEG);
                } else {
                    defaultConfigStore.soPathMap.put("libmctoffmpeg.so", ffmpegLibPath);
                    defaultConfigStore.mFullFfmpegExist = true;
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " use plugin center ffmpeg lib , mIsUsingFullFfmpeg = ", true);
                }
                // Remote paths only replace names already in soPathMap; names found only in
                // remoteSoPathMap are not added. Each put replaces the value of a key that already
                // exists, so no new key is added during the iteration.
                Map<String, String> remoteSoPathMap = defaultConfigStore.getRemoteSoPathMap();
                if (remoteSoPathMap != null && !remoteSoPathMap.isEmpty()) {
                    Iterator<String> iterator = defaultConfigStore.soPathMap.keys();
                    String soName;
                    while (iterator.hasNext()) {
                        soName = iterator.next();
                        if (!remoteSoPathMap.containsKey(soName)) {
                            continue;
                        }
                        defaultConfigStore.soPathMap.put(soName, remoteSoPathMap.get(soName));
                    }
                }
            }
            //c++_shared.so库全取系统路径
            defaultConfigStore.soPathMap.put("libc++_shared.so", context.getApplicationInfo().nativeLibraryDir + "/libc++_shared.so");

            // 判断fastdns是否可以使用
            String fastDnsLibPath = DLController.getInstance().getFastDnsLibPath();
            // The fastdns entry is added for every kernel type, after the type-specific entries,
            // when DLController gives a non-empty path.
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "_fastDnsLibPath_", " getFastDnsLibPath  fastDnsLibPath = ", fastDnsLibPath);
            if (!StringUtils2.isEmpty(fastDnsLibPath)) {
                defaultConfigStore.soPathMap.put("libfastdns.so", fastDnsLibPath);
            }
        } catch (JSONException e) {
            // One failing put abandons the whole result. The caller then gets null as
            // module_path_json, although entries already put stay in soPathMap.
            ErrorReporter.report(e);
            return null;
        }
        // The map stays in defaultConfigStore, so loadAndInitCup, setOuterSo and initNetDoctor
        // later read and change this same object.
        return defaultConfigStore.soPathMap.toString();
    }

    /**
     * Returns true only when both the stored version and the path are non-empty and
     * compareVersions returns 0 or more against the version NativeSoVersions supports for HCDN.
     * Otherwise it returns false.
     */
    static boolean isLastHcdnAvailable(Context context, String hcdnSoPath) {
        String lastHcdnVersion = DLController.getInstance().getLastHcdnVersion(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " lastHcdnVersion =", lastHcdnVersion, " lastHcdnPath = ", hcdnSoPath);
        if (!StringUtils2.isEmpty(lastHcdnVersion) && !StringUtils2.isEmpty(hcdnSoPath)) {
            String requireHCDNVersion = NativeSoVersions.getSupportVersion(NativeSoProvider.NativeSoProvider_HCDN);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " hcdnSupportVersion =", requireHCDNVersion);
                return LibsVerManager2.compareVersions(lastHcdnVersion, requireHCDNVersion) >= 0;
        }
        return false;
    }

    /**
     * Sets up the player once per DefaultConfigStore: the flag isPlayerInitialized turns later
     * calls into a debug dump plus the net doctor job. Order matters: the so map is built first,
     * then Cupid is loaded (or deferred), then the player is initialized. Cache directories, codec
     * request, saved player state and the oqfe flag are applied only after initialization
     * succeeds.
     */
    public static void loadBigCoreSo(final Context context, final DefaultConfigStore config, ChannelAdapter channelAdapter) {
        // Read once. It gates the timing traces and the QoS events, which are only sent from the
        // main process.
        final boolean isMainProcess = QyContext.isMainProcess(context);
        // Stays false on both exception paths. The failure branch below returns before the ready
        // assignment and the net doctor job, so it sets ready to false itself.
        boolean isInitDone = false;
        boolean isLoadCupidSucc;
        try {
            MctoPlayerParams mctoPlayerParams = new MctoPlayerParams();
            // Setup runs only while isPlayerInitialized is false. Once it is true, only the debug
            // dump and the solletor job run.
            if (config.isPlayerInitialized) {
                isLoadCupidSucc = true;
            } else {
                // JSON text of soPathMap, or null when the map could not be built.
                mctoPlayerParams.module_path_json = initBigCoreJson(context, config);
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo  sopath:" + mctoPlayerParams.module_path_json);

                // Only for type "5": setOuterSo merges PlayerContext's outer map into soPathMap.
                // It returns null when there is no outer map, which keeps the JSON built above.
                if ("5".equals(config.mKernelType)) {
                    String overallSoPath = setOuterSo(config.soPathMap);
                    if (!StringUtils2.isEmpty(overallSoPath)) {
                        //采用外部设置的so库
                        mctoPlayerParams.module_path_json = overallSoPath;
                    }
                }
                // 7 on the pad platform and 6 otherwise. initLiveNet uses the same rule.
                mctoPlayerParams.platform = (PlatformUtil.isGpadPlatform() ? 7 : 6);
                mctoPlayerParams.business_user = business_user;
                mctoPlayerParams.platform_code = PlatformUtil.getPlatformCode(context);
                config.appMode = AppModeUtils.getAppMode();
                //是否把内核日志打印到log中
                mctoPlayerParams.print_in_console = true;
                mctoPlayerParams.mctoid = QyContext.getQiyiId(context);
                mctoPlayerParams.app_version = QyContext.getClientVersion(context);
                // Passing false means dfp is left out when PlayerCapability reports it as delayed.
                mctoPlayerParams.extend_info = buildExtendInfo(config.agentType, false);

                //配置内核专属日志路径
                String sExternalPlayerStorageDir = getPlayerExternalFilesDir(context);
                // The directory string ends with a separator, so this yields "<dir>/puma.log". The
                // config and data roots share that directory.
                mctoPlayerParams.log_path_file = sExternalPlayerStorageDir + "puma.log";
                mctoPlayerParams.config_root_directory = sExternalPlayerStorageDir;
                mctoPlayerParams.data_root_directory = sExternalPlayerStorageDir;

                mctoPlayerParams.p1_id = getP1ID();
                mctoPlayerParams.p2_id = getP2ID();

                // Both cache paths end with a separator, so adCachePath becomes the cube_cache
                // directory plus "ad_cache/".
                String sExternalCupidCacheDir = getCacheExternalFilesDir(context, "cupid_cache");
                String sExternalCubeCacheDir = getCacheExternalFilesDir(context, "cube_cache");
                String adCachePath = sExternalCubeCacheDir + "ad_cache/";

                // trace is called with the same key before and after a step, so each pair brackets
                // one stage.
                if (isMainProcess) {
                    BigCoreTimeLogger.trace("diy_cupid");
                }
                // On simple startup during cold start play, Cupid is not loaded and the step
                // counts as a success, so the player still initializes. tryReloadCupid loads it
                // synchronously with the same directories.
                boolean isLazyCupid = PlayerContext.getInstance().isSimpleStartup();
                // 精简版冷启播放时暂不加载cupid
                if (isLazyCupid && DLController.getInstance().isColdStartPlay()) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " coldStartPlay lazy load cupid ");
                    isLoadCupidSucc = true;
                } else {
                    // Async creation only happens on simple startup when PlayerCapability allows
                    // it. loadAndInitCup then returns true as soon as the thread starts, before
                    // the member status is known.
                    boolean lazyCreateCupid = isLazyCupid && PlayerCapability.isAsyncCreateCupid();
                    isLoadCupidSucc = loadAndInitCup(context, config.soPathMap, sExternalPlayerStorageDir, sExternalCupidCacheDir, adCachePath, lazyCreateCupid);
                }
                if (isMainProcess) {
                    BigCoreTimeLogger.trace("diy_cupid");
                }
                if (isLoadCupidSucc) {
                    if (isMainProcess) {
                        BigCoreTimeLogger.trace("diy_init_core");
                    }
                    // The result is stored in config, so a success makes every later call skip
                    // this whole block.
                    config.isPlayerInitialized = BigCoreModuleManager.getInstance().initializePlayer(mctoPlayerParams, context);
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initializeIQiyiPlayer init result = ", Boolean.valueOf(config.isPlayerInitialized));
                    if (config.isPlayerInitialized) {
                        if (channelAdapter != null) {
                            channelAdapter.onBigCoreInitialized();
                        }
                        BigCoreModuleManager.getInstance().onPlayerInitialized(context);
                        if (PlayerLog.isDebug()) {
                            // Debug builds only: asks the player for GET_CUPID_VALID to log its
                            // state while Cupid loading is deferred.
                            if (isMainProcess && isLazyCupid && DLController.getInstance().isColdStartPlay()) {
                                JSONObject param = new JSONObject();
                                param.put("cmd", "GET_CUPID_VALID");
                                String res = PumaPlayer.GetMctoPlayerInfo(param.toString());
                                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " initializeIQiyiPlayer GET_CUPID_VALID = ", res);
                            }
                        }
                    } else {
                        if (isMainProcess) {
                            // QoS code 3 means player initialization returned false. Code 1 marks
                            // the exceptions caught below, code 4 a failed Cupid library load, and
                            // code 2 an error thrown in loadAndInitCup.
                            new BigCoreQosEvent("4", 3).send();
                        }
                    }
                    if (isMainProcess) {
                        BigCoreTimeLogger.trace("diy_init_core");
                    }
                }
                DLController dlController = DLController.getInstance();
                // Either failure clears both flags, records the failure, and switches the config
                // to kernel type "4"/4 with dvFlag 5. It then returns without posting the net
                // doctor job.
                if (!isLoadCupidSucc || !config.isPlayerInitialized) {
                    config.isPlayerInitialized = false;
                    config.ready = false;
                    reportBigCoreFailure("BigCore Failure: isInitializeIQiyiPlayer=false");
                    config.mKernelType = "4";
                    config.mKernelTypeCode = 4;
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " use system core by load big core fail ");
                    dlController.getPlayerConfig().dvFlag = 5;
                    return;
                }
                if (isMainProcess) {
                    BigCoreTimeLogger.trace("diy_set_state");
                }

                // Reached only after both Cupid and the player succeeded.
                BigCoreModuleManager.getInstance().setCacheDirectories(adCachePath, sExternalCupidCacheDir);
                // Returns at once; the codec work runs later on the job queue.
                requestVideoCodecCtl();

                // A saved state string is passed to the player only when it is non-empty.
                if (!TextUtils.isEmpty(config.playerState)) {
                    PumaPlayer.SetMctoPlayerState(config.playerState);
                }
                setOemQoeFeatureStatus();
                if (isMainProcess) {
                    BigCoreTimeLogger.trace("diy_set_state");
                }
            }

            // On repeat calls mctoPlayerParams is a fresh, unfilled object, so this dump shows its
            // default values.
            if (PlayerLog.isDebug()) {
                PlayerLog.debugArgs(
                        "PLAY_SDK_LOADLIB",
                        TAG,
                        " MctoPlayerParams{platform=" + mctoPlayerParams.platform +
                                ", platform_code='" + mctoPlayerParams.platform_code + '\'' +
                                ", print_in_console=" + mctoPlayerParams.print_in_console +
                                ", log_path_file='" + mctoPlayerParams.log_path_file + '\'' +
                                ", config_root_directory='" + mctoPlayerParams.config_root_directory + '\'' +
                                ", data_root_directory='" + mctoPlayerParams.data_root_directory + '\'' +
                                ", module_path_json='" + mctoPlayerParams.module_path_json + '\'' +
                                ", global_domain='" + mctoPlayerParams.global_domain + '\'' +
                                ", max_memory_size=" + mctoPlayerParams.max_memory_size +
                                ", app_version='" + mctoPlayerParams.app_version + '\'' +
                                ", device_id='" + mctoPlayerParams.mctoid + '\'' +
                                ", p1_id=" + mctoPlayerParams.p1_id +
                                ", p2_id=" + mctoPlayerParams.p2_id +
                                ", extend_info='" + mctoPlayerParams.extend_info + '\'' +
                                '}');
            }
            // This is reached only when no exception or early return occurred. It becomes
            // config.ready below.
            isInitDone = isLoadCupidSucc;
        } catch (UnsatisfiedLinkError | Exception e) {
            // Any Exception or UnsatisfiedLinkError from setup ends up here. isInitDone stays
            // false, so ready becomes false below, and the net doctor job is still posted.
            if (isMainProcess) {
                new BigCoreQosEvent("4", 1).send();
            }
            config.isPlayerInitialized = false;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo error " + e.getMessage());
            // a core that failed to load is not played on: the system core takes over
            DLController.getInstance().switchToSystemCore();
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            // Handled the same way as the branch above. Other Errors are not caught, so they skip
            // the ready assignment and the job.
            if (isMainProcess) {
                new BigCoreQosEvent("4", 1).send();
            }
            config.isPlayerInitialized = false;
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadBigCoreSo error " + e.getMessage());
            // a core that failed to load is not played on: the system core takes over
            DLController.getInstance().switchToSystemCore();
        }
        // True only when the try block finished without an early return or a caught throwable.
        config.ready = isInitDone;
        // The netdoc path is read from soPathMap when the job runs. initNetDoctor does nothing
        // unless the kernel type is "1" and the path is non-empty.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                initNetDoctor(context, StringUtils2.optString(config.soPathMap, "libnetdoc.so"), config);
            }
        }, "initNetDoctor");
    }


    /**
     * Sent as p1_id to both the player and the live controller: 212 on the pad platform, 222
     * otherwise.
     */
    private static int getP1ID() {
        if (PlatformUtil.isGpadPlatform()) {
            return 212;
        } else {
            return 222;
        }
    }

    /**
     * Fixed p2_id shared by the player and the live controller.
     */
    private static int getP2ID() {
        return 3000;
    }

    /**
     * Returns JSON text such as {"longyuan_mod":false,"agent_type":"x","platform_p1":...}, or ""
     * if any exception occurs. isForceReport true (used by initLiveNet) includes dfp even when
     * PlayerCapability marks it as delayed.
     */
    private static String buildExtendInfo(String agentType, boolean isForceReport) {
        try {
            JSONObject extendInfo = new JSONObject();

            extendInfo.put("longyuan_mod", AppModeUtils.isLongyuanMode());
            // An empty agentType from the config falls back to UserInfoHelper.
            if (TextUtils.isEmpty(agentType)) {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getAgentType start ");
                agentType = UserInfoHelper.getAgentType();
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getAgentType end ");
            }
            extendInfo.put("agent_type", agentType);
            if (!PlayerCapability.isDfpDelayed() || isForceReport) {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getDfp start ");
                String dfp = DeviceInfoHelper.getInstance().getDfp(PlayerGlobalStatus.playerGlobalContext);
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " buildExtendInfo getDfp end ");
                extendInfo.put("dfp", dfp);
            }
            //端内配置的业务标识
            extendInfo.put("platform_p1", PlatformUtil.getPlatformP1(PlayerGlobalStatus.playerGlobalContext));
            // Same conditions loadBigCoreSo uses to defer Cupid: simple_startup is 1 on simple
            // startup, and spldcd is also 1 when that startup is a cold start play.
            if (PlayerContext.getInstance().isSimpleStartup()) {
                extendInfo.put("simple_startup", 1);
                if (DLController.getInstance().isColdStartPlay()) {
                    extendInfo.put(SPLDCD, 1);
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " coldStartPlay set SPLDCD 1 ");
                }
            }
            //不需要刷新sopath map寻找最新so库sopath
            if (PlayerContext.getInstance().isSoPathCheckDisabled()) {
                extendInfo.put("disable_sopath_check", 1);
            }
            return extendInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Acts only when the capability equals exactly 1. The key and value are URL-encoded into
     * "&oqfe=1" and sent as {"set_pingback_params":"&oqfe=1"}. Encoding or JSON errors are
     * printed, and nothing is sent.
     */
    private static void setOemQoeFeatureStatus() {
        boolean isOqfeEnable = (PlayerCapability.getOemQoeFeatureEnable() == 1);
        if (isOqfeEnable) {
            StringBuilder oemQoeFeatureParams = new StringBuilder("");
            String key1 = "oqfe";
            String val1 = "1";
            try {
                oemQoeFeatureParams.append("&").append(URLEncoder.encode(key1, "UTF-8"))
                        .append("=").append(URLEncoder.encode(val1, "UTF-8"));
                JSONObject jsonFeatureStatus = new JSONObject();
                jsonFeatureStatus.put("set_pingback_params", oemQoeFeatureParams.toString());
                PlayerLog.infoArgs("PLAY_SDK_LOADLIB", "SetMctoPlayerState oem_qoe_feature_enable:", val1);
                PumaPlayer.SetMctoPlayerState(jsonFeatureStatus.toString());
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the error text in DLController and reports it to BigCoreStatistics with code 0 and
     * type "2".
     */
    private static void reportBigCoreFailure(String error) {
        DLController.getInstance().setBigCoreFailureInfo(error);
        BigCoreStatistics.report(0, "2", error);
    }

    /**
     * The controller is created on the calling thread. The job then runs prepareCodecRequest,
     * fetchCodecInfo and scheduleCapabilityCollect in that order.
     */
    private static void requestVideoCodecCtl() {
        final CodecInfoController codecInfoController = new CodecInfoController();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DLController.getInstance().prepareCodecRequest();
                codecInfoController.fetchCodecInfo();
                codecInfoController.scheduleCapabilityCollect();
            }
        }, "requestVideoCodecCtl");
    }

    /**
     * Recomputes the same directories as loadBigCoreSo and loads Cupid synchronously. It returns
     * true only if the libraries loaded, the member status was set, and creation finished.
     */
    static boolean tryReloadCupid(final Context context, final DefaultConfigStore config) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryReloadCupid ");
        String sExternalPlayerStorageDir = getPlayerExternalFilesDir(context);
        String sExternalCupidCacheDir = getCacheExternalFilesDir(context, "cupid_cache");
        String sExternalCubeCacheDir = getCacheExternalFilesDir(context, "cube_cache");
        String adCachePath = sExternalCubeCacheDir + "ad_cache/";
        return loadAndInitCup(context, config.soPathMap, sExternalPlayerStorageDir, sExternalCupidCacheDir, adCachePath, false);
    }

    /**
     * Reads the four library paths from modulesJson and loads the three dependencies through
     * loadAllLibCupid, then libcupid.so. After that it creates Cupid inline or on a thread. Any
     * Throwable is caught and reported as a QoS event from the main process, and the method
     * returns false.
     */
    public static boolean loadAndInitCup(Context context, JSONObject modulesJson, String configPath, String dbPath, String adCachePath, boolean isAsyncCreate) {
        boolean eventMainProcess = QyContext.isMainProcess(context);
        try {
            String curlPath = StringUtils2.optString(modulesJson, "libmctocurl.so");
            String qtpPath = StringUtils2.optString(modulesJson, "libqtpclient.so");
            String cppPath = StringUtils2.optString(modulesJson, "libc++_shared.so");
            String cupidPath = StringUtils2.optString(modulesJson, "libcupid.so");

            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup ", "libmctocurl.so path:" + curlPath , " qtpPath = ", qtpPath, " cppPath = ", cppPath, " cupidPath = ", cupidPath, " asyncCreateCupid = ", isAsyncCreate);

            // Holds the three dependencies. Because of the &&, loadLibCupid is skipped when the
            // dependency load fails.
            HashMap<String, String> soPathMap = new HashMap<String, String>();
            soPathMap.put("libmctocurl.so", curlPath);
            soPathMap.put("libqtpclient.so", qtpPath);
            soPathMap.put("libc++_shared.so", cppPath);
            boolean loadSuccess = Cupid.loadAllLibCupid(soPathMap);
            loadSuccess = loadSuccess && Cupid.loadLibCupid(cupidPath);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " loadAndInitCup", "loadAllLibCupid:" + loadSuccess);
            // onCupidLoaded is called as soon as the libraries load, even if creation later fails.
            if (loadSuccess) {
                CommonParameterHelper.onCupidLoaded();
            } else if (eventMainProcess) {
                new BigCoreQosEvent("4", 4).send();
            }
            if (!loadSuccess) {
                reportBigCoreFailure("BigCore Failure: load cupid so: loadSuccess = false");
                return false;
            }
            // In async mode the result is always true. A creation failure only leaves a runnable
            // in sSetMemberStatusFailedRunnable, which reaches DLController only when
            // waitCupidInit is called.
            if (isAsyncCreate) {
                sCupidInitThread = new Thread("async_load_cupid") {
                    @Override
                    public void run() {
                        if (!createCupidInner(context, configPath, dbPath, adCachePath)) {
                            sSetMemberStatusFailedRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    DLController.getInstance().onSetMemberStatusFailed();
                                }
                            };
                        }
                    }
                };
                sCupidInitThread.start();
                return true;
            } else {
                return createCupidInner(context, configPath, dbPath, adCachePath);
            }
        } catch (UnsatisfiedLinkError e) {
            if (eventMainProcess) {
                new BigCoreQosEvent("4", 2).send();
            }
            String errorInfo = e.getMessage();
            BugReporter.report(e);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
        } catch (NoSuchFieldError e) {
            if (eventMainProcess) {
                new BigCoreQosEvent("4", 2).send();
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
        } catch (NoSuchMethodError e) {
            if (eventMainProcess) {
                new BigCoreQosEvent("4", 2).send();
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
        } catch (Throwable e) {
            if (eventMainProcess) {
                new BigCoreQosEvent("4", 2).send();
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " error loadAndInitCup:", e.getMessage());
        }
        return false;
    }

    /**
     * Order: initCupidClient (which itself calls Cupid.createCupid), then setMemberStatus, then
     * the SDK status, then CupidAdTool.createCupid. A failed member status returns false before
     * the SDK status and CupidAdTool.createCupid are called.
     */
    private static boolean createCupidInner(Context context, String configPath, String dbPath, String adCachePath) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " createCupidInner"," Start");
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient"," Start");
        initCupidClient(context.getApplicationContext());
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient"," End");
        boolean isSetMemberStatus = setMemberStatus(context);
        if (!isSetMemberStatus) {
            reportBigCoreFailure("BigCore Failure:Cupid:isSetMemberStatus= false");
            return false;
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus"," start");
        // SDK status 2 on a large screen, 0 otherwise.
        CupidAdTool.setSdkStatus(ScreenUtils2.isLargeScreen(context) ? 2 : 0);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " setCupidSdkStatus"," end");
        CupidAdTool.createCupid(configPath, dbPath, adCachePath);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " createCupidInner"," End");
        return true;
    }

    /**
     * Does nothing unless the kernel type is "1" and the path is non-empty. Link errors from init
     * are logged and not passed on.
     */
    private static void initNetDoctor(Context context, String solleTorPath, DefaultConfigStore config) {
        if (!"1".equals(config.mKernelType)) {
            return;
        }
        if (StringUtils2.isEmpty(solleTorPath)) {
            return;
        }
        try {
            NetDoctorManager.getInstance().init(solleTorPath, context);
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", e.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initNetDoctor ", e.getMessage());
        }
    }

    /**
     * Replaces ':' and ';' in the process name with '_'. For example, "main:remote" gives
     * "main_remote/puma" under external files. When the external directory is null it falls back
     * to internal "app/download/main_remote/puma/". The result always ends with a separator.
     */
    private static String getPlayerExternalFilesDir(Context context) {
        String currentProcessName = QyContext.getCurrentProcessName(context);
        String replaceProcessName = currentProcessName.replaceAll(":", "_").replaceAll(";", "_");
        File sdCard = StorageManager.getExternalFilesDir(context, replaceProcessName + File.separator + "puma");
        if (sdCard != null) {
            return sdCard.getAbsolutePath() + File.separator;
        } else {
            return getFilesDir(context, replaceProcessName + File.separator + "puma");
        }
    }

    /**
     * External "app/player/puma/<dir>/", or "app/player/puma/" when dir is empty. Falls back to
     * the internal path from getCacheFilesDir when the external directory is null. The result ends
     * with a separator.
     */
    private static String getCacheExternalFilesDir(Context context, String dir) {
        File sdCard;
        if (!TextUtils.isEmpty(dir)) {
            sdCard = StorageManager.getExternalFilesDir(context, "app/player/puma/" + dir + "/");
        } else {
            sdCard = StorageManager.getExternalFilesDir(context, "app/player/puma/");
        }
        if (sdCard != null) {
            return sdCard.getAbsolutePath() + File.separator;
        } else {
            return getCacheFilesDir(context, dir);
        }
    }

    /**
     * Internal-only version of the cache path: "app/download/puma/<dir>/", or the base path when
     * dir is empty.
     */
    public static String getCacheFilesDir(Context context, String dir) {
        File sdCard;
        if (!TextUtils.isEmpty(dir)) {
            sdCard = StorageManager.getInternalFilesDir(context, "app/download/puma/" + dir + "/");
        } else {
            sdCard = StorageManager.getInternalFilesDir(context, "app/download/puma/");
        }
        return sdCard.getAbsolutePath() + File.separator;
    }

    /**
     * Internal "app/download/<dir>/", or "app/download/" when dir is empty. The result ends with a
     * separator.
     */
    public static String getFilesDir(Context context, String dir) {
        File sdCard;
        if (!TextUtils.isEmpty(dir)) {
            sdCard = StorageManager.getInternalFilesDir(context, "app/download/" + dir + "/");
        } else {
            sdCard = StorageManager.getInternalFilesDir(context, "app/download/");
        }
        return sdCard.getAbsolutePath() + File.separator;
    }

    /**
     * Initializes the Cupid library and then creates it with a CupidInitParam built from client
     * codes, user and device ids, the databases path, the app version, screen metrics, the OS
     * version, the channel key and the user agent.
     */
    @SuppressLint("SdCardPath")
    private static void initCupidClient(Context context) {
        Cupid.initialise(context);

        int client = getClient(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClient ", client);

        int clientType = getClientType(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getClientType ", clientType);

        String cupidUserId = getCupidUserId(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### getCupidUserId ", cupidUserId);

        String qiyi_id = QyContext.getQiyiId(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " initCupidClient() ### QYVideoLib.getQiyiId ", qiyi_id);

        String dbPath;
        try {
            // The databases directory sits next to the files directory. If that lookup throws, the
            // path is built from the global context's package name under /data/data.
            dbPath = context.getFilesDir().getParent() + "/databases/";
        } catch (Exception ignored) {
            dbPath = "/data/data/" + PlayerGlobalStatus.playerGlobalContext.getPackageName() + "/databases/";
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " dbPath: ", dbPath);

        String appVersion = QyContext.getClientVersion(context);
        int screenHeight = ScreenUtils2.getScreenHeight(context);
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        int dpi = ScreenUtils2.getDensityDpi(context);
        String osVersion = DeviceUtil.getOsVersion();
        String mobileKey = QyContext.getAppChannelKey();
        String userAgent = DeviceUtil.getUserAgent();
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " AdsCupidClient{appVersion='" + appVersion + '\''
                + ", client=" + client
                + ", clientType=" + clientType
                + ", cupidUserId='" + cupidUserId + '\''
                + ", dbPath='" + dbPath + '\''
                + ", dpi=" + dpi
                + ", mobileKey='" + mobileKey + '\''
                + ", osVersion='" + osVersion + '\''
                + ", screenHeight=" + screenHeight
                + ", screenWidth=" + screenWidth
                + ", uaaUserId='" + qiyi_id + '\''
                + ", userAgent='" + userAgent + '\''
                + '}');

        // The last two arguments are null. A common param with coldStartMode "1" is added only on
        // simple startup.
        CupidInitParam initParams = new CupidInitParam(client, clientType, cupidUserId, qiyi_id, dbPath, appVersion, screenWidth, screenHeight, dpi, osVersion, mobileKey, userAgent, null, null);
        if (PlayerContext.getInstance().isSimpleStartup()) {
            try {
                JSONObject commonParams = new JSONObject();
                commonParams.put("coldStartMode", "1");
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " createCupid coldStartMode = 1 ");
                initParams.setCommonParam(commonParams.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Cupid.createCupid(initParams);
    }

    /**
     * A non-zero configured client wins. Otherwise the default is PPS, four A71 platform codes
     * switch it to A71, and the client type switch then overrides both. Example:
     * "02022001010000000000" with an unmatched client type gives A71.
     */
    private static int getClient(Context context) {
        int configedClient = PlayerContext.getInstance().getClient();
        if (configedClient != 0) {
            return configedClient;
        }
        int client = Client.CLIENT_PPS.value();
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000")
                || platformCode.equals("02022001010010000000")
                || platformCode.equals("03022001010000000000")
                || platformCode.equals("03022001010010000000")
                ) {
            client = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000") ||
                platformCode.equals("02022001020010000000")) {
            client = Client.CLIENT_PPS.value();
        }

        IQIYIClientType clientType = PlayerContext.getInstance().getQiyiClientType();
        switch (clientType) {
            case CLIENT_TOUTIAO:
                // toutiao client
                client = Client.CLIENT_A71_HEADLINES.value();
                break;
            case CLIENT_DONGHUAWU:
                // clientA71 donghuawu
                client = Client.CLIENT_A71_CARTOON.value();
                break;
            case CLIENT_A71_LANDEREL:
                // landerel
                client = Client.CLIENT_A71_LANDEREL.value();
                break;
            case ANIME:
                client = Client.CLIENT_A71_COMIC.value();
                break;
            case PAOPAO:
                client = Client.CLIENT_A71_PAOPAO.value();
                break;
            case MOVIE_TICKET_APP:
                client = Client.CLIENT_A71_MOVIE_TICKET.value();
                break;
            case CLIENT_QYKNOWLEDGE:
                client = Client.CLIENT_A71_KNOWLEDGE_PAY.value();
                break;
            case CLIENT_GPLAY:
                client = Client.CLIENT_A71_INTERNATIONAL.value();
                break;
            case CLIENT_PPS:
                client = Client.CLIENT_PPS.value();
                break;
            default:
                break;
        }
        return client;
    }

    /**
     * A positive configured type wins. Otherwise GPAD on the pad platform and GPHONE elsewhere.
     */
    private static int getClientType(Context context) {
        int configedClientType = PlayerContext.getInstance().getCupidClientType();
        if (configedClientType > 0) {
            return configedClientType;
        }
        int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        if (PlatformUtil.isGpadPlatform()) {
            clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
        }
        return clientType;
    }

    /**
     * cupid sdk userId依次取设备ID、androidId、mac地址
     *
     * @param context
     * @return
     */
    private static String getCupidUserId(Context context) {
        // Each source is read twice: once to test it and once to return it.
        if (!TextUtils.isEmpty(DeviceUtil.getDeviceId(context))) {
            return DeviceUtil.getDeviceId(context);
        } else if (!TextUtils.isEmpty(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        } else {
            return QyContext.getMacAddress(context);
        }
    }

    /**
     * Empty id or cookie becomes null, and a null cookie also nulls the id, so an id is only sent
     * together with a cookie. vip is 2 when vipTypes is non-empty and 0 otherwise. The log masks
     * the cookie as "***".
     */
    private static boolean setMemberStatus(Context context) {
        String passportId = UserInfoHelper.getUserId();
        if (TextUtils.isEmpty(passportId)) {
            passportId = null;
        }
        String passportCookie = UserInfoHelper.getUserCookie();
        if (TextUtils.isEmpty(passportCookie)) {
            passportCookie = null;
        }
        if (passportCookie == null) {
            passportId = null;
        }
        String vipTypes = UserInfoHelper.getVipTypes();

        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put("vipTypes", vipTypes);
        } catch (JSONException e) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " setUserProperty error");
        }

        short vip = 0;
        if (!StringUtils2.isEmpty(vipTypes)) {
            vip = 2;
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " setMemberStatus() ###  vip =", vip + " passport id = " , passportId, " passport cookie =",  passportCookie == null ? null : "***");
        return Cupid.setMemberStatus(new CupidMemberParam(vip, passportId, passportCookie, userProperty.toString()));
    }

    /**
     * Waits up to 5000 ms for the async Cupid thread. It runs the failure runnable only if that
     * runnable was set by the time the join returns. The thread reference is cleared either way,
     * so later calls return at once.
     */
    public static void waitCupidInit() {
        if (sCupidInitThread != null) {
            try {
                PlayerLog.infoArgs("PLAY_SDK_LOADLIB", " waitCupidInit start sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
                sCupidInitThread.join(5000);
                PlayerLog.infoArgs("PLAY_SDK_LOADLIB", " waitCupidInit end sSetMemberStatusFailedRunnable = ", sSetMemberStatusFailedRunnable);
                if (sSetMemberStatusFailedRunnable != null) {
                    sSetMemberStatusFailedRunnable.run();
                    sSetMemberStatusFailedRunnable = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sCupidInitThread = null;
        }
    }

    /**
     * A null context leaves the version, id and platform code unset, and a null config leaves
     * extend_info unset. extend_info is built with isForceReport true, so dfp is always included.
     */
    static void initLiveNet(Context context, DefaultConfigStore defaultConfigStore) {
        MctoLiveControllerParams mctoLiveControllerParams = new MctoLiveControllerParams();
        if (context != null) {
            mctoLiveControllerParams.app_version = QyContext.getClientVersion(context);
            mctoLiveControllerParams.mctoid = QyContext.getQiyiId(context);
            mctoLiveControllerParams.platform_code = PlatformUtil.getPlatformCode(context);
        }
        if (defaultConfigStore != null) {
            mctoLiveControllerParams.extend_info = buildExtendInfo(defaultConfigStore.agentType, true);
        }
        mctoLiveControllerParams.p1_id = getP1ID();
        mctoLiveControllerParams.p2_id = getP2ID();
        mctoLiveControllerParams.platform = PlatformUtil.isGpadPlatform() ? 7 : 6;
        mctoLiveControllerParams.os = "Android";
        BigCoreModuleManager.getInstance().initLiveController(context, mctoLiveControllerParams);
    }

    /**
     * Writes every outer entry into the given JSONObject, which is the config's own soPathMap, and
     * returns its JSON text. Returns null when there is no outer map. Also returns null on a
     * JSONException, in which case entries already written stay in the map.
     */
    private static String setOuterSo(JSONObject mSoPathMap) {
        String modulesJson = null;
        boolean specialSoSetOuter = PlayerContext.getInstance().outerSoPathMap != null && PlayerContext.getInstance().outerSoPathMap.size() > 0;
        if (specialSoSetOuter && mSoPathMap != null) {
            Iterator<String> overallSetKey = PlayerContext.getInstance().outerSoPathMap.keySet().iterator();
            while (overallSetKey.hasNext()) {
                String soName = overallSetKey.next();
                try {
                    mSoPathMap.put(soName, PlayerContext.getInstance().outerSoPathMap.get(soName));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            modulesJson = mSoPathMap.toString();
        }
        return modulesJson;
    }

    /**
     * Loads the listed libraries with System.load in list order. libcupid.so is left out when
     * Cupid loading is deferred. Any Throwable stops the loop, so the libraries after the failing
     * one are not loaded, and only a log line records it.
     */
    public static void tryToPreLoadSo(Context context, boolean lazyLoadCupidOnColdStartPlay) {
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir + File.separator;
        if (!TextUtils.isEmpty(nativeLibraryDir)) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo begin");
            List<String> list = new ArrayList<>();
            list.add(nativeLibraryDir + "libc++_shared.so");
            list.add(nativeLibraryDir + "libqtpclient.so");
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " tryToPreLoadSo lazyLoadCupidOnColdStartPlay = ", lazyLoadCupidOnColdStartPlay);
            if (!lazyLoadCupidOnColdStartPlay) {
                list.add(nativeLibraryDir + "libcupid.so");
            }
            list.add(nativeLibraryDir + "libmcto_media_player.so");

            try {
                for (String soPath : list) {
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load ", soPath, " start");
                    System.load(soPath);
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load ", soPath, " end");
                }
            } catch (Throwable t) {
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo load exception!!!");
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", TAG, " tryToPreLoadSo end");
        }
    }

}
