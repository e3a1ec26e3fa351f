/*
 * Loads a native download engine (the cube library) and its helper libraries, then creates and
 * configures the HCDNDownloaderCreator used for downloads. init checks an online switch.
 * runInitOnWorker then resolves library paths on a worker thread and hands an InitTask to
 * CubeInitCallback. When that task runs, checkLibPaths settles fallback paths, loadNativeLibs
 * loads curl, qtp and cupid, initCupid starts Cupid, and loadCube picks the remote or bundled
 * cube. Both cube routes end in initCubeInterface, which initialises the downloader and passes it
 * to the callback. The path fields and load flags are shared state filled by earlier steps and
 * read by later ones, so this order matters.
 */
package telleto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.bridge.AppInstallChecker;
import cube.CubeInitCallback;
import downloader.CubeManager;
import app.download9.FileDownloadAgent;
import app.logging.Logger2;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadExBeanConstants;
import app.screen.ScreenUtils2;

/**
 * 动态下载cube模块
 */
public class CubeModel {

    /**
     * Application context stored by init; every later step reads it, so init must run before any
     * of the loading chain.
     */
    private Context context;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static CubeModel instance;
    /**
     * True once SystemLoadCube succeeded for either the remote or the bundled library;
     * initCubeInterface builds a downloader only when this or forceReload is true.
     */
    private boolean cubeLoaded = false;
    /**
     * Records which source was tried last, so a failure in initCubeInterface can report load
     * status -1 (bundled) or -2 (remote).
     */
    private boolean loadedLocal = false;
    /**
     * initCupid does nothing unless both this flag and cupidLoaded are true.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Database path obtained in loadCube and passed to InitCubeCreator.
     */
    private String dataPath;
    /**
     * Never null after checkLibPaths; an empty value means no usable path, which
     * updateLibHcdnClientPath later tries to fill in.
     */
    private String hcdnClientPath;
    /**
     * checkLibPaths takes curl and cupid both from the map or both from nativeLibraryDir, never
     * one of each.
     */
    private String curlPath;
    private String cupidPath;
    /**
     * Always nativeLibraryDir/libqtpclient.so once loadNativeLibs has run; passed to the engine as
     * qtp_path.
     */
    private String qtpPath;
    /**
     * 远程下载的 cube so 文件地址
     */
    private String cubePath;
    private String cubeLocalPath;

    /**
     * The four-key path map settled by checkLibPaths; updateLibHcdnClientPath writes a newly found
     * hcdn path back into it.
     */
    private Map<String, String> libPathMap;
    /**
     * Created at most once while non-null; set back to null and handed to CubeManager when
     * initialisation fails or a forced reload is discarded.
     */
    private HCDNDownloaderCreator mHcdnDownloader;
    /**
     * Preferences file that stores the library paths and the last seen app version name.
     */
    private static String SP_FILE_NAME = "song_download";

    /**
     * The inner null check inside the lock stops two threads that both passed the outer check from
     * each creating an instance.
     */
    public static CubeModel getInstance() {
        if (instance == null) {
            synchronized (CubeModel.class) {
                if (instance == null) {
                    instance = new CubeModel();
                }
            }
        }
        return instance;
    }

    /**
     * When the switch is off, nothing is loaded and the callback is never called.
     */
    public void init(Context context, CubeDownloaderCallback callback) {
        this.context = context.getApplicationContext();
        // 初始化 Cube 下载开关
        CubeModel2.initTelleToSwitch();
        if (CubeModel2.getTelleToEnabled()) {
            InitTask mCubeInit = new InitTask(callback);
            runInitOnWorker(mCubeInit);
            Logger2.info("CubeModel","online config enable cube download");
        } else {
            Logger2.info("CubeModel","online config not allow cube download");
        }
    }

