/*
 * Loads the native download stack and starts its background device-state task. A public initCube
 * call queues work on BackgroundExecutor that gathers library paths and hands an InitCubeTask to
 * CubeInitCallback. When run, the task settles the paths (server map, settings, saved preferences,
 * or files under the app's nativeLibraryDir), then loads curl, qtp and Cupid, initialises Cupid,
 * loads the cube library from a local or remote path, and builds the HCDNDownloaderCreator.
 * Success is published through CubeState, the listener and a GlobalCubeThread fed by a broadcast
 * receiver. The DRM and monalisa getters and release() depend on the creator built by that
 * sequence.
 */
package app.res3;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.download3.DownloadSettingsImpl;
import app.downloader.DownloaderCreatorListener;
import app.state3.CubeState;
import app.storage3.DownloadExternalHelper;
import app.storage3.DownloadPlayerHelper;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.CupidLogUtils;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BugReporter;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import app.screen.ScreenUtils2;
import download.GlobalCubeThread;
import app.exception.ExceptionHandler;
import cube.CubeInitCallback;
import executor.BackgroundExecutor;
import app.logging.Logger2;
import app.download.bridge.AppInstallChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadExBeanConstants;

public class CubeLoadManager {
    /**
     * Name of the shared-preferences file holding the saved library paths and the last seen app
     * version name; the same name is written as a literal when the last loaded cube path is saved.
     */
    private static String spName = "song_download";
    private Context context;

    /**
     * Only the application context is kept, so the singleton holds no Activity.
     */
    public CubeLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Map last chosen by applyPathMap; updateHcdnClientPath later writes a newer hcdn path into
     * it.
     */
    private Map<String, String> pathMap;
    private static CubeLoadManager instance;
    /**
     * Set by a successful cube library load; initCubeCreator builds nothing while this is false.
     */
    private boolean libLoaded = false;
    /**
     * True when the last cube load attempt used a local path; decides whether a creator failure
     * sets mode -1 (local) or -2 (remote).
     */
    private boolean localLib = false;
    /**
     * Both this flag and cupidLoaded must be true before initCupid does any work.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;
    private String localCubePath;
    private String libCurlPath;
    private String libCubePath;
    private String libCupidPath;
    private String qtpPath;
    private String libHcdnClientPath;
    private String libMonalisaV5Path;
    private String cubeDataPath;
    private CubeNetworkReceiver networkReceiver;
    private GlobalCubeThread globalCubeTask;

    /**
     * Created once by initCubeCreator and cleared on failure or by release; every getter below
     * returns a default while it is null.
     */
    private HCDNDownloaderCreator hcdnDownloader;

