/*
 * Starts the app's services in a fixed order from init9: log flags, HTTP stack, pingback
 * parameters, image loader, module registration, databases, passport, the player (when asked),
 * crash and block monitors, error codes, switches, fingerprint, and finally the launch pingback.
 * initModules registers the modules by name, and initDatabases, initCollectionModules and
 * fetchFingerPrint look them up later, so registration has to come before those calls. Each step
 * reads the same Context given to the constructor. The options map carries the caller's flags,
 * such as "is_debug", "enable_load_player_sync" and "direct_init_player".
 * AppConfig2.getProductId.getPriority() picks between branches at several steps.
 */
package app.compat;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.iqiyi.passportsdk.PassportInit;
import com.qualafen.crashreporter.core.AppCrashHandler;
import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.CupidClientType;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import app.cashier.CashierCallbacks;
import app.core.compat.BitmapPoolFactory;
import app.crash.CrashOptions;
import app.crash.CrashOptionsBuilder;
import app.perf.monitor.BlockMonitor;
import app.startup.DeviceFeatures;
import app.cashier.TimerUtil;
import certs.CertificateUtils;
import app.config3.AppConfig2;
import app.account.AppContextHolder;
import density.DensityUtils;
import net.zalrorix.DnsResolver;
import net.obtedex.DomainReplacer;
import net.obtedex.UrlConvertor;
import app.download.module.DownloadModule;
import app.errorcode.ErrorCodeManager;
import app.errorcode.ErrorCodeStore;
import fingerprint.FingerPrintCallback;
import app.fusion.FusionSwitchHelper;
import app.fusion.SwitchCallback;
import app.net.adapter.QiyiHttpAdapter;
import app.launch.AppLaunchPingback;
import app.launch.AppLaunchPingback2;
import app.logging.Logger2;
import app.module.bridge.PayModule;
import app.module.bridge.PlayerModuleImpl;
import network.error.NetworkExceptionListener;
import downloaddb.LegacyDownloadOperator;
import app.account.PassportPrefs;
import app.pingback.PB2Initializer;
import playback.PumaDebugUtils;
import app.player.AppInfoProvider;
import app.player.OkHttpRequestAdapter;
import app.player.PlayerAdapterInstaller;
import playerstate.PlayerContext;
import player.sdk.PlayerConfig;
import playrecord.PlayRecordModule;
import app.resource.StyleIds;
import statistics.StatisticsInit;
import app.storage3.CubeManager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.basecore.db.DatabaseHelper;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.io.multiprocess.ConsistencyDataOperator;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import app.collection.CollectionModule;
import app.fingerprint.module.FingerPrintModule;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.util.oaid.MdidOaidProvider;
import org.velreren.video.util.oaid.OaidHelper;
import org.velreren.video.util.oaid.OaidManager;

public class InitHelper {
    /**
     * Used by nearly every step, and also published to PlayerGlobalStatus in the constructor.
     */
    private Context context;
    /**
     * Directory that holds the player's native libraries; the constructor sets it to null, and
     * initPlayer builds the library path map only when it is non-null and non-empty.
     */
    private String soDirectory;

    public InitHelper(Context context) {
        super();
        this.context = context;
        this.soDirectory = null;
        // Set before any init step runs, so the player's global status holds the same context that
        // this helper uses.
        PlayerGlobalStatus.playerGlobalContext = context;
    }

    /**
     * Maps each of the seven library file names to soDirectory + "/" + name; for example, a
     * directory "/data/lib" maps "libcupid.so" to "/data/lib/libcupid.so". initPlayer passes the
     * map to builder.setHeaders.
     */
    private Map<String, String> buildSoPathMap() {
        Map<String, String> paths = new HashMap<>();
        String baseDir = soDirectory + "/";
        paths.put("libmcto_media_player.so",
                baseDir + "libmcto_media_player.so");
        paths.put("libcupid.so", baseDir + "libcupid.so");
        paths.put("libmctocurl.so", baseDir + "libmctocurl.so");
        paths.put("liblivenet6.so", baseDir + "liblivenet6.so");
        paths.put("libgnustl_shared.so", baseDir + "libgnustl_shared.so");
        paths.put("libqtpclient.so", baseDir + "libqtpclient.so");
        paths.put("libmctoffmpeg.so", baseDir + "libmctoffmpeg.so");
        return paths;
    }

