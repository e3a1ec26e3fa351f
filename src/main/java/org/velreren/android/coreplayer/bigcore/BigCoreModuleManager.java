/*
 * Configures the native player core and drives its lifecycle, and each setting goes to the core as
 * a JSON string passed to PumaPlayer.SetMctoPlayerState. One lazily created instance holds two
 * flags, ttfPathSet and hcdnInitialized. Other shared flags, such as isPlayerInitialized,
 * liveInitialized and telecomEnabled, live in DLController's kernel config, and several methods
 * return early until those flags or isLibLoadDone allow native calls. initPlayerModules sets the
 * usual order: the HCDN module when cupid is unavailable, then applyPlayerState, which merges the
 * put helpers into one state object, then setHcdnParams. The reload paths choose between two
 * routes. With no active player they tear down and reload the libraries; otherwise they keep the
 * running core and resend module paths and HCDN settings.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.text.TextUtils;

import app.codec.BigCoreCodecCapability;
import app.codec.DecoderConfig;
import app.network2.NetworkUtils2;
import app.error.ErrorReporter;
import app.hash.FileHashUtil;
import playerstate.PlayerContext;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log4.PlayerLog;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibFileNames;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import player.cupid.TraceHelper;
import config.ConfigManager;

/**
 * Centralized singleton manager for BigCore SDK module operations.
 *
 * Responsibilities:
 * - BigCore module and Puma player initialization
 * - Player state management
 * - HCDN/P2P initialization and configuration
 */
public class BigCoreModuleManager {
    /**
     * Set to true by the background subtitle font job once the font path has reached the core. It
     * is volatile so that write, made on a job thread, is visible to other threads.
     */
    public volatile boolean ttfPathSet = false;
    /**
     * Result of the last HCDN InitializeMctoP2PModule call. initHcdnIfNeeded does nothing once
     * this is true. An UnsatisfiedLinkError leaves the previous value, and uninitializePlayer does
     * not reset it.
     */
    private volatile boolean hcdnInitialized;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private BigCoreModuleManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so the instance, on the first
     * getInstance call. Class initialization is thread-safe, so no explicit locking is needed.
     */
    private static class InstanceHolder {
        private static final BigCoreModuleManager INSTANCE = new BigCoreModuleManager();
    }