    /**
     * Every key maps to an empty string, so applyPathMap falls back to local files for curl, Cupid
     * and monalisa, while the cube and hcdn paths stay empty.
     */
    private static Map<String, String> defaultPathMap() {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("PATH_LIBCURL", "");
        pathMap.put("PATH_CUPID", "");
        pathMap.put("PATH_LIBHCDNCLIENTNET", "");
        pathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        pathMap.put("PATH_MONALISA_V5", "");
        return pathMap;
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static synchronized CubeLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new CubeLoadManager(context);
        }
        return instance;
    }

    /**
     * Reads the native library paths saved in shared preferences.
     *
     * @return pathMap
     */
    public static Map<String, String> loadPathMapFromPrefs() {
        // Each key defaults to an empty string when it was never saved, so the returned map always
        // holds all five keys.
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("PATH_LIBCURL", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", spName));
        pathMap.put("PATH_CUPID", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", spName));
        pathMap.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", spName));
        pathMap.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", spName));
        pathMap.put("PATH_MONALISA_V5", SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_MONALISA_V5", "", spName));
        return pathMap;
    }

    /**
     * Runnable that carries the listener and the path map filled in by postInitCube; run() needs
     * setPathMap to have been called first, because applyPathMap reads that map.
     */
    private class InitCubeTask implements Runnable {
        private Map<String, String> pathMap;
        private DownloaderCreatorListener callback;

        public InitCubeTask(DownloaderCreatorListener callback) {
            this.callback = callback;
        }

        public void setPathMap(Map<String, String> pathMap) {
            this.pathMap = pathMap;
        }

        @Override
        public void run() {
            // Checked again here because the task may run after another initialisation has already
            // made CubeState active.
            if (CubeState.isModeActive()) {
                Logger2.debug(TAG, "initCube already UiThread");
                return;
            }

            // A true result means no cube path could be settled, so no library is loaded.
            if (applyPathMap(pathMap)) {
                Logger2.debug(TAG, "initCube path empty");
                return;
            }

            // Order matters: initCupid needs the curl and Cupid load flags, prepareCubeLibrary
            // sets libLoaded and cubeDataPath, and initCubeCreator reads those together with
            // qtpPath and the curl and Cupid paths.
            loadNativeLibs();
            initCupid();
            prepareCubeLibrary();
            initCubeCreator(callback);
            saveQiyiComFlag();
        }

    }

    /**
     * Path lookup runs on BackgroundExecutor rather than on the caller's thread; when the cube is
     * already active only the hcdn path is refreshed.
     */
    private void postInitCube(final InitCubeTask task) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CubeState.isModeActive()) {
                    Logger2.debug(TAG, "initCube already");
                    updateHcdnClientPath();
                    return;
                }

                long t1 = System.currentTimeMillis();

                List<String> serverKeys = new ArrayList<>();
                serverKeys.add("PATH_LIBCURL");
                serverKeys.add("PATH_CUPID");
                serverKeys.add("PATH_LIBHCDNCLIENTNET");
                serverKeys.add("PATH_LIBHCDNDOWNLOADER");
                serverKeys.add("PATH_MONALISA_V5");
                // Asks for all five library keys at once; an empty or null result is handled later
                // by applyPathMap's fallbacks.
                Map<String, String> effectiveLibPath = DownloadPlayerHelper.getEffectiveLibPaths(serverKeys);
                Logger2.debug(TAG, "effectiveLibPath:" + effectiveLibPath);
                task.setPathMap(effectiveLibPath);
                Logger2.debug(TAG, (System.currentTimeMillis() - t1) + " @getEffectiveLibPath");

                CubeInitCallback.notifyInit(task);
            }
        });
    }

    /**
     * Trace of CubeState modes appended at each load step; initCubeCreator logs it only on paths
     * that do not end in a successful return.
     */
    private String loadStepMsg = "cubeLoadStepMsg:";

    /**
     * Settles every library path field from the given map, trying fallbacks when the map is null
     * or empty; always called before any load.
     */
    private boolean applyPathMap(Map<String, String> pathMap) {
        this.pathMap = pathMap;

        // Called before the empty check because it also stores the current version name, so the
        // stored version is updated even when the map is usable.
        boolean appVersionChanged = isAppVersionChanged();
        // With an empty map after an upgrade, saved paths from the older install are skipped and
        // defaultPathMap sends curl, Cupid and monalisa to local files; otherwise settings and
        // then saved preferences are tried, each failure being reported.
        if (this.pathMap == null || this.pathMap.isEmpty()) {
            if (appVersionChanged) {
                this.pathMap = defaultPathMap();
                Logger2.warn(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                this.pathMap = DownloadSettingsImpl.getInstance().getStatisticsParams();
                Logger2.warn(TAG, "getEffectiveLibPath err");
                BugReporter.reportError(new DLVException("getEffectiveLibPath err"), "getEffectiveLibPath err");


                if (this.pathMap == null || this.pathMap.isEmpty()) {
                    this.pathMap = loadPathMapFromPrefs();
                    Logger2.warn(TAG, "getRemoteSoPathMap mainProcess err");
                    BugReporter.reportError(new DLVException("getRemoteSoPathMap mainProcess err"), "getRemoteSoPathMap mainProcess err");
                }
            }
        }

        // Curl and Cupid are switched as a pair: if either is missing, both come from
        // nativeLibraryDir, for example a map with PATH_CUPID set but PATH_LIBCURL empty ends with
        // both local.
        libCupidPath = this.pathMap.get("PATH_CUPID");
        libCurlPath = this.pathMap.get("PATH_LIBCURL");
        if (TextUtils.isEmpty(libCupidPath) || TextUtils.isEmpty(libCurlPath)) {
            Logger2.info(TAG, " libCupidPath or libCurlPath get path empty. use local path");
            libCurlPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            libCupidPath = context.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }

        // A missing hcdn path becomes an empty string, which InitCubeCreator receives as is and
        // which updateHcdnClientPath treats as "not yet loaded".
        libHcdnClientPath = this.pathMap.get("PATH_LIBHCDNCLIENTNET");
        if (libHcdnClientPath == null) {
            libHcdnClientPath = "";
        }

        // Unlike hcdn, an empty monalisa path is replaced with the bundled file, so
        // initCubeCreator normally has a path to set.
        libMonalisaV5Path = this.pathMap.get("PATH_MONALISA_V5");
        if (StringUtils2.isEmpty(libMonalisaV5Path)) {
            Logger2.info(TAG, " libMonalisaV5Path get path empty. use local path");
            libMonalisaV5Path = context.getApplicationInfo().nativeLibraryDir + "/libmonalisa-v5.so";
        }

        boolean pathEmpty = false;
        // The remote cube path is kept even when empty; the local path is always built from
        // nativeLibraryDir and used as the fallback.
        libCubePath = this.pathMap.get("PATH_LIBHCDNDOWNLOADER");
        localCubePath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        if (TextUtils.isEmpty(libCubePath) && localCubePath == null) {
            localCubePath = "";
            pathEmpty = true;
        }
        Logger2.verbose(TAG, "initRemoteSoPathMap:", String.valueOf(this.pathMap));

        return pathEmpty;
    }

    // Device state reported to the global cube task; -1 means not known yet.
    private int wifiStatus = -1;
    /**
     * Initial values of -1 hold back reports in updateGlobalTaskState; batteryStatus starts at 5
     * so it does not hold them back.
     */
    private int usbStatus = -1;
    private int batteryStatus = 5;
    private int screenStatus = -1;

    /**
     * True only when the remote cube path and the curl path are both non-empty and both files
     * exist on disk; the curl path checked may already be the local fallback chosen by
     * applyPathMap.
     */
    private boolean isRemotePathValid() {
        boolean flag = false;
        boolean isRemoteSoPathValid = !TextUtils.isEmpty(libCubePath) && !TextUtils.isEmpty(libCurlPath);
        Logger2.infoValues(TAG, "isRemotePathValid:", isRemoteSoPathValid);
        if (isRemoteSoPathValid) {
            Logger2.info(TAG, "\u8fdc\u7a0b\u5e93\u8def\u5f84\u5b58\u5728\uff0ccheck\u8fdc\u7a0b\u5e93\u672c\u5730\u6587\u4ef6\u662f\u5426\u5b58\u5728");
            Logger2.infoValues(TAG, "libCubePath:", libCubePath);
            Logger2.infoValues(TAG, "libCurlPath:", libCurlPath);
            File cubeFile = new File(libCubePath);
            File curlFile = new File(libCurlPath);
            if (cubeFile.exists() && curlFile.exists()) {
                Logger2.info(TAG, "\u8fdc\u7a0b\u5e93\u672c\u5730\u6587\u4ef6\u5b58\u5728");
                flag = true;
            } else {
                Logger2.info(TAG, "\u8fdc\u7a0b\u5e93\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728");
            }
        } else {
            Logger2.info(TAG, "cube\u6216curl\u8fdc\u7a0b\u8def\u5f84\u4e3a\u7a7a");
        }
        return flag;
    }

    /**
     * Loads curl, qtp and Cupid independently, so one failure does not stop the others; each
     * failure records its own error code string, and only curl and Cupid record a flag.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        try {
            System.load(libCurlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
            curlLoaded = false;
            DownloadQosHelper.deliverManualErrorCode(context, "5001--1");
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
            curlLoaded = false;
        }
        // qtp always comes from nativeLibraryDir; its path is later passed to the creator as
        // qtp_path whether or not this load succeeded.
        qtpPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            CubeState.setIndex(2);
            Logger2.info(TAG, "qtp\u52a0\u8f7d\u6210\u529f");
        } catch (UnsatisfiedLinkError e) {
            Logger2.infoValues(TAG, "qtp\u52a0\u8f7d\u5931\u8d25 = " + CubeState.getIndex(), e.getMessage());
            DownloadQosHelper.deliverManualErrorCode(context, "5001--2");
        }
        try {
            System.load(libCupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
            cupidLoaded = false;
            DownloadQosHelper.deliverManualErrorCode(context, "5001--3");
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
            cupidLoaded = false;
        }
        Logger2.infoValues(TAG, "libCurlPath:", libCurlPath, " status:", curlLoaded);
        Logger2.infoValues(TAG, "libCupidPath:", libCupidPath, " status:", cupidLoaded);
    }

    /**
     * Does nothing unless both curl and Cupid loaded; a load or security failure inside marks
     * CubeState inactive, and the final log reports the resulting state.
     */
    private void initCupid() {
        try {
            if (curlLoaded && cupidLoaded) {
                Cupid.initialise(context);

                int client = Client.CLIENT_PPS.value();
                int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cupidUserId = DownloadHelper.getDeviceId(context);
                String uaaUserId = QyContext.getQiyiId(context);
                String dbPath = "";
                String appVersion = "";
                int screenWidth = 0;
                int screenHeight = 0;
                int dpi = 0;
                String osVersion = "";
                String mobileKey = "";
                String userAgent = "";
                String tvDomainSuffix = "";

                // The default client value is replaced according to the package checks; the client
                // type switches to the pad value on pad builds.
                if (ApkInfoUtil.isQiyiPackage(context)) {
                    client = Client.CLIENT_A71.value();
                } else if (ApkInfoUtil.isComicPackage(context)) {
                    client = Client.CLIENT_A71_CARTOON.value();
                }

                if (PlatformUtil.isGpadClient()) {
                    clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
                }
                // Database directory is the sibling "databases" folder of the files directory, for
                // example a files dir of /data/data/pkg/files gives /data/data/pkg/databases/; a
                // null files dir leaves the path empty and skips creation.
                File filesDir = context.getFilesDir();
                dbPath = filesDir != null ? filesDir.getParent() + "/databases/" : "";
                if (!TextUtils.isEmpty(dbPath)) {
                    Logger2.infoValues(TAG, "cupiddb:", dbPath);

                    // StorageManager.prepare runs before mkdirs; a SecurityException is logged and
                    // setup continues with the path as it stands.
                    File file = new File(dbPath);
                    if (!file.exists()) {
                        try {
                            StorageManager.prepare(context, null);
                            file.mkdirs();
                        } catch (SecurityException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                }

                appVersion = AppInstallChecker.getVersionName(context);
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                dpi = ScreenUtils2.getDpi(context);
                osVersion = DeviceUtil.getOsVersion();

                mobileKey = QyContext.getAppChannelKey();

                userAgent = StringUtils2.sanitize(DeviceUtil.getUserAgent());

                Logger2.infoValues(TAG, "client:", client, "\nclientType:", clientType, "\n" + "cupidUserId:", cupidUserId,
                    "\nuaaUserId:", uaaUserId, "\ndbPath:", dbPath, "\nappVersion:", appVersion,
                    "\nscreenWidth:", screenWidth, "\nscreenHeight:", screenHeight, "\ndpi:", dpi,
                    "\nosVersion:", osVersion, "\nmobileKey:", mobileKey, "\nuserAgent:", userAgent,
                    "\ntvDomainSuffix:", tvDomainSuffix);

                // tvDomainSuffix stays empty and the last argument is null for this client.
                CupidInitParam initParam = new CupidInitParam(client, clientType, cupidUserId, uaaUserId,
                    dbPath, appVersion, screenWidth, screenHeight, dpi, osVersion,
                    mobileKey, userAgent, tvDomainSuffix, null);
                // SDK status is set before createCupid, and CubeState becomes active only after
                // createCupid returns without throwing.
                final String cupidSdkStatus = CupidLogUtils.getCupidLogJson();
                Cupid.setSdkStatus(cupidSdkStatus);
                Cupid.createCupid(initParam);
                CubeState.setActive(true);
            }
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
            CubeState.setActive(false);
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
            CubeState.setActive(false);
        }
        Logger2.infoValues(TAG, "cupid initialize:", CubeState.isActive());
    }

    /**
     * Chooses which cube library to load and records the cube data directory that InitCubeCreator
     * receives.
     */
    private void prepareCubeLibrary() {
        loadStepMsg += CubeState.getMode();
        cubeDataPath = DownloadHelper.getCubeDbDir(context);
        boolean remotePathValid = isRemotePathValid();
        Logger2.infoValues(TAG, "isRemoteFileValid:", remotePathValid);
        // A non-empty bundled library name takes precedence over a valid remote path; without it,
        // a valid remote file is tried before the local libCube.so.
        if (!TextUtils.isEmpty(DownloadExBeanConstants.CUBE_LIB_NAME)) {
            // This local variable shadows the field, so the field keeps the remote path logged
            // below.
            String libCubePath = context.getApplicationInfo().nativeLibraryDir + "/" + DownloadExBeanConstants.CUBE_LIB_NAME;
            loadLocalCube(libCubePath);
        } else if (remotePathValid) {
            loadRemoteCube();
        } else {
            loadLocalCube(localCubePath);
        }
        Logger2.infoValues(TAG, "hcdn path:", libHcdnClientPath);
        Logger2.infoValues(TAG, "curl path:", libCurlPath);
        Logger2.infoValues(TAG, "cube path:", libCubePath);
        Logger2.infoValues(TAG, "mInitLib:", libLoaded);
        Logger2.infoValues(TAG, " monalisav5path:", libMonalisaV5Path);
    }

    /**
     * Loads the cube library from a local path; an empty path returns at once, with no state
     * change and no error code.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(String path) {
        loadStepMsg += CubeState.getMode();
        Logger2.infoValues(TAG, "loadLocalCube path:", path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Logger2.info(TAG, "\u52a0\u8f7d\u5305\u81ea\u5e26\u7684\u7cbe\u7b80cube\u5e93");
        // Marked local before the attempt, so a failure also counts as local when initCubeCreator
        // chooses the failure mode.
        localLib = true;
        try {
            HCDNDownloaderCreator.SystemLoadCube(path);
            CubeState.setTotal(3);
            libLoaded = true;
            CubeState.setMode(1);
            Logger2.info(TAG, "\u672c\u5730\u5e93\u52a0\u8f7d\u6210\u529f");
            loadStepMsg += CubeState.getMode();
        } catch (UnsatisfiedLinkError e) {
            Logger2.infoValues(TAG, "\u672c\u5730\u5e93\u52a0\u8f7d\u5931\u8d25:" + CubeState.getTotal(), e.getMessage());
            libLoaded = false;
            DownloadQosHelper.deliverManualErrorCode(context, "5000");
            CubeState.setMode(-1);
            loadStepMsg += CubeState.getMode() + e.getMessage();
        }
        // Sent after success or failure alike, carrying the current CubeState total.
        String localErrorCode = "5000&" + CubeState.getTotal();
        DownloadQosHelper.deliverManualErrorCode(context, localErrorCode);
    }

    /**
     * Loads the cube from the remote path; on failure it may fall back to the local library, and
     * the closing error code is sent either way.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube() {
        loadStepMsg += CubeState.getMode();
        // Marked remote first; if the fallback below runs, loadLocalCube flips this back to local.
        localLib = false;
        try {
            HCDNDownloaderCreator.SystemLoadCube(libCubePath);
            CubeState.setIndex(3);
            libLoaded = true;
            CubeState.setMode(2);
            // The remote path is recorded only on success; initCubeCreator later saves it as the
            // last loaded cube path.
            CubeState.setUrl(libCubePath);
            loadStepMsg += CubeState.getMode();
            Logger2.info(TAG, "\u8fdc\u7a0b\u5e93\u52a0\u8f7d\u6210\u529f");
        } catch (UnsatisfiedLinkError e) {
            Logger2.infoValues(TAG, "\u8fdc\u7a0b\u5e93\u52a0\u8f7d\u5931\u8d25 = " + CubeState.getIndex(), e.getMessage());
            libLoaded = false;
            CubeState.setMode(-2);
            DownloadQosHelper.deliverManualErrorCode(context, "5001");
            loadStepMsg += CubeState.getMode() + e.getMessage();
            // Fallback depends on the dl_load_cube preference; when it is allowed, libLoaded and
            // the mode end up reflecting the local attempt.
            if (shouldLoadCube()) {
                Logger2.info(TAG, "\u8fdc\u7a0b\u5e93\u52a0\u8f7d\u5931\u8d25\uff0c\u5207\u6362\u6210\u672c\u5730cube\u5e93");
                loadLocalCube(localCubePath);
            }
        }
        String qosCode = "5001&" + CubeState.getIndex();
        DownloadQosHelper.deliverManualErrorCode(context, qosCode);
    }

    /**
     * The preference defaults to 0, so fallback is on unless it is set to something other than 0
     * or 2; for example a stored 1 disables it.
     */
    private boolean shouldLoadCube() {
        int loadCubeMode = SharedPreferencesFactory.get(context, "dl_load_cube", 0);
        if (loadCubeMode == 0 || loadCubeMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Builds the creator once, sets the parameters the native side expects before InitCubeCreator,
     * then publishes the creator or records why it failed.
     */
    private void initCubeCreator(DownloaderCreatorListener cb) {
        // Also reached when a creator already exists, in which case the else branch still reports
        // "cube load fail".
        if ((hcdnDownloader == null) && libLoaded) {
            hcdnDownloader = new HCDNDownloaderCreator();
            try {
                String platform = PlatformUtil.getClientCode(context);
                String networkType = NetWorkTypeUtils.getNetWorkType(context);
                String locale = DownloadExternalHelper.getAppMode(context);
                String ad_dir = DownloadHelper.getPlayerDir(context, "puma/cube_cache");
                String cube_ad_db_dir = DownloadHelper.getCubeAdDbDir(context);
                String cupid_path = libCupidPath;
                // These SetCubeParam calls are static and precede InitCubeCreator, so the values
                // are in place when the native side initialises.
                HCDNDownloaderCreator.SetCubeParam("platform", platform);
                HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(PlatformUtil.isGplayClient()));
                HCDNDownloaderCreator.SetCubeParam("ad_dir", ad_dir);
                HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", cube_ad_db_dir);
                HCDNDownloaderCreator.SetCubeParam("cupid_path", cupid_path);
                HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.SetCubeParam("rs", "1");
                HCDNDownloaderCreator.SetCubeParam("net_status", networkType);
                HCDNDownloaderCreator.SetCubeParam("locale", locale);
                HCDNDownloaderCreator.SetCubeParam("cube_uuid", DownloadHelper.getQiyiIdOrDefault(context));
                HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
                HCDNDownloaderCreator.SetCubeParam("conntype", NetWorkTypeUtils.getNetworkType(context));
                HCDNDownloaderCreator.SetCubeParam("app_v", QyContext.getClientVersion(context));

                // The preference defaults to true, and the boolean becomes the text "true" or
                // "false".
                HCDNDownloaderCreator.SetCubeParam("videoP2PSpeedup", "" + SharedPreferencesFactory.get(QyContext.getAppContext(), "download_p2p_enable", true));

                Logger2.infoValues(TAG, "platform:", platform);
                Logger2.infoValues(TAG, "rs:", "1");
                Logger2.infoValues(TAG, "ad_dir:", ad_dir);
                Logger2.infoValues(TAG, "cube_ad_db_dir:", cube_ad_db_dir);
                Logger2.infoValues(TAG, "cupid_path:", cupid_path);
                Logger2.infoValues(TAG, "networkType:", networkType);
                Logger2.infoValues(TAG, "locale:", locale);

                // Adds the base and feedback file paths when a P2P directory is available.
                this.setFeedbackPath(hcdnDownloader);

                // These fallbacks stay when the version code splits on underscores into fewer than
                // three parts, for example "10_5"; with three or more, each part goes through
                // toIntOrDefault with its own fallback.
                int hcdnMajorVesion = 2;
                int hcdnMinorVersion = 22;
                int hcdnFixVersion = 222;
                String versionStr = PlatformUtil.getVersionCode(context);
                String[] versions = versionStr.split("_");
                if (versions.length >= 3) {
                    hcdnMajorVesion = StringUtils2.toIntOrDefault(versions[0], 2);
                    hcdnMinorVersion = StringUtils2.toIntOrDefault(versions[1], 22);
                    hcdnFixVersion = StringUtils2.toIntOrDefault(versions[2], 222);
                }

                String monalisaCertPath = DownloadHelper.getMonalisaCertDir(context);
                Logger2.infoValues(TAG, " SetCubeParam monalisa_cert_path:", monalisaCertPath);
                HCDNDownloaderCreator.SetCubeParam("monalisa_cert_path", monalisaCertPath);

                Logger2.infoValues(TAG, " try to SetCubeParam monalisa_path:", libMonalisaV5Path);
                // Setting monalisa_path here also locks it, so setMonalisaPathIfNeeded will not
                // set it again.
                if (StringUtils2.isNotEmpty(libMonalisaV5Path)) {
                    HCDNDownloaderCreator.SetCubeParam("monalisa_path", libMonalisaV5Path);
                    CubeState.setLocked(true);
                }

                // The three null arguments are passed as given; the hcdn path may be empty, and
                // cubeDataPath comes from prepareCubeLibrary.
                boolean bInitCube = hcdnDownloader.InitCubeCreator(hcdnMajorVesion,
                    hcdnMinorVersion,
                    hcdnFixVersion,
                    null,
                    null,
                    null,
                    libHcdnClientPath,
                    cubeDataPath,
                    libCurlPath);
                Logger2.infoValues(TAG, "InitCubeCreator:", bInitCube);

                // Runs before the result check so a combined HCDN and curl failure is recorded
                // even when InitCubeCreator returns true.
                checkCubeError(hcdnDownloader);
                String cubeVersion = HCDNDownloaderCreator.GetVersion();
                CubeState.setMessage(cubeVersion);
                Logger2.infoValues(TAG, "cube version:", CubeState.getMessage());

                // On failure the mode follows the library source (-2 remote, -1 local), error 5015
                // is sent and the creator is dropped, so later getters return defaults.
                if (!bInitCube) {
                    CubeState.setMessage("initCubeCreator fail");
                    if (!localLib) {
                        CubeState.setMode(-2);
                    } else {
                        CubeState.setMode(-1);
                    }
                    DownloadQosHelper.deliverManualErrorCode(context, "5015");
                    hcdnDownloader = null;
                    return;
                }


                // Sent only after a successful init, with the device type from getAppDevType3.
                HCDNDownloaderCreator.SetCubeParam("appdev_type",
                    getAppDevType3());

                // The listener receives the creator before the global task starts; a null listener
                // is allowed.
                if (cb != null) {
                    cb.onDownloaderCreated(hcdnDownloader);
                }
                // Starts the device-state thread and broadcast receiver only on this success path.
                startGlobalTask(hcdnDownloader);
                String cubePath = CubeState.getUrl();
                // Path and version are saved together only when both are non-empty; in this class
                // only a successful remote load sets the URL.
                if (!TextUtils.isEmpty(cubePath) && !TextUtils.isEmpty(cubeVersion)) {
                    SharedPreferencesFactory.set(context, "last_loaded_cube_path", cubePath, "song_download");
                    SharedPreferencesFactory.set(context, "last_loaded_cube_version", cubeVersion, "song_download");
                }
                DownloadHelper.setCubeVersion(context, CubeState.getMessage());
                // This early return means the load-step trace below is logged only for failures.
                return;
            } catch (UnsatisfiedLinkError e) {
                hcdnDownloader = null;
                CubeState.setMessage("cube init creator fail unsatisfiedlinkerror");
                Logger2.infoValues(TAG, "cube initialize failed:", e.getMessage());
                CubeState.setMode(localLib ? -1 : -2);
                DownloadQosHelper.deliverManualErrorCode(context, "5020");
                loadStepMsg += CubeState.getMode();
            }
        } else {
            // Covers both an existing creator and a library that never loaded.
            CubeState.setMessage("cube load fail");
            Logger2.info(TAG, "mHCDNDownloader is null or mInitLib is false");
            loadStepMsg += CubeState.getMode();
        }
        DownloadInfoMonitor.logMessage(loadStepMsg);
    }


    /**
     * The file name is appended with no separator, so the base directory is expected to end in
     * one; an empty base sets neither parameter.
     */
    private void setFeedbackPath(HCDNDownloaderCreator downloaderCreator) {
        if (downloaderCreator == null) {
            return;
        }
        String hcdnBasePath = DownloadHelper.getP2pDir(context);
        if (!TextUtils.isEmpty(hcdnBasePath)) {
            String cube_feedback_dir = hcdnBasePath + "cube_feedback.txt";
            HCDNDownloaderCreator.SetCubeParam("HCDN_Basepath", hcdnBasePath);
            HCDNDownloaderCreator.SetCubeParam("cube_feedback_dir", cube_feedback_dir);
            Logger2.infoValues(TAG, "cube feedbackPath:", cube_feedback_dir);
            Logger2.infoValues(TAG, "cube hcdnBasePath:", hcdnBasePath);
        } else {
            Logger2.info(TAG, "hcdnBasePath is null");
        }
    }

    /**
     * Copies a saved boolean flag into CubeState as its cached value, defaulting to false when
     * absent.
     */
    private void saveQiyiComFlag() {
        CubeState.setCached(SharedPreferencesFactory.get(context, "QIYICOM", false, spName));
        Logger2.infoValues(TAG, "QIYICOM:", CubeState.isCached());
    }

    /**
     * Listens for connectivity, USB, power, screen and unlock events so device state can be pushed
     * to the global task.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new CubeNetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (context != null) {
            // From Android 13 the receiver is registered as not exported, so only the system and
            // this app can deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(networkReceiver, filter);
            }
        }
    }

    /**
     * Updates the shared status fields from each broadcast and re-reports all four values to the
     * global task.
     */
    private class CubeNetworkReceiver extends BroadcastReceiver {
        public CubeNetworkReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored and causes no re-report.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Connection type is pushed to the native side on every connectivity change, and
                // the Wi-Fi flag becomes 1 only when the status is WIFI.
                String netType = NetWorkTypeUtils.getNetworkType(CubeLoadManager.this.context);
                HCDNDownloaderCreator.SetCubeParam("conntype", netType);

                NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
                if (NetworkStatus.WIFI == networkStatus) {
                    wifiStatus = 1;
                } else {
                    wifiStatus = 0;
                }
            } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                // USB state is read from the "connected" extra: true sets 1, false sets 0.
                Bundle bundle = intent.getExtras();
                boolean isUsbConnected = bundle.getBoolean("connected");
                if (isUsbConnected) {
                    Logger2.info(TAG, "usb connect");
                    usbStatus = 1;
                } else {
                    Logger2.info(TAG, "usb disconnect");
                    usbStatus = 0;
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger2.info(TAG, "screen on");
                screenStatus = 0;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger2.info(TAG, "screen off");
                screenStatus = 1;
            }
            // Power and unlock actions change no field but still reach here, so they re-send the
            // current values.
            updateGlobalTaskState(wifiStatus, usbStatus, batteryStatus, screenStatus);
        }
    }

    /**
     * Sets monalisa_path once, if initCubeCreator did not; the DRM and monalisa getters call this
     * before reading native values.
     */
    private void setMonalisaPathIfNeeded() {
        if (!CubeState.isLocked()) {
            Logger2.info(TAG, " setMonalisaV5PathIfNeed. path not set before. try to set again.");
            // A fresh server lookup is made only when no path is held, with the bundled file as
            // the last resort.
            if (StringUtils2.isEmpty(libMonalisaV5Path)) {
                List<String> serverKeys = new ArrayList<>();
                serverKeys.add("PATH_MONALISA_V5");
                Map<String, String> effectiveLibPath = DownloadPlayerHelper.getEffectiveLibPaths(serverKeys);
                libMonalisaV5Path = effectiveLibPath.get("PATH_MONALISA_V5");
                if (StringUtils2.isEmpty(libMonalisaV5Path)) {
                    Logger2.info(TAG, " libMonalisaV5Path get path empty. use local path");
                    libMonalisaV5Path = context.getApplicationInfo().nativeLibraryDir + "/libmonalisa-v5.so";
                }
            }
            // Locking after setting stops repeated lookups on later getter calls.
            if (StringUtils2.isNotEmpty(libMonalisaV5Path)) {
                Logger2.infoValues(TAG, " setMonalisaV5PathIfNeed. set path:", libMonalisaV5Path);
                HCDNDownloaderCreator.SetCubeParam("monalisa_path", libMonalisaV5Path);
                CubeState.setLocked(true);
            }
        }
    }

    /**
     * Runs once per manager: the screen state is read first so screenStatus is known, the receiver
     * is registered, then the thread starts; a SecurityException from these steps is logged.
     */
    private void startGlobalTask(HCDNDownloaderCreator downloaderCreator) {
        if (downloaderCreator != null && globalCubeTask == null) {
            try {
                Logger2.info(TAG, "createGlobalCubeTask");
                updateScreenState();
                registerNetworkReceiver();
                globalCubeTask = new GlobalCubeThread(downloaderCreator);
                globalCubeTask.start();
            } catch (SecurityException e) {
                ErrorReporter.logException(e);
            }
        } else {
            Logger2.info(TAG, "global cube task already created");
        }
    }

    /**
     * Unregisters the receiver and sends all-zero state before quitting the looper; the field is
     * left set, so startGlobalTask will not create another thread afterwards.
     */
    private void stopGlobalTask() {
        if (globalCubeTask != null) {
            unregisterNetworkReceiver();
            globalCubeTask.reportDeviceState(0, 0, 0, 0);
            globalCubeTask.quitLooper();
            Logger2.info(TAG, "globalTask.cancel");
        }
    }

    /**
     * Reports only when none of the four values is -1, so nothing is sent until Wi-Fi and USB
     * events have each arrived at least once.
     */
    private void updateGlobalTaskState(int wifi, int power, int battery, int lockScreen) {
        if (globalCubeTask != null) {
            Logger2.infoValues(TAG, "wifi = ", wifi);
            Logger2.infoValues(TAG, "power = ", power);
            Logger2.infoValues(TAG, "battery = ", battery);
            Logger2.infoValues(TAG, "lockScreen = ", lockScreen);
            if (wifi != -1 && power != -1 && battery != -1 && lockScreen != -1) {
                globalCubeTask.reportDeviceState(wifi, power, battery, lockScreen);
            }
        }
    }

    /**
     * Clears the receiver after unregistering so a second call does nothing.
     */
    private void unregisterNetworkReceiver() {
        if ((networkReceiver != null) && (context != null)) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * The phone check comes first; builds matching neither give "unknown".
     */
    private String getAppDevType3() {
        String type = "unknown";
        if (PlatformUtil.isGphoneClient()) {
            type = "gphone";
        } else if (PlatformUtil.isGpadClient()) {
            type = "gpad";
        }
        Logger2.infoValues(TAG, "getAppDevType(): type = ", type);
        return type;
    }


    /**
     * Only the exact text "HCDN&Curl Error" marks CubeState pending; any other error text is
     * ignored.
     */
    private void checkCubeError(HCDNDownloaderCreator hcdnDownloader) {
        if (hcdnDownloader == null) {
            return;
        }
        String errorStr = hcdnDownloader.GetParam("cube_errorinfo");
        if (!TextUtils.isEmpty(errorStr) && errorStr.equals("HCDN&Curl Error")) {
            CubeState.setPending(true);
            Logger2.info(TAG, "curl&hcdn both load failed");
        }
    }

    /**
     * Returns an empty string when no creator exists; an empty certificate also sets request_cert,
     * while this call still returns the empty value.
     */
    public String getDrmV5Cert() {
        if (hcdnDownloader == null) {
            Logger2.info(TAG, " getDrmV5CertConent. mHCDNDownloader is null");
            return "";
        }
        setMonalisaPathIfNeeded();
        String drmV5Cert = hcdnDownloader.GetParam("drm_v5_cert");
        if (StringUtils2.isEmpty(drmV5Cert)) {
            HCDNDownloaderCreator.SetCubeParam("request_cert", "request_cert");
        }
        Logger2.infoValues(TAG, " getDrmV5CertConent. empty?:", StringUtils2.isEmpty(drmV5Cert));
        return drmV5Cert;
    }

    /**
     * Same flow as getDrmV5Cert for the certificate MD5, without the final log.
     */
    public String getDrmV5CertMd5() {
        if (hcdnDownloader == null) {
            Logger2.info(TAG, " getDrmV5CertMd5. mHCDNDownloader is null");
            return "";
        }
        setMonalisaPathIfNeeded();
        String certContentMd5 = hcdnDownloader.GetParam("drm_v5_cert_md5");
        if (StringUtils2.isEmpty(certContentMd5)) {
            HCDNDownloaderCreator.SetCubeParam("request_cert", "request_cert");
        }
        return certContentMd5;
    }

    /**
     * Returns 0 when no creator exists or when the native value cannot be parsed as an integer.
     */
    public int getMonalisaDevStatus() {

        if (hcdnDownloader == null) {
            Logger2.info(TAG, " getMonalisaDevStatus. mHCDNDownloader is null");
            return 0;
        }
        setMonalisaPathIfNeeded();
        String strStatus = hcdnDownloader.GetParam("monalisa_dev_status");
        int iStatus = NumberUtils.parseIntOrDefault(strStatus, 0);
        return iStatus;
    }

    /**
     * Returns 0 when no creator exists or when the native version text cannot be parsed.
     */
    public int getMonalisaVersion() {

        if (hcdnDownloader == null) {
            Logger2.info(TAG, " getMonalisaVersion. mHCDNDownloader is null");
            return 0;
        }
        setMonalisaPathIfNeeded();
        String strVer = hcdnDownloader.GetParam("monalisa_version");
        int iVer = NumberUtils.parseIntOrDefault(strVer, 0);
        return iVer;
    }

    /**
     * Entry point: wraps the listener in a task and queues path lookup; the work runs later on
     * another thread.
     */
    public void initCube(DownloaderCreatorListener cb) {
        InitCubeTask task = new InitCubeTask(cb);
        postInitCube(task);
    }

    /**
     * The command is dropped when no global task has been started.
     */
    public void applyExBeanValue(DownloadExBean value) {
        int opeCode = value.iValue;
        if (this.globalCubeTask != null) {
            this.globalCubeTask.sendCommand(opeCode);
        }
    }

    /**
     * screenStatus uses the receiver's scheme, 0 for on and 1 for off; without a PowerManager the
     * screen is assumed on.
     */
    private void updateScreenState() {
        if (context == null) {
            return;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = true;
            if (pm != null) {
                screenOn = pm.isScreenOn();
            }
            screenStatus = screenOn ? 0 : 1;
        } catch (RuntimeException e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Stops the global task and destroys Cupid on the calling thread, then queues destruction of
     * the creator on the job queue, so hcdnDownloader stays set until that job runs.
     */
    public void release() {
        stopGlobalTask();
        try {
            // A link error here, for example when Cupid never loaded, is logged instead of thrown.
            Cupid.destroyCupid();
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info(TAG, "destroy hcdndownloader");
                    if (hcdnDownloader != null) {
                        hcdnDownloader.DestroyHCDNDownloaderCreator();
                        hcdnDownloader = null;
                    }
                } catch (UnsatisfiedLinkError e) {
                    ErrorReporter.logError(e);
                }
            }
        }, "DestroyHCDNDownloaderCreator");
    }

    /**
     * Called when the cube is already active: only when a creator exists and the hcdn path is
     * still empty does it fetch the latest server path.
     */
    private void updateHcdnClientPath() {
        if (hcdnDownloader == null) {
            Logger2.debug(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }
        if (!TextUtils.isEmpty(libHcdnClientPath)) {
            Logger2.debug(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }
        // Snapshot taken before the lookup so the comparison uses the value held when the check
        // began.
        String libHcdnClientPathSnap = libHcdnClientPath;
        Logger2.debug(TAG, "checking hcdn update");
        List<String> serverKeys = new ArrayList<>();
        serverKeys.add("PATH_LIBHCDNCLIENTNET");
        Map<String, String> effectiveLibPaths = DownloadPlayerHelper.getEffectiveLibPaths(serverKeys);
        final String latestHcdnPath = effectiveLibPaths.get("PATH_LIBHCDNCLIENTNET");
        if (TextUtils.isEmpty(latestHcdnPath)) {
            return;
        }
        if (TextUtils.equals(libHcdnClientPathSnap, latestHcdnPath)) {
            return;
        }
        Logger2.verbose(TAG, "current libHcdnClientPath: ", libHcdnClientPathSnap);
        Logger2.verbose(TAG, "SetParam: hcdn_path=", latestHcdnPath);
        // Passed to this creator instance, then stored in the field and the map so the next call
        // returns early.
        hcdnDownloader.SetParam("hcdn_path", latestHcdnPath);
        libHcdnClientPath = latestHcdnPath;
        pathMap.put("PATH_LIBHCDNCLIENTNET", latestHcdnPath);
    }

    /**
     * Compares the installed version name with the saved one and saves the current name when they
     * differ; a first run with nothing saved counts as changed, and a second call then returns
     * false.
     */
    private boolean isAppVersionChanged() {
        String versionName = AppInstallChecker.getVersionName(context);
        String previousVersionName = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "", spName);
        if (!TextUtils.equals(versionName, previousVersionName)) {
            Logger2.warnValues(TAG, "Current version: ", versionName, ", previous version: ", previousVersionName);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", versionName, spName);
            return true;
        }
        return false;
    }

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "{CubeLoadManager}";
}