    /**
     * Sends a request with action 104, the context and a callback to the fingerprint module that
     * registerModules adds, so this only works after initModules; the callback logs the outcome
     * and keeps no fingerprint value.
     */
    private static void fetchFingerPrint(Context ctx) {
        FingerPrintExBean extra = new FingerPrintExBean(104);
        extra.context = ctx;
        extra.callBack = new FingerPrintCallback() {

            @Override
            public void onSuccess(String fingerPrint) {
                Logger2.info("GphoneClient", "[FingerPrint] getFingerPrint success!");
            }

            @Override
            public void onFailure(String msg) {
                Logger2.error("GphoneClient", "[FingerPrint] getFingerPrint failed!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(extra);
    }

    /**
     * Returns without touching any log flag when the options map is empty. Otherwise each flag is
     * read from its key and is false when the key is absent. A present value that is not a Boolean
     * fails the cast, and a null value fails on unboxing.
     */
    private void initLogConfig(Map<String, Object> options, Context ctx) {
        if (CollectionUtils.isEmpty(options)) {
            return;
        }
        boolean isDebug = options.containsKey("is_debug")
                ? ((Boolean) options.get("is_debug")) : false;
        boolean enableCoreLog = options.containsKey("enable_core_log")
                ? ((Boolean) options.get("enable_core_log")) : false;
        boolean enableAudioLog = options.containsKey("enable_audio_log")
                ? ((Boolean) options.get("enable_audio_log")) : false;
        boolean enablePlayerLog = options.containsKey("enable_player_log")
                ? ((Boolean) options.get("enable_player_log")) : false;

        // A stored preference overrides the options: 1 turns all four flags on, 0 turns them all
        // off, and -1 (nothing stored) or any other value keeps the options; for example,
        // is_debug=true with a stored 0 ends with isDebug false.
        int logLevel = SharedPreferencesFactory.get(ctx, "key_support_open_debug_log", -1);
        if (logLevel == 1) {
            enablePlayerLog = true;
            enableCoreLog = true;
            isDebug = true;
            enableAudioLog = true;
        } else if (logLevel == 0) {
            isDebug = false;
            enableAudioLog = false;
            enableCoreLog = false;
            enablePlayerLog = false;
        }

        Log.i("InitHelper", "isDebug--" + isDebug + "--core--" + enableCoreLog + "--audio--"
                + enableAudioLog + "--playerLog--" + enablePlayerLog + "--open_debug_log--"
                + logLevel);
        // Set here, at the start of init9, so later Logger2.isDebug() checks (ImageLoader log
        // level, rethrows in initHttpLogging and setDefaultDefinition) see the final value.
        Logger2.setDebug(isDebug);
        PumaDebugUtils.setDebugFlags(enableAudioLog, enablePlayerLog, enableCoreLog);
        AppConfig2.getProductId.loggingEnabled(true);
    }

    /**
     * Runs the same image loader setup; init9's background job calls this wrapper instead of
     * initImageLoader directly.
     */
    private void initImageLoaderDeferred() {
        initImageLoader();
    }

    /**
     * Called from initModules after the v2 ModuleManager is initialised and before the older
     * manager's init. The player module is registered only when priority is 0. "playrecord" goes
     * to both managers. The download pair goes to the v2 manager when isV2DownloadEnabled holds
     * and to the older one when isDownloadEnabled holds, in both cases only at priority 0.
     */
    private void registerModules() {
        ModuleManager.getInstance().registerModule("pay", PayModule.getInstance());
        // initCollectionModules and the play record module look this one up by name.
        ModuleManager.getInstance().registerModule("collection", CollectionModule.getInstance());
        // fetchFingerPrint at the end of init asks this module for the device fingerprint.
        ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
        // the huge-screen card rows send their ad events through this module
        ads.hugescreen.HugeScreenAdModule.register();
        // the pages that route links ("iqiyi://router/...") open
        app.router.PageRoutes.register();
        // the web pages' host delegate and bridge actions, as the independent web container's start sets them
        webcontainer.WebContainerManager.getInstance().setProvider(new webview.delegate.WebDependentDelegateImpl());
        app.webclient.WebViewCoreBridgeAgent.getInstance().start7();

        // The config is read once here and tested again for the player and the two download
        // branches.
        AppConfig2 appConfig = AppConfig2.getProductId;
        if (appConfig.getPriority() == 0) {
            ModuleManager.getInstance().registerModule("player", PlayerModuleImpl.getInstance());
        }
        org.velreren.video.module.v2.ModuleManager.registerModule("playrecord",
                PlayRecordModule.getInstance());
        // the card rows and the play record module ask this one about the pages' state
        com.galrivan.iv.home.pub.QYPageModule.register();

        if (appConfig.getPriority() == 0 &&
                CashierCallbacks.INSTANCE.getPayCallback().isV2DownloadEnabled()) {
            // Both "download" and "download_service" are registered together, so either both are
            // present on the v2 manager or neither is.
            org.velreren.video.module.v2.ModuleManager.registerModule("download", DownloadModule.getInstance(
                    context));
            org.velreren.video.module.v2.ModuleManager.registerModule("download_service",
                    CubeManager.getInstance());
        }

        // Registered a second time, on the older ModuleManager, whose getPlayRecordModule is what
        // initDatabases and initCollectionModules call.
        ModuleManager.getInstance().registerModule("playrecord",
                PlayRecordModule.getInstance());
        if (appConfig.getPriority() == 0 &&
                CashierCallbacks.INSTANCE.getPayCallback().isDownloadEnabled()) {
            ModuleManager.getInstance().registerModule("download",
                    DownloadModule.getInstance(context));
            ModuleManager.getInstance().registerModule("download_service", CubeManager.getInstance());
        }
    }

    /**
     * Reads the wifi definition preference with 16 as the default and writes 16 only when the
     * result is -1: either the read threw and definition kept its starting -1, or -1 is the stored
     * value. Exceptions from either call are rethrown in debug mode and only printed otherwise.
     */
    private void setDefaultDefinition() {
        int definition = -1;
        try {
            definition = SharedPreferencesFactory.get(context,
                    "default_definition_wifi", 16);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        if (definition == -1) {
            try {
                SharedPreferencesFactory.set(context,
                        "default_definition_wifi", 16);
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * options must be non-null, because options.containsKey is called directly below.
     * initLogConfig accepts an empty map. globalParams may be null and is then skipped. Each step
     * depends on the ones before it: modules must be registered before the databases, collection
     * and fingerprint calls that look them up.
     */
    public void init9(Application application, final Map<String, Object> options,
            Map<String, String> globalParams) {
        // The OAID provider is installed first, before any later step can ask for the device
        // identifier.
        OaidHelper.enabled = true;
        OaidManager.setProvider(new MdidOaidProvider());
        TimerUtil.INSTANCE.logStep(
                "InitHelper  init  start " + AppConfig2.getProductId.getUserAgent());
        // The client version is set before initMonitors reads it back through
        // QyContext.getClientVersion for the crash options.
        QyContext.setClientVersion(AppConfig2.getProductId.getUserAgent());

        // Log flags come first so that every later debug check in this sequence uses them.
        initLogConfig(options, application);
        PlatformUtil.addProvider(new ChannelInfo2());
        AppConstants.param_mkey_phone = AppConfig2.getProductId.getTraceId();
        LicenceHelper.registerPermissionCallbacks();
        DensityUtils.init(application);

        // The network adapter is installed before initHttpLogging starts the HTTP manager.
        initNetwork();
        initHttpLogging();
        TimerUtil.INSTANCE.logStep(
                "initHttpManager end" + AppConfig2.getProductId.getUserAgent());

        // The pingback layer is initialised before the caller's global parameters are added to it.
        PB2Initializer.init(context, options);
        if (globalParams != null) {
            PB2Initializer.addParams(globalParams);
        }

        // 是否加载播放器的so是否异步
        boolean loadSync = false;
        // A present key with a non-boolean value throws on the cast here.
        if (options.containsKey("enable_load_player_sync")) {
            loadSync = (boolean) options.get("enable_load_player_sync");
        }

        // Only when the sync flag is true and priority is 1 is the loader set up on the
        // "initImageLoaderThread" job; in every other case it runs on the calling thread before
        // initModules.
        if (loadSync && AppConfig2.getProductId.getPriority() == 1) {
            JobManagerUtils.postRunnable(new Runnable() {

                @Override
                public void run() {
                    initImageLoaderDeferred();
                }
            }, "initImageLoaderThread");
        } else {
            initImageLoader();
        }
        TimerUtil.INSTANCE.logStep("initImageLoader  loadSync  " + loadSync);

        // Must precede initDatabases, initCollectionModules and fetchFingerPrint, which all send
        // to modules registered here.
        initModules(application);
        PlayerAdapterInstaller.install();
        AppContextHolder.init(application);
        initDatabases();
        initCollectionModules();
        TimerUtil.INSTANCE.logStep("initModules---initPlayRecordAndCollection");

        // Both branches end in PassportInit.init(application); the second goes through
        // initPassport.
        if (AppConfig2.getProductId.getPriority() == 1) {
            PassportInit.init(application);
        } else {
            initPassport(application);
        }

        TimerUtil.INSTANCE.logStep("PassportInit");

        // The player is started here only when "direct_init_player" is true; a missing key, or
        // false, skips initPlayer entirely.
        if (options.containsKey("direct_init_player")
                && (boolean) options.get("direct_init_player")) {
            initPlayer(application, options);
        }
        StatisticsInit.init(application);
        initMonitors(application);
        TimerUtil.INSTANCE.logStep("initNecessaryForPlayerSync--AppLaunchPingBack");
        ErrorCodeManager.initErrorCodes(application);

        // Requests the switches with a null callback, so nothing here is told when they arrive.
        setPingbackListener(null);
        fetchFingerPrint(application);

        // a start after the licence was confirmed is a real start; a first install waits for it
        if (LicenceHelper.isLicenceConfirmed()) {
            AppConfig2.getProductId.setRealInit(true);
        }
        // The normal launch pingback is the last step, after the real-init flag is settled.
        AppLaunchPingback.deliverNormalLaunch(0);
        TimerUtil.INSTANCE.logStep("InitHelper  init  end");
    }

    /**
     * The crash reporter's Java crash handler and the main-thread block monitor, on one
     * CrashOptions: without a SIGQUIT handler the monitor watches the main looper's messages.
     */
    private void initMonitors(Application application) {
        // Java crash capture on, SIGQUIT off, log level 1; the crash handler and the block monitor
        // share this one options object.
        CrashOptions crashOptions = new CrashOptionsBuilder()
                .setAppVersion(QyContext.getClientVersion(application))
                .setEnableJavaCrash(true)
                .setLogLevel(1)
                .setEnableSigquit(false)
                .build();
        AppCrashHandler.getInstance().init(application, crashOptions);
        // The monitor is keyed to the current process name, so each process that runs init9 starts
        // its own.
        BlockMonitor.getInstance().start(application, QyContext.getCurrentProcessName(application), crashOptions);
    }

    /**
     * Requires the play record module from initModules. It sends actions 209 and then 205 to that
     * module, each with the context. Several helpers are constructed here and not kept.
     */
    public void initDatabases() {
        new DatabaseCompatHelper(context);
        QiyiContentProvider.packageName = context.getPackageName();
        ICommunication playRecord = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean playRecordExBean = PlayRecordExBean
                .obtain(209);
        playRecordExBean.mContext = context;
        playRecord.sendDataToModule(playRecordExBean);
        PlayRecordExBean initController = PlayRecordExBean.obtain(205);
        initController.mContext = context;
        playRecord.sendDataToModule(initController);
        new ErrorCodeStore(context);
        ConsistencyDataOperator.getInstance(context);
        LegacyDownloadOperator.getInstance().ensureOperator();
        PassportInit.initDB(context);
        new DatabaseHelper(context);
    }

    public void initHttpLogging() {
        // At priority 1 the HTTP manager gets QyContext's app context; otherwise it gets the
        // helper's context.
        OkHttpRequestAdapter.initHttpManager(AppConfig2.getProductId.getPriority() == 1 ? QyContext.getAppContext() : context);
        // Silences Apache HTTP wire and header logging through java.util.logging and
        // commons-logging system properties, and logs how many milliseconds that took.
        try {
            long cs = System.currentTimeMillis();
            Logger.getLogger("org.apache.http.wire").setLevel(Level.OFF);
            Logger.getLogger("org.apache.http.headers").setLevel(Level.OFF);
            System.setProperty("org.apache.commons.logging.Log",
                    "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "false");
            System.setProperty(
                    "org.apache.commons.logging.simplelog.log.httpclient.wire", "ERROR");
            System.setProperty(
                    "org.apache.commons.logging.simplelog.log.org.apache.http", "ERROR");
            System.setProperty(
                    "org.apache.commons.logging.simplelog.log.org.apache.http.headers",
                    "ERROR");
            Logger2.log(
                    "HttpManager", "disable httpclient log takes: ",
                    (System.currentTimeMillis() - cs));
        } catch (Throwable e) {
            e.printStackTrace();
            if (Logger2.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        org.velreren.context.utils.CommonParams.setAppInfoProvider(new AppInfoProvider());
        // Network logging follows the debug flag that initLogConfig set.
        org.velreren.net.NetLog.setDebug(Logger2.isDebug());
    }

    /**
     * Builds the Fresco-based loader config and installs it with ImageLoader.init. Requests go
     * over OkHttp with the DNS resolver from net.zalrorix, RGB_565 bitmaps, downsampling and
     * resizing. The memory ratio is 1/160.
     */
    public void initImageLoader() {
        ImageLoader
                .setLogLevel(Logger2.isDebug() ? Log.DEBUG : Log.ERROR);
        SSLSocketFactory sslSocketFactory = null;
        // The certificate comes from the raw resource StyleIds.style_default. If opening it or
        // building the factory fails, sslSocketFactory stays null and the loader is still built,
        // only without it.
        try {
            InputStream icertificate = context.getResources().openRawResource(
                    StyleIds.style_default);
            InputStream[] certificates = new InputStream[]{icertificate};
            //With Certificate
            sslSocketFactory = CertificateUtils.getSslSocketFactory(certificates, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("IQIYI_SDK", "imageLoader certificate get failed");
        }
        DnsResolver dnsResolver = new DnsResolver(context,
                new NetworkExceptionListener());

        // Limit of 40 * ByteConstants.MB, that is 40 MB, in "imagepipeline_cache" under the app
        // cache directory.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(QyContext.getAppContext()).setBaseDirectoryPath(
                QyContext.getAppContext().getApplicationContext().getCacheDir()).setBaseDirectoryName(
                "imagepipeline_cache").setMaxCacheSize(40 * ByteConstants.MB).build();

        // The request limit comes from dnsResolver.getCount(), and the resolver's event listener
        // is attached to the loader.
        ImageLoaderConfig imageConfig = new ImageLoaderConfig.Builder(context).setUseOkHttp(true)
                .setSslSocketFactory(sslSocketFactory).setDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context).setMaxCacheSize(10 * ByteConstants.MB).build()).setDebug(false).setDns(
                        dnsResolver).setBitmapConfig(Bitmap.Config.RGB_565).setDownsampleEnabled(true).setResizeEnabled(true).setMemoryRatio(1.0f / 160).setEventListener(
                        dnsResolver.getEventListener()).setMaxRequests(dnsResolver.getCount()).setDiskCacheConfig(
                        diskCacheConfig).setPoolFactory(new BitmapPoolFactory(PoolConfig.newBuilder().build()))
                .setSoLoaderEnabled(DeviceFeatures.needsSoLoader()).setConfigCallback(new ImageLoaderConfig.ConfigCallback() {

                    @Override
                    public boolean isNetworkAvailable() {
                        return NetWorkTypeUtils.isNetAvailable(QyContext.getAppContext());
                    }

                    @Override
                    public Map<String, Object> getParams() {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // The return value is not used; the network type put into the map below
                        // comes from a separate call.
                        NetWorkTypeUtils.getNetworkStatusFor4G(context);
                        // net type
                        params.put(
                                "NetType",
                                NetWorkTypeUtils.getNetworkType(QyContext.getAppContext()));
                        // domain name replace map
                        params.put("domain", Collections.emptyMap());
                        // https 替换的 domain map
                        params.put("https_replace_list", DomainReplacer.getDomainMap());
                        params.put("https_replace_ssl_list", DomainReplacer.getSslMap());

                        return params;
                    }

                    @Override
                    public HttpUrl convertUrl(HttpUrl httpUrl) {
                        // In debug mode the scheme is simply switched to https and UrlConvertor's
                        // conversion is skipped.
                        if (UrlConvertor.isDebugMode()) {
                            return httpUrl.newBuilder().scheme("https").build();
                        }
                        return UrlConvertor.convertHttpUrl(httpUrl);
                    }
                }).build();

        ImageLoader.init(imageConfig);
    }

    /**
     * Order matters: Cable is set up with QyContext's app context, or with app when that is null.
     * Then the v2 manager is initialised, the modules are registered, and the older manager gets
     * its lifecycle hook, init and global context.
     */
    public void initModules(Application app) {
        String appContextClassName = context.getPackageName();
        CableBootstrap.initCable(org.velreren.context.QyContext.getAppContext() != null ? org.velreren.context.QyContext.getAppContext() : app);
        ModuleManager.getInstance().setUseEventMetroForBiz(false);
        org.velreren.video.module.v2.ModuleManager.init(context, appContextClassName);
        registerModules();

        ModuleManager.getInstance().registerLifecycle(app);
        ModuleManager.getInstance().init(app, appContextClassName, true, 5, false);
        ModuleManager.getInstance().setGlobalContext(context, true);
    }

    /**
     * Turns the options into AppConfig2 values and player preferences, then builds a PlayerConfig
     * and hands it to QYAppFacede. Missing keys fall back as follows: SUPPORT_DOLBY_8 is false,
     * SUPPORT_DOLBY is 0, set_zqyh_support is 0, and resume play, audio focus and network control
     * are true. Present values must have the cast type.
     */
    public void initPlayer(Application application, Map<String, Object> options) {
        Log.i("InitHelper", "initPlayer");

        String ndk = AppConfig2.getProductId.getNdkVersion();
        boolean loginStatus;
        // The URL-encoded device name is written only when a last device type is already stored
        // and non-empty.
        if (!TextUtils.isEmpty(PassportPrefs.getLastUserDeviceType())) {
            PassportPrefs.setLastUserDeviceType(URLEncoder.encode(DeviceUtil.getDeviceName()));
        }
        loginStatus = options.containsKey("SUPPORT_DOLBY_8")
                ? (boolean) options.get("SUPPORT_DOLBY_8") : false;
        app.config.AppConfig2.INSTANCE.setLoggedIn(loginStatus);
        AppConfig2.getProductId.heartbeatInterval(
                options.containsKey("SUPPORT_DOLBY")
                        ? (((boolean) options.get("SUPPORT_DOLBY")) ? 1 : 0) : 0);
        AppConfig2.getProductId.sampleRate(options.containsKey("set_zqyh_support")
                ? (int) options.get("set_zqyh_support") : 0);
        // 是否不支持续播
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_resume_play",
                options.containsKey("enable_resume_play")
                        ? (boolean) options.get("enable_resume_play") : true);
        // 是否禁用了续看 默认支持
        if (options.containsKey("enable_resume_seek_play")) {
            // A missing "enable_resume_seek_play" key counts as 1, the same as true.
            AppConfig2.getProductId.appKey(((boolean) options.get("enable_resume_seek_play"))
                    ? 1 : 0);
        } else {
            AppConfig2.getProductId.appKey(1);
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_audio_focus_control",
                options.containsKey("enable_control_audio_focus")
                        ? (boolean) options.get("enable_control_audio_focus") : true);
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_edr",
                AppConfig2.getProductId.getConnectTimeout());
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_network_control",
                options.containsKey("enable_network_control")
                        ? (boolean) options.get("enable_network_control") : true);
        // At priority 1 the value comes from getPollInterval; otherwise it copies the stored
        // "IS_SUPPORT_YUEYIN" preference, which defaults to 0.
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_yueyin_5_1",
                AppConfig2.getProductId.getPriority() == 1
                        ? AppConfig2.getProductId.getPollInterval() : SharedPreferencesFactory.get(
                                QyContext.getAppContext(), "IS_SUPPORT_YUEYIN", 0));
        // 多语轨支持
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "set_support_multi_speakers", 1);
        setDefaultDefinition();
        // Starts true and takes the option's value when present; priority 0 forces it back to
        // true. For example, priority 1 with the option false leaves it false, which also opens
        // the Puma log at the end.
        boolean asyncLoad = true;
        if (options.containsKey("enable_load_player_sync")) {
            asyncLoad = (boolean) options.get("enable_load_player_sync");
        }
        if (AppConfig2.getProductId.getPriority() == 0) {
            asyncLoad = true;
        }
        PlayerContext.getInstance().setClientType(
                com.norvabex.cupid.constant.Client.CLIENT_A71_GENERAL.value());
        final PlayerConfig.Builder builder = new PlayerConfig.Builder().setAppId(
                IQIYIClientType.CLIENT_CAR.getValue()).setCacheSize(
                CupidClientType.CLIENT_TYPE_GPAD.value()).setEnableBackground(
                true).setEnableBigCore(true).setEnableStats(true).setAsyncLoad(
                asyncLoad).setEnableUpdateCheck(true);
        // Without a library directory the builder is left without the path map.
        if (null != soDirectory && !StringUtils.isEmpty(soDirectory)) {
            builder.setHeaders(buildSoPathMap());
        }
        // "ndk32" enables the video cache and "ndk64" enables Cupid; any other non-empty value
        // sets neither. An empty value throws in debug mode and is ignored otherwise.
        if (!StringUtils.isEmpty(ndk)) {
            if (ndk.equals("ndk32")) {
                builder.setEnableVideoCache(true);
            } else if (ndk.equals("ndk64")) {
                builder.setEnableCupid(true);
            }
        } else {
            if (Logger2.isDebug()) {
                throw new RuntimeException(
                        "must call IVSDKConstans.INSTANCE.setNDK_V() in Application to set player so bit ");
            }
        }
        final PlayerConfig config = builder.build();
        QYAppFacede.getInstance().initAppForQiyi(application, context, config);
        // On the "gpsGetThread" job: fetches error codes, sends the default launch pingback and
        // stores WebView's default user agent under "user_agent".
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                AppLaunchPingback2.fetchErrorCodes(context);
                AppLaunchPingback2.sendDefault(0, "",
                        context, true);
                SharedPreferencesFactory.set(QyContext.getAppContext(),
                        "user_agent", WebSettings.getDefaultUserAgent(QyContext.getAppContext()));
            }
        }, "gpsGetThread");

        // The Puma log is opened only when loading is not asynchronous.
        if (!asyncLoad) {
            PumaDebugUtils.openPumaLog();
        }

    }

    public void initNetwork() {
        // init9 calls this before initHttpLogging, so the HTTP manager starts with this adapter in
        // place.
        com.velreren.net.adapter.NetAdapterManager.getInstance().setAdapter(new QiyiHttpAdapter()).init(context);
    }

    public void initPassport(Application application) {
        PassportInit.init(application);
    }

    /**
     * Copies the ad SDK version into the player kernel config, then sends collection action 208
     * and play record action 210, each with the context; both modules must already be registered.
     */
    public void initCollectionModules() {

        DLController.getInstance().getKernelConfig().adSdkVersion = AdsClient.getSDKVersion();
        ModuleManager.getInstance().getCollectionModule().sendDataToModule(
                CollectionExBean.obtain(208, context));
        ModuleManager.getInstance().getPlayRecordModule().sendDataToModule(PlayRecordExBean
                .obtain(210, context));
    }

    /**
     * Passes the listener straight to FusionSwitchHelper.requestSwitches; init9 passes null.
     */
    public void setPingbackListener(SwitchCallback l) {
        FusionSwitchHelper.requestSwitches(l);
    }
}