    public static BigCoreModuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Install feature flags into the player state JSON object.
     */
    private void putFeatureFlags(JSONObject json) {
        // Every flag is the integer 1. The puts can be chained because JSONObject.put returns the
        // same object. On JSONException the flags already put stay in json; the error is rethrown
        // as RuntimeException when PlayerLog.isLogSuppressed() is true and only reported
        // otherwise, and the other put helpers follow the same rule.
        try {
            json.put("set_dolby_end_time", 1)
                    .put("set_support_dolby", 1)
                    .put("set_support_tennis_vip", 1)
                    .put("set_support_sports_vip", 1)
                    .put("set_support_user_unlock", 1)
                    .put("hevc_flag_live", 1)
                    .put("support_mild_concurrency", 1)
                    .put("set_support_hard_watermark", 1)
                    .put("set_support_live_filler", 1)
                    .put("set_open_audio_pattern_trial_listen", 1)
                    .put("set_hires_audio_support", 1)
                    .put("set_mc_render_subtitle_mode", 1)
                    .put("set_support_primary_secondary_subtitle", 1);
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature success");
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException(e);
            } else {
                ErrorReporter.report(e);
            }
        }
    }

    private void updateSubtitleTtf(Context context) {
        // Posted as a JobManagerUtils job named "setSubTitleTtfPath", so hashing and file work
        // happen off the caller's thread; the anonymous Runnable captures context.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                String ttfFileDir = getSubtitleFontDir(context);
                PlayerLog.debugArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath ttfFileDir = ", ttfFileDir);
                // The directory is empty only when context is null, and then the job ends without
                // touching the core.
                if (TextUtils.isEmpty(ttfFileDir)) {
                    return;
                }

                String cloudControlDownloadUrl = PlayerCapability.getSubtitleTtfConfig();
                String cloudControlDownloadMd5 = "";
                // The cloud value is a URL that may be followed by a comma and an MD5. For
                // example, "u,m" gives URL "u" and MD5 "m", and "u" alone gives an empty MD5 that
                // falls back to the built-in default below. An empty or null config leaves the URL
                // empty.
                if (!TextUtils.isEmpty(cloudControlDownloadUrl)) {
                    String cloudControlTtfInfo[] = cloudControlDownloadUrl.split(",");
                    cloudControlDownloadUrl = cloudControlTtfInfo[0];
                    cloudControlDownloadMd5 = cloudControlTtfInfo.length > 1 ? cloudControlTtfInfo[1] : "";
                } else {
                    cloudControlDownloadUrl = "";
                }

                // Built-in expected hash and download location, used whenever the cloud config
                // does not supply a value.
                final String MCTO_TTF_MD5_DEFAULT = "634678f52ab6535e121bb537677f9ac4";
                final String MCTO_DOWNLOAD_TTF_DEFAULT_URL = "https://cdn.example/fonts/subtitle_regular.zip";

                // Each result is the cloud value when it is non-empty, otherwise the default. When
                // the cloud value equals the default, both branches yield the same string.
                String newMcTounloadUrl = !TextUtils.isEmpty(cloudControlDownloadUrl) && !TextUtils.equals(MCTO_DOWNLOAD_TTF_DEFAULT_URL, cloudControlDownloadUrl) ? cloudControlDownloadUrl : MCTO_DOWNLOAD_TTF_DEFAULT_URL;
                String newMcTtfMd5 = !TextUtils.isEmpty(cloudControlDownloadMd5) && !TextUtils.equals(MCTO_TTF_MD5_DEFAULT, cloudControlDownloadMd5) ? cloudControlDownloadMd5 : MCTO_TTF_MD5_DEFAULT;

                // The file name is appended inside the directory from getSubtitleFontDir, so the
                // name appears twice, as in <files dir>/app/player/<name>/<name>.ttf.
                String ttfFilePath = ttfFileDir + "/" + "IQIYI_Regular" + ".ttf";
                PlayerLog.debugArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath ttfFilePath = ", ttfFilePath, " cloudControlDownloadUrl = ", cloudControlDownloadUrl);
                File ttfFile = new File(ttfFilePath);
                boolean shouldUpdate = false;
                // An existing file is kept only if both checks pass: the recorded last-success
                // URL, when one is stored, equals the chosen URL, and the file's MD5 equals the
                // expected hash. An empty recorded URL never forces an update on its own.
                if (ttfFile.exists()) {
                    ConfigManager ttfInfoConfigManager = ConfigManager.getInstance("PLAYER_SUBTITLE_TTF_INFO");
                    String lastTtfDownloadSuccessUrl = ttfInfoConfigManager.getString("KEY_TTF_DOWNLOAD_SUCCESS_URL", "");
                    PlayerLog.debugArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath file exists lastSuccessUrl = ", lastTtfDownloadSuccessUrl, " downloadUrl = ", newMcTounloadUrl);
                    if (!TextUtils.isEmpty(lastTtfDownloadSuccessUrl) && !TextUtils.isEmpty(newMcTounloadUrl) && !TextUtils.equals(lastTtfDownloadSuccessUrl, newMcTounloadUrl)) {
                        shouldUpdate = true;
                    }
                    String md5Value = FileHashUtil.md5(ttfFile);
                    PlayerLog.debugArgs("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists md5 = ", newMcTtfMd5, " md5Value = ", md5Value);
                    // A hash mismatch also sends an MD5-failed pingback before forcing a new
                    // download.
                    if (!TextUtils.equals(newMcTtfMd5, md5Value)) {
                        SubtitlePingback.sendSubtitleFile("EVENT_TTF_FILE_MD5_FAILED");
                        shouldUpdate = true;
                    }
                    if (!shouldUpdate) {
                        PlayerLog.debug("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists should not Update use now ");
                        // applyTtfPath can throw JSONException, and any Throwable from it is
                        // reported here so it does not escape the job.
                        try {
                            applyTtfPath(ttfFilePath);
                        } catch (Throwable e) {
                            ErrorReporter.reportThrowable(e);
                        }
                        return;
                    } else {
                        PlayerLog.debug("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath exists shouldUpdate download new ");
                        // The stale file and its recorded success URL are both cleared before the
                        // download step, so the URL check above starts empty on the next run.
                        ttfFile.delete();
                        ttfInfoConfigManager.putString("KEY_TTF_DOWNLOAD_SUCCESS_URL", "");
                    }
                } else {
                    PlayerLog.debug("PLAY_SDK_SUBTITLE_TTF", " setSubTitleTtfPath file not exists go to download ");
                }
                // Reached when the file was missing or failed a check; the chosen URL, directory,
                // path and expected hash are passed on.
                downloadTtf(newMcTounloadUrl, ttfFileDir, ttfFilePath, ttfFile, newMcTtfMd5);
            }

            private void downloadTtf(String downloadUrl, String ttfFileDir, String ttfFilePath, File ttfFile, String newMcTtfMd5) {
            }

            // Sends {"set_font_path": path}. ttfPathSet and the set-font pingback follow only
            // after SetMctoPlayerState returns, so an exception earlier in this method leaves the
            // flag unchanged.
            private void applyTtfPath(String ttfFilePath) throws JSONException {
                JSONObject json = new JSONObject();
                json.put("set_font_path", ttfFilePath);
                String playerStateJsonStr = json.toString();
                PumaPlayer.SetMctoPlayerState(playerStateJsonStr);
                ttfPathSet = true;
                SubtitlePingback.sendSubtitleFile("EVENT_SET_FONT_PATH");
                PlayerLog.debugArgs("PLAY_SDK_SUBTITLE_TTF", " setTtfFIlePathForPuma ", playerStateJsonStr);
            }
        }, "setSubTitleTtfPath");
    }

    /**
     * Install traffic/network state into the player state JSON object.
     */
    private void putTrafficState(Context context, JSONObject json) {
        try {
            // Chooses which preference key to read. On a mobile network without free traffic it
            // reads the mobile rate key; otherwise, including Wi-Fi with free traffic off, it
            // reads the Wi-Fi key.
            boolean enabled = NetworkStateHelper.isFreeTraffic();
            String rateType = (NetworkUtils2.isMobileNetwork(context) && !enabled) ?
                    "USER_CURRENT_RATE_TYPE" :
                    "USER_WIFI_CURRENT_RATE_TYPE";
            // Sends "1" when the user has stored any bitrate choice under that key, and "0" when
            // the preference is absent and reads as the default -1.
            json.put("set_user_select_bitstream_flag", SharedPreferencesFactory.get(context, rateType, -1) == -1 ? "0" : "1");
            // open_for_oversea_limit is "0" only when CommonParams.areaMode is 1, and every other
            // mode sends "1".
            if (CommonParams.areaMode == 1) {
                json.put("open_for_oversea_limit", "0");
            } else {
                json.put("open_for_oversea_limit", "1");
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState success");
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException(e);
            } else {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Builds <files dir>/app/player/<font name>. It returns an empty string for a null context,
     * which makes updateSubtitleTtf stop.
     */
    private String getSubtitleFontDir(Context context) {
        if (context == null) {
            return "";
        }
        File file = context.getApplicationContext().getFilesDir();
        // Fallback base, used only when getFilesDir returns null; the suffix below is appended to
        // whichever base is chosen.
        String path = "/data/data/" + context.getPackageName() + "/files/app/player/" + "IQIYI_Regular";
        if (file != null) {
            path = file.getAbsolutePath();
        }
        StringBuilder fontPath = new StringBuilder();
        fontPath.append(path);
        fontPath.append(File.separator);
        fontPath.append("app/player/");
        fontPath.append("IQIYI_Regular");
        return fontPath.toString();
    }

    /**
     * Initialize the live P2P module.
     */
    private void initLiveModule(Context context) {
        // The trace section wraps parameter setup and the native init. Because
        // UnsatisfiedLinkError is caught, endSection still runs when the native library is
        // missing.
        TraceHelper.beginSection("NativePlayer.initializeLive");
        MctoPlayerP2PParams mctoPlayerP2PParams = new MctoPlayerP2PParams();
        mctoPlayerP2PParams.max_cache_size = 0;
        // Type 3 here, where initHcdnModule uses type 0. Platform is 7 on a pad build and 6
        // otherwise, and the cache size is 0 in both.
        mctoPlayerP2PParams.type = 3;
        mctoPlayerP2PParams.platform = PlatformUtil.isGpad() ? 7 : 6;
        mctoPlayerP2PParams.platform_code = PlatformUtil.getPlatformCode(context);
        mctoPlayerP2PParams.mctoid = QyContext.getQiyiId(context);

        // The live result only feeds the log line and is not stored anywhere, unlike the HCDN
        // result kept in hcdnInitialized.
        boolean initSuc = false;
        try {
            initSuc = PumaPlayer.InitializeMctoP2PModule(mctoPlayerP2PParams, context);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", !initSuc ? " living InitilizeP2PModule Failed!" : " living InitilizeP2PModule success!");
        TraceHelper.endSection();
    }

    /**
     * Initialize the HCDN P2P module.
     */
    private void initHcdnModule(Context context) {
        MctoPlayerP2PParams mctoPlayerP2PParams = new MctoPlayerP2PParams();
        mctoPlayerP2PParams.max_cache_size = 0;
        mctoPlayerP2PParams.type = 0;
        mctoPlayerP2PParams.platform = PlatformUtil.isGpad() ? 7 : 6;
        mctoPlayerP2PParams.platform_code = PlatformUtil.getPlatformCode(context);
        mctoPlayerP2PParams.mctoid = QyContext.getQiyiId(context);
        try {
            // The disk limit is a string preference that reads as "101" when unset and is sent as
            // max_disk_use_space.
            String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "hcdn_cache_size", "101");
            
            // Builds extend_info as
            // {"hcdn_key_value_params":[{"max_disk_use_space":v},{"simplify_startup":"1" or
            // "0"}]}. If building throws, extend_info stays unset and the native init still runs
            // without it.
            JSONObject extObject = new JSONObject();
            JSONArray paramsArray = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put("max_disk_use_space", value);
            paramsArray.put(item1);

            JSONObject item2 = new JSONObject();
            String v = PlayerContext.getInstance().isSimplifyStartup() ? "1" : "0";
            item2.put("simplify_startup", v);
            paramsArray.put(item2);

            extObject.put("hcdn_key_value_params", paramsArray);
            mctoPlayerP2PParams.extend_info = extObject.toString();
            PlayerLog.debugArgs("PLAY_SDK_GLOBAL_SETTING", "MctoPlayerP2PParams.extend_info:", extObject.toString());
        } catch (JSONException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
        }

        try {
            // If the native call throws UnsatisfiedLinkError, no assignment happens, so
            // hcdnInitialized keeps its previous value and the error is reported.
            hcdnInitialized = PumaPlayer.InitializeMctoP2PModule(mctoPlayerP2PParams, context);
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.reportError(e);
        }
        // Runtime status always records the result, with an error text only on failure. The P2P
        // success event is sent only on success.
        DLController.getInstance().getRuntimeStatus().setHcdnInitResult(hcdnInitialized,
                hcdnInitialized ? "" : "InitializeMctoP2PModule failed");
        if (hcdnInitialized) {
            DLController.getInstance().sendP2pInitSuccess();
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", !hcdnInitialized ? " hcdn InitilizeP2PModule Failed!" : " hcdn InitilizeP2PModule success!");
    }

    /**
     * Sends the core a module_path_json map from library file name to full path. It does so only
     * when the kernel config says the player is initialized and the filtered path list is
     * non-empty.
     */
    private void partialLoadBigCore(Context context) {
        PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore start ");
        if (DLController.getInstance().getKernelConfig().isPlayerInitialized) {

            // Each path that contains any name from the comma-separated excludedLibs, or contains
            // "libCube.so", is removed. Iterator.remove allows removal while walking the list, and
            // break ensures remove is called at most once per element, since a second call would
            // throw IllegalStateException.
            List<String> simpleCorePathArray = DLController.getInstance().getUpdateManager().getLibPaths(context, LibFileNames.getLibNames("200"));
            if (simpleCorePathArray != null && !simpleCorePathArray.isEmpty()) {
                final String excludeLib[] = LibFileNames.excludedLibs.split(",");
                Iterator<String> iterator = simpleCorePathArray.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    for (String str:excludeLib) {
                        if (next.contains(str)) {
                            iterator.remove();
                            break;
                        }
                        if (next.contains("libCube.so")) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            // The list is checked again after filtering, because filtering can empty it; an empty
            // list logs and returns without calling the core.
            if (simpleCorePathArray != null && simpleCorePathArray.size() != 0) {
                try {
                    JSONObject rootObject = new JSONObject();
                    JSONObject subObject = new JSONObject();
                    for (int i = 0; i < simpleCorePathArray.size(); i++) {
                        String filePath = simpleCorePathArray.get(i);
                        if (!TextUtils.isEmpty(filePath)) {
                            // The key is the text after the last '/', so "/a/b/libfoo.so" gives
                            // "libfoo.so". A path without '/' gives index -1 and uses the whole
                            // path as the key. A repeated file name overwrites the earlier entry.
                            final int index = filePath.lastIndexOf("/");
                            String fileName = filePath.substring(index + 1);
                            subObject.put(fileName, filePath);
                        }
                        rootObject.put("module_path_json", subObject);
                    }
                    // rootObject holds subObject by reference, so entries put into subObject later
                    // also appear in the final output. The zoom-image engine path, when set, is
                    // added under its fixed library name.
                    String zoomImageEngineSoFullPath = CommonParameterHelper.getZoomImageEngineSoPath();
                    if (!TextUtils.isEmpty(zoomImageEngineSoFullPath)) {
                        subObject.put("libzoom_image_engine.so", zoomImageEngineSoFullPath);
                        rootObject.put("module_path_json", subObject);
                    }

                    // When isLiveStreamEnabled is true, the unfiltered list is fetched again and
                    // the first entry named exactly libmonalisa.so or libmonalisa-v5.so is put
                    // back, even if filtering removed it. The loop continues past other names and
                    // breaks after the first match.
                    boolean excludeChinaDrm = DLController.getInstance().isLiveStreamEnabled();
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " excludeChinaDrm = ", excludeChinaDrm);
                    if (excludeChinaDrm) {
                        // Add the first monalisa library found among the simplified core paths
                        List<String> simplePathArray = DLController.getInstance().getUpdateManager().getLibPaths(context, LibFileNames.getLibNames("200"));
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " simpleCorePathArray = ", simplePathArray);
                        if (!StringUtils2.isEmptyList(simplePathArray)) {
                            for (int j = 0; j < simplePathArray.size(); j++) {
                                String tempFilepath = simplePathArray.get(j);
                                if (!TextUtils.isEmpty(tempFilepath)) {
                                    final int index = tempFilepath.lastIndexOf("/");
                                    String fileName = tempFilepath.substring(index + 1);
                                    if (TextUtils.equals(fileName, "libmonalisa.so")) {
                                        subObject.put("libmonalisa.so", tempFilepath);
                                    } else if (TextUtils.equals(fileName, "libmonalisa-v5.so")) {
                                        subObject.put("libmonalisa-v5.so", tempFilepath);
                                    } else {
                                        continue;
                                    }
                                    rootObject.put("module_path_json", subObject);
                                    break;
                                }
                            }
                        }
                    }
                    // All module paths go to the core in one SetMctoPlayerState call. A
                    // JSONException anywhere above skips that call and is reported.
                    String jsonstr = rootObject.toString();
                    PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " partialoadBigCore:", jsonstr);
                    PumaPlayer.SetMctoPlayerState(jsonstr);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
                return;
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore pathArray is empty ");
            return;
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore !isInitializeIQiyiPlayer ");
    }

    /**
     * Save the HCDN version for future use.
     */
    private void saveHcdnVersion(Context context) {
        // Only for the SDK core kernel: the core's version string is parsed as JSON, and a
        // non-empty hcdn_version is passed to updateLibraryPath. Malformed JSON is reported and
        // leaves mctoVersionObj null, so nothing is saved.
        if (DLController.getInstance().isSdkCoreKernel()) {
            final String mctoVersionStr = PumaPlayer.GetMctoPlayerVersion();
            if (!TextUtils.isEmpty(mctoVersionStr)) {
                JSONObject mctoVersionObj = null;
                try {
                    mctoVersionObj = new JSONObject(mctoVersionStr);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
                if (mctoVersionObj != null) {
                    String hcdnVersion = mctoVersionObj.optString("hcdn_version");
                    if (!TextUtils.isEmpty(hcdnVersion)) {
                        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVersion);
                        DLController.getInstance().updateLibraryPath(context, hcdnVersion);
                    }
                }
            }
        }
    }

    /**
     * Install ad cache state into the player state JSON object.
     */
    private void putAdCacheState(Context context, JSONObject json) {
        try {
            int size = SharedPreferencesFactory.get(context, "ad_cache_size", -1);
            int lowMemAdCacheSize = SharedPreferencesFactory.get(context, "ad_cache_size_low", -1);
            // The low-memory size falls back to 20 when unset or not positive, and nothing is sent
            // unless the normal size is positive. For example, with size 50 and no low value, a
            // normal device sends 50 and a low-memory device sends 20.
            lowMemAdCacheSize = lowMemAdCacheSize <= 0 ? 20 : lowMemAdCacheSize;
            if (size > 0) {
                int adCacheSize = (DeviceUtil.isLowMemoryDevice(QyContext.getAppContext()) ? lowMemAdCacheSize : size);
                json.put("set_puma_adcache_size", adCacheSize);
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState success");
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException(e);
            } else {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Install Boss/Puma-specific parameters into the player state JSON object.
     */
    private void putBossAndPumaState(JSONObject json) {
        try {
            String dfp = CommonParameterHelper.getDfp();

            // Both request strings carry the same dfp, concatenated as is. For dfp "abc" they
            // become "version=9.0&dfp=abc&b_ft1=31" and "version=11.0&dfp=abc".
            String bossParam = "version=" + "9.0" + "&dfp=" + dfp + "&b_ft1=31";
            json.put("set_boss_request_param", bossParam);

            String liveBossParam = "version=" + "11.0" + "&dfp=" + dfp;
            json.put("set_boss_live_param", liveBossParam);
            // Both core log switches are "1" when either PlayerLog.isLogSuppressed() or
            // PlayerLog.isEnabled() is true, and "0" otherwise.
            json.put("open_puma_log_out", (PlayerLog.isLogSuppressed() || PlayerLog.isEnabled()) ? "1" : "0");
            json.put("open_puma_log_to_console", (PlayerLog.isLogSuppressed() || PlayerLog.isEnabled()) ? "1" : "0");
            json.put("set_support_qsv_auth", 1);
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState success");
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException(e);
            } else {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Install global pingback info into the player state JSON object.
     */
    private void putGlobalPingbackInfo(JSONObject json) {
        Map<String, String> commonMap = CommonParameterHelper.getGlobalPingbackInfo();
        // The map becomes a nested JSON object. A null map leaves the key out entirely, and a put
        // failure is reported without rethrowing, unlike the other put helpers.
        if (commonMap != null) {
            JSONObject globalPingbackInfo = new JSONObject(commonMap);
            try {
                json.put("set_global_pingback_info", globalPingbackInfo);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->", commonMap.toString());
        }
    }

    /**
     * Sends set_p2p_params as a nested object {"key":"appdev_type","value":v}, where v is "gphone"
     * or "gpad" by platform and "unknown" otherwise. Any exception is printed and nothing is sent.
     */
    private void setAppDevParams() {
        JSONObject jsonObject;
        try {
            String devSign = "unknown";
            JSONObject jsonRoot = new JSONObject();
            jsonObject = new JSONObject();
            jsonObject.put("key", "appdev_type");
            if (PlatformUtil.isGphone()) {
                devSign = "gphone";
            } else if (PlatformUtil.isGpad()) {
                devSign = "gpad";
            }
            jsonObject.put("value", devSign);
            jsonRoot.put("set_p2p_params", jsonObject);
            PumaPlayer.SetMctoPlayerState(jsonRoot.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPhoneOsParam() {
        JSONObject jsonRoot = new JSONObject();
        try {
            // The key/value pair is serialized to a string before it is put under set_p2p_params.
            // The state call below runs even after a JSONException, sending whatever jsonRoot
            // holds.
            JSONObject paramValue = new JSONObject();
            String osVersion = android.os.Build.VERSION.RELEASE;
            paramValue.put("key", "phone_os");
            paramValue.put("value", osVersion);
            jsonRoot.put("set_p2p_params", paramValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PumaPlayer.SetMctoPlayerState(jsonRoot.toString());
    }

    private void setPhoneTypeParam() {
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject paramValue = new JSONObject();
            String osBRAND = android.os.Build.BRAND;
            String osModel = DeviceUtil.getMobileModel();
            paramValue.put("key", "phone_type");
            // The value joins brand and model with underscores, so brand "X" and model "Y" give
            // "phone_X_Y".
            paramValue.put("value", "phone_" + osBRAND+ "_" + osModel);
            jsonRoot.put("set_p2p_params", paramValue.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PumaPlayer.SetMctoPlayerState(jsonRoot.toString());
    }

    /**
     * Update the network type in Puma player state.
     */
    public void updateNetworkType(NetworkStatus networkStatus) {
        // Returns early until DLController reports the libraries loaded, because the state call
        // below goes into native code.
        if (!DLController.getInstance().isLibLoadDone()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String mctoTypeName;
            // set_network_type is "1" for Wi-Fi, "2" for every mobile generation and "-1" when
            // off; set_mcto_network_type names the generation. For example, MOBILE_4G gives
            // "NT_4G" and "2". Any other status checks the global context: a mobile network counts
            // as 4G, and anything else as NT_UNKNOWN with type "1".
            switch (networkStatus) {
                case WIFI:
                    jsonObject.put("set_network_type", "1");
                    jsonObject.put("set_mcto_network_type", "NT_WIFI2_4G");
                    break;
                case MOBILE_2G:
                    mctoTypeName = "NT_2G";
                    jsonObject.put("set_mcto_network_type", mctoTypeName);
                    jsonObject.put("set_network_type", "2");
                    break;
                case MOBILE_3G:
                    mctoTypeName = "NT_3G";
                    jsonObject.put("set_mcto_network_type", mctoTypeName);
                    jsonObject.put("set_network_type", "2");
                    break;
                case MOBILE_4G:
                    mctoTypeName = "NT_4G";
                    jsonObject.put("set_mcto_network_type", mctoTypeName);
                    jsonObject.put("set_network_type", "2");
                    break;
                case MOBILE_5G:
                    mctoTypeName = "NT_5G";
                    jsonObject.put("set_mcto_network_type", mctoTypeName);
                    jsonObject.put("set_network_type", "2");
                    break;
                case OFF:
                    jsonObject.put("set_mcto_network_type", "NT_NONE");
                    jsonObject.put("set_network_type", "-1");
                    break;
                default:
                    if (NetworkUtils2.isMobileNetwork(PlayerGlobalStatus.playerGlobalContext)) {
                        jsonObject.put("set_network_type", "2");
                        mctoTypeName = "NT_4G";
                        jsonObject.put("set_mcto_network_type", mctoTypeName);
                    } else {
                        jsonObject.put("set_mcto_network_type", "NT_UNKNOWN");
                        jsonObject.put("set_network_type", "1");
                    }
                    break;
            }
            String jsonstr = jsonObject.toString();
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " set_network_type = ", jsonstr);
            PumaPlayer.SetMctoPlayerState(jsonstr);
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Push stream type capability state to Puma player.
     */
    public void pushStreamTypeState() {
        DecoderConfig config = DLController.getInstance().getPlayerConfig();
        JSONObject jsonObject = new JSONObject();
        // Pushes only when DLController has a player config; the helper reads the config again and
        // applies the same check.
        if (null != config) {
            putSupportStreamTypeState(jsonObject);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " setSupportStreamTypeState = ", jsonObject.toString());
            PumaPlayer.SetMctoPlayerState(jsonObject.toString());
        }
    }

    /**
     * Install supported stream type state into the player state JSON object.
     */
    public void putSupportStreamTypeState(JSONObject json) {
        DecoderConfig config = DLController.getInstance().getPlayerConfig();
        // loadCapability runs before the null check, so codec capability is loaded even when
        // config is null and nothing is put.
        BigCoreCodecCapability.loadCapability();
        if (null != config) {
            try {
                json.put("set_support_hdr_live", 1);
                // Widevine support follows config.cacheCount == 1. In that case the HDR10 and
                // Dolby Vision keys below carry config.frameCount and config.codecLevel; otherwise
                // both are 0.
                int isProfi = (config.cacheCount == 1 ? 1 : 0);
                json.put("set_support_widevine_drm", isProfi);
                int av1State = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_av1", 0);
                json.put("set_support_av1", av1State);
                int earState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_earphone_audio", 0);
                json.put("set_support_earphone_audio", earState);
                int edrState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0);
                // The preference is inverted: a stored 0, which is also the default, sends 1 for
                // both EDR keys, and any other value sends 0.
                json.put("set_support_edr", (edrState == 0) ? 1 : 0);
                json.put("set_support_live_edr", (edrState == 0) ? 1 : 0);
                json.put("set_open_ta_version_2", (PlayerCapability.isTaVersion2Enabled()) ? 1 : 0);
                json.put("set_skip_title_tail_scheme", PlayerCapability.getSkipTitleTailScheme());
                boolean isPangoAudio = PlayerCapability.isPangoAudioSupported();
                int mulSpeakersState = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_multi_speakers", 0);
                int spatialState = SharedPreferencesFactory.get(QyContext.getAppContext(), "support_spatial_audio", 0);
                boolean dtsState = PlatformUtil.isGpad() && (BigCoreCodecCapability.getDtsState() == 1);
                // Multi-speaker support is 1 when any of four sources holds: pango audio
                // capability, spatial-audio pref 1, multi-speaker pref 1, or a pad build with DTS
                // state 1. A phone with only the spatial pref set to 1 still sends 1.
                if (isPangoAudio || (spatialState == 1) || (mulSpeakersState == 1) || dtsState) {
                    json.put("set_support_multi_speakers", 1);
                } else {
                    json.put("set_support_multi_speakers", 0);
                }
                int isSupport5_1 = SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_yueyin_5_1", 0);
                // 5.1 support follows the pango audio capability or its own preference being 1.
                if (isPangoAudio || (isSupport5_1 == 1)) {
                    json.put("set_support_yueyin_5_1", 1);
                } else {
                    json.put("set_support_yueyin_5_1", 0);
                }
                json.put("set_support_audio_vivid", (PlayerCapability.isAudioVividSupported()) ? 1 : 0);
                json.put("set_support_audiomode_ad", (PlayerCapability.isAudioModeAdSupported()) ? 1 : 0);

                json.put("set_support_widevine_drm_hdr10", isProfi == 1 ? config.frameCount : 0);
                json.put("set_support_widevine_drm_dolby_vision", isProfi == 1 ? config.codecLevel : 0);
                int multiBitrate = PlayerCapability.getMultiBitrateSupport();
                json.put("set_support_inter_and_high_bitrate", multiBitrate);
                json.put("set_support_multi_bitrate", multiBitrate);
                json.put("set_support_zhenqi_abs", 1);
                json.put("set_support_high_fr", 1);
                json.put("set_support_whole_cuva_hdr_abs", (PlayerCapability.getWholeCuvaHdrAbsSupport()));
                // These keys are put only when the capability is on and are absent otherwise,
                // rather than sent as 0; the same holds for set_open_local_zqyh below.
                if (PlayerCapability.is4k60fpsSupported()) {
                    json.put("set_support_4k_edr_60fps", 1).put("set_support_4k_hdr_60fps", 1).put("set_support_50fps", 1);
                }
                if (PlayerCapability.isLocalZqyhEnabled()) {
                    json.put("set_open_local_zqyh", 1);
                }
                json.put("set_support_multi_view", CommonParameterHelper.getMultiViewSupport(QyContext.getAppContext()));
                json.put("set_support_multi_picture", CommonParameterHelper.getMultiPictureSupport(QyContext.getAppContext()));
                json.put("set_support_bullet_time", CommonParameterHelper.getBulletTimeSupport(QyContext.getAppContext()));
                json.put("set_support_ivg_with_h265", 1);
                json.put("set_support_unlock_vertical_video", 1);
                json.put("set_support_multi_view_live", CommonParameterHelper.getMultiViewLiveSupport(QyContext.getAppContext()));
                // The DTS audio state is sent only on pad builds, matching the pad-only DTS check
                // above.
                if (PlatformUtil.isGpad()) {
                    json.put("set_support_dts_audio", BigCoreCodecCapability.getDtsState());
                }
                final boolean isSupportAv1 = PlayerCapability.isAv1Supported();
                // Five bitstream entries are fixed at 1, and the four AV1 or 60fps entries follow
                // isAv1Supported. The map is sent as a JSON string, not as a nested object.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("hdr10", 1);
                jsonObject.put("cuva_hdr", 1);
                jsonObject.put("cuva_sdr", 1);
                jsonObject.put("sdr_10bit", 1);
                jsonObject.put("dolbyvision", 1);
                jsonObject.put("av1_cuva_sdr", isSupportAv1 ? 1 : 0);
                jsonObject.put("1080p_av1_60fps", isSupportAv1 ? 1 : 0);
                jsonObject.put("4k_av1_60fps", isSupportAv1 ? 1 : 0);
                jsonObject.put("portrait_1080p_60fps", isSupportAv1 ? 1 : 0);
                json.put("set_app_need_bitstream", jsonObject.toString());
                String absPreference = PlayerCapability.getAbsPreference();
                if (!TextUtils.isEmpty(absPreference)) {
                    json.put("set_abs_preference", absPreference);
                }
                json.put("set_subtitle_rate", CommonParameterHelper.getSubtitleRate());
                // Sends a fixed long when font background is enabled and 0 otherwise, wrapped as
                // {"color": value}.
                long fontBgColor = CommonParameterHelper.isFontBackgroundEnabled() ? 3003121664L : 0;
                JSONObject fontBgColorObj = new JSONObject();
                fontBgColorObj.put("color", fontBgColor);
                json.put("set_font_background_params", fontBgColorObj);
                PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState success");
            } catch (JSONException e) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setSupportStreamTypeState1 failed");
                if (PlayerLog.isLogSuppressed()) {
                    throw new RuntimeException(e);
                } else {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public void initHcdnIfNeeded(Context context) {
        // Repeats on every call until an HCDN init succeeds. It runs only for the SDK core kernel
        // when cupid is available, the case initPlayerModules skips.
        if (hcdnInitialized) {
            return;
        }
        if (DLController.getInstance().isSdkCoreKernel() && DLController.getInstance().isCupidAvailable()) {
            initHcdnModule(context);
            setHcdnParams(context);
        }
    }

    public void uninitializePlayer() {
        PlayerLog.debug("PLAY_SDK_LOADLIB", " unInitializeIQiyiPlayer ");
        // Tears down the P2P modules with argument -1, then the core player, then the live
        // controller. Clearing both kernel flags afterwards makes later calls that check them
        // return early; hcdnInitialized is left as is.
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        DLController.getInstance().getKernelConfig().isPlayerInitialized = false;
        DLController.getInstance().getKernelConfig().liveInitialized = false;
    }

    public void updateTelecomParam(boolean isForceSetNone) {
        if (!DLController.getInstance().getKernelConfig().isPlayerInitialized) {
            return;
        }

        JSONObject stateObject = new JSONObject();
        String telecomParam;
        // The forced value "-10" only reaches the flow-state report, because telecom_param is "-1"
        // on that branch.
        if (isForceSetNone) {
            telecomParam = "-10";
        } else {
            telecomParam = "-1";
        }
        JSONObject tfObject = new JSONObject();
        try {
            String tf_status = NetworkStateHelper.getTfStatus();
            // An empty tf status becomes "-1". The same key/value object goes to P2P params, and
            // to live network params only when the live module is initialized.
            if (TextUtils.isEmpty(tf_status)) {
                PlayerLog.error("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
                tf_status = "-1";
            }
            tfObject.put("key", "tf-status");
            tfObject.put("value", tf_status);
            stateObject.put("set_p2p_params", tfObject);
            if (DLController.getInstance().getKernelConfig().liveInitialized) {
                stateObject.put("set_livenet_params", tfObject);
            }
            boolean isEnable = true;
            // The raw value is reported as flow state; invalid or forced values are sent as "-1"
            String flowState;
            // When not forced and a network is up, the parameter comes from NetworkStateHelper,
            // with a flag for the plugin process. Empty, "-1", "-2", "-3" or "-4" are sent as "-1"
            // while flowState keeps the raw value. For example, "-3" gives telecom_param "-1",
            // flow state "-3" and telecomEnabled false.
            if (!isForceSetNone && (NetworkUtils2.isMobileNetwork(PlayerGlobalStatus.playerGlobalContext)
                    || NetworkUtils2.isNetworkConnected(PlayerGlobalStatus.playerGlobalContext))) {
                String currentProcessName = QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext);
                if (QyContext.isPluginProcess(currentProcessName, PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
                    telecomParam = NetworkStateHelper.getTelecomParam(true);
                } else {
                    telecomParam = NetworkStateHelper.getTelecomParam(false);
                }
                flowState = telecomParam;
                // The empty branch lets any other value pass through unchanged as telecom_param.
                if (!TextUtils.isEmpty(telecomParam) && !TextUtils.equals(telecomParam, "-1") &&
                        !TextUtils.equals(telecomParam, "-2") && !TextUtils.equals(telecomParam, "-3") &&
                        !TextUtils.equals(telecomParam, "-4")) {
                } else {
                    telecomParam = "-1";
                }
            } else {
                flowState = telecomParam;
                telecomParam = "-1";
            }
            stateObject.put("telecom_param", telecomParam);
            String mctoParam = stateObject.toString();
            // The flow state is reported to traffic statistics before the state reaches the core.
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:" + flowState);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " telecom_param", mctoParam);
            PumaPlayer.SetMctoPlayerState(mctoParam);
            DLController dlController = DLController.getInstance();
            // telecomEnabled becomes false exactly when the sent telecom_param is "-1". If an
            // exception occurs earlier, the flag keeps its previous value.
            if ("-1".equals(telecomParam)) {
                isEnable = false;
            }
            dlController.getKernelConfig().telecomEnabled = isEnable;
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize HCDN module and apply player/HCDN state.
     *
     * @param context application context
     */
    public void initPlayerModules(Context context) {
        // Each timing event name is marked twice, at the start and the end of its step, and only
        // in the main process.
        boolean isMain = QyContext.isMainProcess(context);
        if (isMain) {
            BigCoreTimeLogger.markEvent("diy_init_hcdn");
        }
        boolean isCupidAvailable = DLController.getInstance().isCupidAvailable();
        // The HCDN module and its params are set up here only when cupid is unavailable;
        // initHcdnIfNeeded covers the other case. The order is module init, then player state,
        // then params.
        if (!isCupidAvailable) {
            initHcdnModule(context);
        }

        if (isMain) {
            BigCoreTimeLogger.markEvent("diy_init_hcdn");
            BigCoreTimeLogger.markEvent("diy_init_ply_str");
        }
        applyPlayerState(context);
        if (isMain) {
            BigCoreTimeLogger.markEvent("diy_init_ply_str");
            BigCoreTimeLogger.markEvent("diy_init_hcdn_str");
        }
        if (!isCupidAvailable) {
            setHcdnParams(context);
        }
        if (isMain) {
            BigCoreTimeLogger.markEvent("diy_init_hcdn_str");
        }

        // The version query and log run only when PlayerLog.isLogSuppressed() is true.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " initPumaSuccess mctoPlayerVersion = ", PumaPlayer.GetMctoPlayerVersion());
        }
    }

    /**
     * Initialize Puma player with the given parameters.
     * Encapsulates PumaPlayer.InitializeMctoPlayer call.
     *
     * @param params  player configuration parameters
     * @param context Android context
     * @return true if initialization succeeded
     */
    public boolean initMctoPlayer(MctoPlayerParams params, Context context) {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{BigCoreModuleManager}", " call PumaPlayer.InitializeMctoPlayer");
        int result = PumaPlayer.InitializeMctoPlayer(params, context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{BigCoreModuleManager}", " InitializeMctoPlayer = " + result);
        // Native code 0 counts as success, and any other value returns false.
        return result == 0;
    }

    /**
     * Initialize Puma live controller.
     */
    public void initLiveController(Context context, MctoLiveControllerParams params) {
        // The live controller is initialized before the live P2P module.
        LiveController.InitializeLiveController(params);
        initLiveModule(context);
    }

    /**
     * Apply Puma player state to the native player and load codec capability.
     */
    public void applyPlayerState(Context context) {
        // Skipped until the kernel config marks the player initialized. Codec capability is loaded
        // after the state is sent.
        if (!DLController.getInstance().getKernelConfig().isPlayerInitialized) {
            return;
        }
        boolean isMainProcess = QyContext.isMainProcess(context);
        buildAndSetPlayerState(context, isMainProcess);

        BigCoreCodecCapability.loadCapability();
    }

    /**
     * Six helpers fill one object in a fixed order, and a later helper overwrites an earlier one
     * on a duplicate key. Each helper catches its own JSONException, so one failure can drop some
     * keys while the rest are still sent, unless the helper rethrows.
     */
    void buildAndSetPlayerState(Context context, boolean isMainProcess) {
        JSONObject stateJson = new JSONObject();
        putBossAndPumaState(stateJson);
        putTrafficState(context, stateJson);
        putAdCacheState(context, stateJson);
        putFeatureFlags(stateJson);
        putGlobalPingbackInfo(stateJson);
        putSupportStreamTypeState(stateJson);

        String jsonStr = stateJson.toString();
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " intPlayerState:finally-->", jsonStr);
        PumaPlayer.SetMctoPlayerState(jsonStr);
        // The subtitle font job starts only in the main process and only when PlayerCapability
        // enables it.
        if (isMainProcess && PlayerCapability.isSubtitleTtfEnabled()) {
            updateSubtitleTtf(context);
        }
    }

    /**
     * Reload all modules.
     */
    public void reloadAllModules(Context context) {
        // Reinitializes the kernel config, then sends module paths, HCDN init and HCDN params.
        // HCDN init here is not gated by hcdnInitialized.
        DLController.getInstance().initKernelConfigViaProxy(context, true);
        partialLoadBigCore(context);
        initHcdnModule(context);
        setHcdnParams(context);
    }

    /**
     * Sends only the zoom-image engine path, under the same module_path_json key that
     * partialLoadBigCore uses.
     */
    public void loadZoomImageEngineSo(String tempZoomImageEnginePath) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject subJson = new JSONObject();
            subJson.put("libzoom_image_engine.so", tempZoomImageEnginePath);
            jsonObject.put("module_path_json", subJson);
            String jsonStr = jsonObject.toString();
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " loadZoomImageEngineSo json = ", jsonStr);
            PumaPlayer.SetMctoPlayerState(jsonStr);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    public void reloadSoForPlugin(final Context context) {
        boolean isMainProcess = QyContext.isMainProcess(context);
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " reLoadSoForPlugin mainProcess = ", isMainProcess, " thread id = ", Thread.currentThread().getId(), " thread name = ", Thread.currentThread().getName());
        // Acts only outside the main process. It marks the load as deferred, and for the HCDN
        // kernel either tears down and fully reloads when no player is active, or keeps the
        // running core and resends paths and HCDN settings.
        if (isMainProcess) {
            return;
        }

        DLController.getInstance().setDeferredLoad(true);
        if (DLController.getInstance().isHcdnKernel()) {
            boolean playerRunning = DLController.getInstance().hasActivePlayers();
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " playerRunning = ", playerRunning);
            if (!playerRunning) {
                uninitializePlayer();
                DLController.getInstance().init(context, true, false);
                DLController.getInstance().loadLib(null);
                DLController.getInstance().applyPlayCore();
            } else {
                DLController.getInstance().init(context, true, false);
                partialLoadBigCore(context);
                initHcdnModule(context);
                setHcdnParams(context);
            }
        }
    }

    public void reloadSo(Context context) {
        if (context == null) {
            return;
        }
        // A null context returns at once. A system core whose libraries are not yet loaded is
        // initialized and loaded. A deferred HCDN kernel reloads fully when idle; otherwise
        // reloadAllModules keeps the running core.
        if ((!DLController.getInstance().isLibLoadDone()) && DLController.getInstance().isSystemCore()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{BigCoreModuleManager}", " reloadSo. hasloadLibExecuted false. current is systemcore.");
            DLController.getInstance().init(context, PlayerContext.getInstance().isFullCoreEnabled(), false);
            DLController.getInstance().loadLib(null);
        } else if (DLController.getInstance().isDeferredLoad() && DLController.getInstance().isHcdnKernel()) {
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "{BigCoreModuleManager}", " reloadSo. download finished. current is SimplifiedBigCore.");
            boolean playerRunning = DLController.getInstance().hasActivePlayers();
            if (!playerRunning) {
                uninitializePlayer();
                DLController.getInstance().initKernelConfigViaProxy(context, true);
                DLController.getInstance().loadLib(null);
                DLController.getInstance().applyPlayCore();
            } else {
                reloadAllModules(context);
            }
        }
    }

    public void reloadSoIfNeeded(Context context) {
        // Returns for the HCDN kernel, so reloadSo's deferred HCDN branch is never reached through
        // this method.
        if (DLController.getInstance().isHcdnKernel()) {
            return;
        }
        reloadSo(context);
    }

    /**
     * Each P2P key/value pair goes in its own state call. The first ID is sent even if JSON
     * building failed, and the business user only when non-empty. The version save, app-dev type,
     * OS version and phone type follow in that order.
     */
    public void setHcdnParams(Context context) {
        JSONObject assignpObj = new JSONObject();
        JSONObject valueObj = new JSONObject();
        try {
            valueObj.put("key", "qyid");
            valueObj.put("value", QyContext.getQiyiId(context));
            assignpObj.put("set_p2p_params", valueObj);
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " setHcdnParams", assignpObj.toString());
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        PumaPlayer.SetMctoPlayerState(assignpObj.toString());

        String businessUser = BigCoreLibLoader.business_user;
        if (!TextUtils.isEmpty(businessUser)) {
            assignpObj = new JSONObject();
            valueObj = new JSONObject();
            try {
                valueObj.put("key", "bussiness_user");
                valueObj.put("value", businessUser);
                assignpObj.put("set_p2p_params", valueObj);
                PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " setHcdnParams", assignpObj.toString());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            PumaPlayer.SetMctoPlayerState(assignpObj.toString());
        }
        saveHcdnVersion(context);
        setAppDevParams();
        setPhoneOsParam();
        setPhoneTypeParam();
    }

    /** Same as initMctoPlayer: initializes the core player; true on success. */
    public boolean initializePlayer(MctoPlayerParams params, Context context) {
        return initMctoPlayer(params, context);
    }

    /** Called once the core player is initialized: same as initPlayerModules. */
    public void onPlayerInitialized(Context context) {
        initPlayerModules(context);
    }

    /** Same as setMctoAdAndCachePath: hands the core its cube and ad cache directories. */
    public void setCacheDirectories(String cubePath, String cupidCachePath) {
        setMctoAdAndCachePath(cubePath, cupidCachePath);
    }

    public void setMctoAdAndCachePath(String cubePath, String cupidCachePath) {
        // Both cache paths go in one state call. A null path leaves its key out, because org.json
        // put with a null value removes the mapping.
        JSONObject paramsjson = new JSONObject();
        try {
            paramsjson.put("set_cube_cache_path", cubePath);
            paramsjson.put("set_cupid_cache_path", cupidCachePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", " setMctoAdAndCachePath ", cubePath, ", ", cupidCachePath);
        PumaPlayer.SetMctoPlayerState(paramsjson.toString());
    }
}