    /**
     * On the worker thread, an already loaded cube only gets a retry of the hcdn path; otherwise
     * all four paths are resolved and the task goes to CubeInitCallback, which decides when it
     * runs.
     */
    private void runInitOnWorker(InitTask mCubeInit) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                if (CubeModel2.isCubeLoaded()) {
                    Logger2.debug("CubeModel", "initCube already");
                    // Any throwable from the retry is caught and printed so it cannot escape the
                    // worker task.
                    try {
                        updateLibHcdnClientPath();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return;
                }
                long timeStart = System.currentTimeMillis();
                List<String> libNames = new ArrayList<>();
                libNames.add("PATH_LIBCURL");
                libNames.add("PATH_CUPID");
                libNames.add("PATH_LIBHCDNCLIENTNET");
                libNames.add("PATH_LIBHCDNDOWNLOADER");
                // These keys must match the ones read in checkLibPaths and stored in preferences,
                // or the lookups there come back null.
                Map<String, String> libPathMap = CubeModel2.getEffectiveLibPaths(libNames);
                Logger2.debug("CubeModel", "effectiveLibPath:" + libPathMap);
                mCubeInit.setLibPaths(libPathMap);
                long timeEnd = System.currentTimeMillis();
                Logger2.debug("CubeModel", (timeEnd - timeStart) + " @getEffectiveLibPath");
                // setLibPaths must come before this call, because InitTask.run passes libPaths
                // straight to checkLibPaths.
                CubeInitCallback.onCubeInit(mCubeInit);
            }
        });
    }

    /**
     * Carries the callback and resolved paths from the worker to wherever CubeInitCallback chooses
     * to run it.
     */
    private class InitTask implements Runnable {
        private CubeDownloaderCallback listener;
        private Map<String, String> libPaths;

        public InitTask(CubeDownloaderCallback listener) {
            this.listener = listener;
        }

        public void setLibPaths(Map<String, String> libPaths) {
            this.libPaths = libPaths;
        }

        @Override
        public void run() {
            // Checked again because the cube may have been loaded between scheduling and running
            // this task.
            if (CubeModel2.isCubeLoaded()) {
                Logger2.debug("CubeModel", "initCube already UiThread");
                return;
            }
            // A true result stops the task before any library is loaded.
            boolean isPathEmpty = checkLibPaths(libPaths);
            if (isPathEmpty) {
                Logger2.debug("CubeModel", "initCube path empty");
                return;
            }
            // 主动加载curl和cupid
            loadNativeLibs();
            // Runs after loadNativeLibs because it needs both load flags; loadCube runs last
            // because initCubeInterface passes curlPath, qtpPath and cupidPath on to the engine.
            initCupid();
            loadCube(listener);
        }
    }

    /**
     * Fallback chain: use the given map; if it is null or empty, use an all-empty map after a
     * version change (ignoring paths saved by the older install), or otherwise the paths saved in
     * preferences. Empty entries are then replaced by bundled libraries. For example,
     * {PATH_LIBCURL: "/x/libcurl.so", PATH_CUPID: ""} sets both curl and cupid to nativeLibraryDir
     * paths, because either one being empty triggers the fallback.
     */
    private boolean checkLibPaths(Map<String, String> libPaths) {
        boolean isEmpty = false;
        libPathMap = libPaths;
        // Called before the empty check, so the stored version name is refreshed on every run even
        // when the given map is usable.
        boolean appHasUpgraded = checkVersionChanged();
        if (libPathMap == null || libPathMap.isEmpty()) {
            if (appHasUpgraded) {
                libPathMap = createDefaultLibPathMap();
                Logger2.warn("CubeModel", "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                Logger2.warn("CubeModel", "getEffectiveLibPath err");
                if (libPathMap == null || libPathMap.isEmpty()) {
                    libPathMap = loadLibPathMapFromSp();
                    Logger2.warn("CubeModel", "getRemoteSoPathMap mainProcess err");
                }
            }
        }
        cupidPath = libPathMap.get("PATH_CUPID");
        curlPath = libPathMap.get("PATH_LIBCURL");
        // Curl and cupid are replaced together so a remote curl is never paired with a bundled
        // cupid, or the other way round.
        if (TextUtils.isEmpty(cupidPath) || TextUtils.isEmpty(curlPath)) {
            curlPath = context.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";
            cupidPath = context.getApplicationInfo().nativeLibraryDir + "/libcupid.so";
        }
        hcdnClientPath = libPathMap.get("PATH_LIBHCDNCLIENTNET");
        // An absent key becomes "", which updateLibHcdnClientPath treats as a path still to be
        // found.
        if (hcdnClientPath == null) {
            hcdnClientPath = "";
        }
        cubePath = libPathMap.get("PATH_LIBHCDNDOWNLOADER");
        // An empty cubePath also makes isRemotePathExist return false, so loadCube will take the
        // bundled library.
        if (TextUtils.isEmpty(cubePath)) {
            cubeLocalPath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            if (cubeLocalPath == null) {
                cubeLocalPath = "";
                isEmpty = true;
            }
        }
        Logger2.debugValues("CubeModel", "initRemoteSoPathMap:", String.valueOf(libPathMap));
        return isEmpty;
    }

    /**
     * All four values empty means checkLibPaths falls back to nativeLibraryDir for curl and cupid,
     * and isRemotePathExist fails, so the bundled cube is used.
     */
    private static Map<String, String> createDefaultLibPathMap() {
        Map<String, String> libPathMap = new HashMap<String, String>();
        libPathMap.put("PATH_LIBCURL", "");
        libPathMap.put("PATH_CUPID", "");
        libPathMap.put("PATH_LIBHCDNCLIENTNET", "");
        libPathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return libPathMap;
    }

    /**
     * Reads through QyContext.getAppContext rather than the context field, so it does not depend
     * on init having run; keys not yet stored come back as "".
     */
    public static Map<String, String> loadLibPathMapFromSp() {
        Map<String, String> libPathMap = new HashMap<String, String>();
        libPathMap.put("PATH_LIBCURL",
                SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBCURL", "", SP_FILE_NAME));
        libPathMap.put("PATH_CUPID",
                SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_CUPID", "", SP_FILE_NAME));
        libPathMap.put("PATH_LIBHCDNCLIENTNET",
                SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", SP_FILE_NAME));
        libPathMap.put("PATH_LIBHCDNDOWNLOADER",
                SharedPreferencesFactory.get(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", SP_FILE_NAME));
        return libPathMap;
    }

    /**
     * Writes the current name whenever it differs from the stored one, so it reports true only on
     * the first run after a change. On a fresh install the stored "" differs from the current
     * name, so it returns true.
     */
    private boolean checkVersionChanged() {
        boolean appHasUpgraded = false;
        String currentVersionName = AppInstallChecker.getVersionName(context);
        String lastVersionName = SharedPreferencesFactory.get(context, "download.sp.key.app.version_name", "", SP_FILE_NAME);
        if (!TextUtils.equals(currentVersionName, lastVersionName)) {
            appHasUpgraded = true;
            Logger2.infoValues("CubeModel", "Current version: ", currentVersionName, ", previous version: ", lastVersionName);
            SharedPreferencesFactory.set(context, "download.sp.key.app.version_name", currentVersionName, SP_FILE_NAME);
        }
        return appHasUpgraded;
    }

    /**
     * 远程 cube 和 curl 路径都不为空，且本地对应文件都存在
     */
    private boolean isRemotePathExist() {
        // After checkLibPaths curlPath is never empty, so in practice the result depends on
        // cubePath being set and both files existing on disk; an empty cubePath returns false
        // without touching the file system.
        boolean isRemotePathValid = !TextUtils.isEmpty(cubePath) && !TextUtils.isEmpty(curlPath);
        Logger2.log("CubeModel", "isRemotePathValid:", isRemotePathValid);
        boolean isRemoteFileExist = false;
        if (isRemotePathValid) {
            Logger2.info("CubeModel", "远程库路径存在，check远程库本地文件是否存在");

            Logger2.log("CubeModel", "libCubePath:", cubePath);
            Logger2.log("CubeModel", "libCurlPath:", curlPath);
            File libCubeFile = new File(cubePath);
            File libCurlFile = new File(curlPath);
            isRemoteFileExist = true;
            if (!libCubeFile.exists() || !libCurlFile.exists()) {
                isRemoteFileExist = false;
                Logger2.info("CubeModel", "远程库本地文件不存在");
            } else {
                Logger2.info("CubeModel", "远程库本地文件存在");
            }
        } else {
            Logger2.info("CubeModel", "cube或curl远程路径为空");
        }
        return isRemoteFileExist;
    }

    /**
     * dataPath is set before either branch because both routes end in initCubeInterface, which
     * passes it to InitCubeCreator.
     */
    private void loadCube(CubeDownloaderCallback listener) {
        dataPath = CubeModel2.getCubeDbPath(context);

        boolean isRemoteFileValid = isRemotePathExist();
        Logger2.log("CubeModel", "isRemoteFileValid:", isRemoteFileValid);

        // downloadPath 为空且远程库文件都存在时加载远程 cube，否则加载包内 cube
        if (TextUtils.isEmpty(DownloadExBeanConstants.downloadPath) && isRemoteFileValid) {
            //远程库加载
            loadRemoteCube(listener);
        } else {
            //本地库加载
            loadLocalCube(listener);
        }

        Logger2.log("CubeModel", "hcdn path:", hcdnClientPath);
        Logger2.log("CubeModel", "curl path:", curlPath);
        Logger2.log("CubeModel", "cube path:", cubePath);
        Logger2.log("CubeModel", "mInitLib:", cubeLoaded);
    }

    /**
     * 加载远程 cube 库，失败时改为加载包内 cube 库
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube(CubeDownloaderCallback listener) {
        // Cleared before the attempt so any failure inside initCubeInterface is reported with
        // status -2.
        loadedLocal = false;
        try {
            //加载远程库
            HCDNDownloaderCreator.SystemLoadCube(cubePath);
            // A successful remote load overrides source 2, which loadNativeLibs may have set after
            // loading qtp.
            CubeModel2.setCubeSource(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(2);
            // In this file the cube config path is set only here; initCubeInterface saves it as
            // last_loaded_cube_path after a successful initialisation.
            CubeModel2.setCubeConfig(cubePath);
            initCubeInterface(listener,false);
            Logger2.info("CubeModel", "远程库加载成功");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log("CubeModel", "远程库加载失败 = ", e.getMessage());
            // Uses the same report code, 7001, as a failed bundled load.
            FileDownloadAgent.deliverException(context,"7001",e.getMessage());
            cubeLoaded = false;
            CubeModel2.setCubeLoadStatus(-2);
            //本地库加载
            cubeLocalPath = context.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            loadLocalCube(listener);
        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        try {
            System.load(curlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            curlLoaded = false;
        } catch (SecurityException e) {
            curlLoaded = false;
        }
        qtpPath = context.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            CubeModel2.setCubeSource(2);
            Logger2.info("CubeModel", "qtp加载成功");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log("CubeModel", "qtp加载失败 = " + CubeModel2.getCubeSource(), e.getMessage());
        }
        try {
            System.load(cupidPath);
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            cupidLoaded = false;
        } catch (SecurityException e) {
            cupidLoaded = false;
        }
        Logger2.log("CubeModel", "libCurlPath:", curlPath, " status:", curlLoaded);
        Logger2.log("CubeModel", "libCupidPath:", cupidPath, " status:", cupidLoaded);
    }

    private void initCupid() {
        try {
            // When either library failed to load, nothing here changes the cube ready flag; only
            // the catch blocks set it to false.
            if (curlLoaded && cupidLoaded) {
                // 初始化cupid
                Cupid.initialise(context);
                // The client type starts as the phone value and is switched to the pad value when
                // PlatformUtil reports a pad client.
                int type = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String lmei = CubeModel2.getQiyiId(context);
                String lqyid = QyContext.getQiyiId(context);
                int cType = ApkInfoUtil.isQiyiPackage(context) ? Client.CLIENT_A71.value() : Client.CLIENT_PPS.value();
                if (PlatformUtil.isGpadClient()) {
                    type = CupidClientType.CLIENT_TYPE_GPAD.value();
                }
                String version = AppInstallChecker.getVersionName(context);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                int dpi = ScreenUtils2.getDensityDpi(context);

                String device = DeviceUtil.getDeviceName();
                String chid = QyContext.getAppChannelKey();
                String payId = StringUtils2.encodeValue(DeviceUtil.getDeviceIdentifier());

                // Cupid gets the databases directory next to the files directory, for example
                // /data/user/0/app/files gives /data/user/0/app/databases/; the path stays "" when
                // getFilesDir returns null.
                File file = context.getFilesDir();
                String path = "";
                if (file != null) {
                    path = file.getParent() + "/databases/";
                }

                String cookie = "";
                CupidInitParam params = new CupidInitParam(cType, type, lmei, lqyid, path, version,
                        width, height, dpi, device, chid, payId, cookie, null);
                // The SDK status is set before createCupid, and the ready flag becomes true only
                // after createCupid returns without throwing.
                Cupid.setSdkStatus(CubeModel2.getCupidLogJson());
                Cupid.createCupid(params);
                CubeModel2.setCubeReady(true);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            CubeModel2.setCubeReady(false);
        } catch (Throwable e) {
            e.printStackTrace();
            CubeModel2.setCubeReady(false);
        }
        Logger2.log("CubeModel", "cupid initialize:", CubeModel2.getCubeReady());
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(CubeDownloaderCallback listener) {
        Logger2.log("CubeModel", "loadLocalCube path:", context.getApplicationInfo().nativeLibraryDir + "/libCube.so");
        Logger2.info("CubeModel", "加载包自带的精简cube库");
        loadedLocal = true;
        try {
            String path = context.getApplicationInfo().nativeLibraryDir;
            String cube = "/libCube.so";
            HCDNDownloaderCreator.SystemLoadCube(path + cube);
            // The success path records error code 3 and load status 1; the failure path records
            // status -1.
            CubeModel2.setCubeErrorCode(3);
            cubeLoaded = true;
            CubeModel2.setCubeLoadStatus(1);
            initCubeInterface(listener,false);
            Logger2.info("CubeModel", "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            cubeLoaded = false;
            Logger2.log("CubeModel", "本地库加载失败:", e.getMessage());
            CubeModel2.setCubeLoadStatus(-1);
            FileDownloadAgent.deliverException(context,"7001",e.getMessage());
            initCubeInterface(listener,true);
        }
    }

    /**
     * cube 库已加载或强制重载时，初始化 cube 下载接口
     */
    private void initCubeInterface(CubeDownloaderCallback listener,boolean forceReload) {
        Logger2.log("CubeModel", "initCubeInterface force:", forceReload);
        // An existing downloader is never replaced, even when forceReload is true.
        if (mHcdnDownloader == null && (forceReload || cubeLoaded)) {
            mHcdnDownloader = new HCDNDownloaderCreator();
            try {
                // Version defaults are 2.22.222. A version code with at least three
                // underscore-separated parts replaces them; for example "12_3_45" gives 12, 3, 45,
                // while "12_3" keeps all three defaults. Each part is parsed with its own default.
                int major = 2;
                int minor = 22;
                int patch = 222;
                String platform = PlatformUtil.getClientCode(context);
                String connType = NetWorkTypeUtils.getNetworkType(context);
                boolean international = PlatformUtil.isGplayClient();
                String appMode = CubeModel2.getAppMode(context);
                String adDir = CubeModel2.getCubePlayerDir(context, "puma/cube_cache");
                String cubeAdDbDir = CubeModel2.getCubeAdDbDir(context);
                String cupidLibPath = cupidPath;
                HCDNDownloaderCreator.SetCubeParam("platform", platform);
                HCDNDownloaderCreator.SetCubeParam("International", String.valueOf(international));
                HCDNDownloaderCreator.SetCubeParam("ad_dir", adDir);
                HCDNDownloaderCreator.SetCubeParam("cube_ad_db_dir", cubeAdDbDir);
                HCDNDownloaderCreator.SetCubeParam("cupid_path", cupidLibPath);
                HCDNDownloaderCreator.SetCubeParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.SetCubeParam("rs", "1");
                HCDNDownloaderCreator.SetCubeParam("net_status", NetWorkTypeUtils.getNetWorkType(context));
                HCDNDownloaderCreator.SetCubeParam("locale", appMode);
                HCDNDownloaderCreator.SetCubeParam("cube_uuid", CubeModel2.getQiyiIdOrDefault(context));
                HCDNDownloaderCreator.SetCubeParam("qyid", QyContext.getQiyiId(context));
                HCDNDownloaderCreator.SetCubeParam("conntype", connType);
                String verCode = PlatformUtil.getVersionCode(context);
                String[] versions = verCode.split("_");
                if (versions.length >= 3) {
                    major = StringUtils2.parseInt(versions[0], 2);
                    minor = StringUtils2.parseInt(versions[1], minor);
                    patch = StringUtils2.parseInt(versions[2], patch);
                }
                //初始化sdk
                boolean initSuccess = mHcdnDownloader.InitCubeCreator(major, minor, patch,
                        null, null, null,
                        hcdnClientPath, dataPath, curlPath);

                Logger2.log("CubeModel", "InitCubeCreator:", initSuccess);
                String version = HCDNDownloaderCreator.GetVersion();
                CubeModel2.setCubeStatusMessage(version);
                Logger2.log("CubeModel", "cube version:", CubeModel2.getCubeStatusMessage());
                // Status messages are overwritten in order: first the engine version, then
                // "initCubeCreator fail" if initialisation did not succeed.
                if (!initSuccess) {
                    //更新cube加载状态 - 初始化失败
                    CubeModel2.setCubeStatusMessage("initCubeCreator fail");
                    if (!loadedLocal) {
                        CubeModel2.setCubeLoadStatus(-2);
                    } else {
                        CubeModel2.setCubeLoadStatus(-1);
                    }
                    //初始化失败释放空间
                    mHcdnDownloader = null;
                    // Passing null clears the downloader CubeManager holds, so no caller keeps
                    // using a failed instance.
                    CubeManager.get(context).setDownloader(mHcdnDownloader);
                } else {
                    // appdev_type is set only after a successful InitCubeCreator, unlike the
                    // parameters set before it.
                    HCDNDownloaderCreator.SetCubeParam("appdev_type", CubeModel2.getAppDevType2());
                    if (listener != null) {
                        listener.onDownloaderCreated(mHcdnDownloader);
                    }
                    String configPath = CubeModel2.getCubeConfig();
                    // Both the config path and version must be non-empty before saving, so the
                    // saved last path and version always belong to the same load.
                    if (!TextUtils.isEmpty(configPath) && !TextUtils.isEmpty(version)) {
                        SharedPreferencesFactory.set(context,
                                "last_loaded_cube_path", configPath, "song_download");
                        SharedPreferencesFactory.set(context,
                                "last_loaded_cube_version", version, "song_download");
                    }
                }
                // A forced reload is kept only when CubeModel2 allows cube reload; otherwise the
                // new downloader is discarded even after a successful initialisation.
                if (forceReload && !CubeModel2.isReloadCubeEnabled()) {
                    Logger2.info("CubeModel", "force reload cube,reset hcdndownloader");
                    mHcdnDownloader = null;
                    CubeManager.get(context).setDownloader(mHcdnDownloader);
                }
            } catch (UnsatisfiedLinkError e) {
                mHcdnDownloader = null;
                CubeManager.get(context).setDownloader(mHcdnDownloader);
                CubeModel2.setCubeStatusMessage("cube initialize failed:" + e.getMessage());
                Logger2.log("CubeModel", "cube initialize failed:", e.getMessage());
                // Reported with code 7002, which separates initialisation failures from the 7001
                // load failures.
                FileDownloadAgent.deliverException(context,"7002",e.getMessage());
                if (!loadedLocal) {
                    CubeModel2.setCubeLoadStatus(-2);
                } else {
                    CubeModel2.setCubeLoadStatus(-1);
                }
            }
        } else {
            // Reached when a downloader already exists or the library never loaded without a
            // forced reload.
            CubeModel2.setCubeStatusMessage("cube load fail");
            Logger2.info("CubeModel", "mHCDNDownloader is null or mInitLib is false");
        }
    }

    /**
     * hcdn 库路径为空时，重新获取有效路径并设置给 cube 下载器
     */
    private void updateLibHcdnClientPath() {
        if (mHcdnDownloader == null) {
            Logger2.debug("CubeModel", "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }

        if (!TextUtils.isEmpty(hcdnClientPath)) {
            Logger2.debug("CubeModel", "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }

        final String currentPath = hcdnClientPath;
        Logger2.debug("CubeModel", "checking hcdn update");
        List<String> libNames = new ArrayList<>();
        libNames.add("PATH_LIBHCDNCLIENTNET");
        Map<String, String> newLibMap = CubeModel2.getEffectiveLibPaths(libNames);
        String newLibHcdnClientPath = newLibMap.get("PATH_LIBHCDNCLIENTNET");
        if (!TextUtils.isEmpty(newLibHcdnClientPath) && !TextUtils.equals(currentPath, newLibHcdnClientPath)) {
            Logger2.debugValues("CubeModel", "current libHcdnClientPath: ", currentPath);
            Logger2.debugValues("CubeModel", "SetParam: hcdn_path=", newLibHcdnClientPath);
            // The new path is applied to the live downloader through SetParam, then stored in the
            // field and map so the next call returns early at the empty check.
            mHcdnDownloader.SetParam("hcdn_path",newLibHcdnClientPath);
            hcdnClientPath = newLibHcdnClientPath;
            libPathMap.put("PATH_LIBHCDNCLIENTNET", newLibHcdnClientPath);
        }
    }

}
