package playerstate;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.strategy.IQIYIClientType;

/**
 * Process-wide player settings. The player SDK start-up code (PlayerAppBase, SdkPlayerApp) fills
 * it from the PlayerConfig it is given; request builders, ad tools and the video view read it.
 * Every value starts at the plain default of its type (client type BASELINE) until set.
 */
public final class PlayerContext {

    /** Platform type sent with play requests; {@link #getValue()} is what goes on the wire. */
    public static final class PlatformType {
        private final int value;

        public PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final PlayerContext INSTANCE = new PlayerContext();

    /** Package name of the app that hosts the player SDK; empty until the host sets it. */
    public static volatile String sdkPackageName = "";

    /**
     * Native library paths the host sets from outside, by library name; the big-core loader lays
     * them over the paths it found itself before it hands the map to the core.
     */
    public final Map<String, String> outerSoPathMap = new ConcurrentHashMap<>();

    private volatile IQIYIClientType clientType = IQIYIClientType.BASELINE;
    private volatile PlatformType platformType = new PlatformType(0);
    private volatile boolean liteSdk;
    private volatile String playerId = "";
    private volatile boolean coldStartPlay;
    private volatile boolean playerPoolEnabled;
    private volatile int appId;
    private volatile int bufferSize;
    private volatile int cacheSize;
    private volatile boolean enableAd;
    private volatile boolean enableCupid;
    private volatile boolean enableP2p;
    private volatile boolean enableUpdateCheck;
    private volatile boolean enableVideoCache;
    private volatile int forWho;
    private volatile int logLevel;
    private volatile String mkey = "";
    private volatile int playMode;
    private volatile boolean skipCoreLoad;
    private volatile boolean statsEnabled;
    private volatile boolean fullAbiFilter;
    private volatile boolean padAbiFilter;
    private volatile boolean loadTimeTraceEnabled;
    private volatile int client;
    private volatile int cupidClientType;
    private volatile boolean lazyLoadEnabled;
    private volatile boolean simpleStartup;
    private volatile boolean simpleCoreMode;
    private volatile boolean fullCoreEnabled;
    private volatile boolean fullKernelPathSet;
    private volatile boolean newKernelAvailable;
    private volatile boolean updatingInOtherProcess;
    private volatile boolean soPathCheckDisabled;
    private volatile boolean cubeOptional;
    private volatile boolean downloadBlocked;
    private volatile boolean skipEnabled;
    private Handler workerHandler;

    private PlayerContext() {
    }

    public static PlayerContext getInstance() {
        return INSTANCE;
    }

    public IQIYIClientType getClientType() {
        return clientType;
    }

    public void setClientType(IQIYIClientType clientType) {
        this.clientType = clientType == null ? IQIYIClientType.BASELINE : clientType;
    }

    /**
     * The client type by its numeric value; an unknown value gives BASELINE.
     */
    public void setClientType(int value) {
        setClientType(IQIYIClientType.getClientType(value));
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = new PlatformType(platformType);
    }

    public boolean isLiteSdk() {
        return liteSdk;
    }

    public void setLiteSdk(boolean liteSdk) {
        this.liteSdk = liteSdk;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId == null ? "" : playerId;
    }

    /** True while the first play after a cold start of the app is going on. */
    public boolean isColdStartPlay() {
        return coldStartPlay;
    }

    public void setColdStartPlay(boolean coldStartPlay) {
        this.coldStartPlay = coldStartPlay;
    }

    public boolean isPlayerPoolEnabled() {
        return playerPoolEnabled;
    }

    public void setPlayerPoolEnabled(boolean playerPoolEnabled) {
        this.playerPoolEnabled = playerPoolEnabled;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public boolean isEnableAd() {
        return enableAd;
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }

    public boolean isEnableCupid() {
        return enableCupid;
    }

    public void setEnableCupid(boolean enableCupid) {
        this.enableCupid = enableCupid;
    }

    public boolean isEnableP2p() {
        return enableP2p;
    }

    public void setEnableP2p(boolean enableP2p) {
        this.enableP2p = enableP2p;
    }

    public boolean isEnableUpdateCheck() {
        return enableUpdateCheck;
    }

    public void setEnableUpdateCheck(boolean enableUpdateCheck) {
        this.enableUpdateCheck = enableUpdateCheck;
    }

    public boolean isEnableVideoCache() {
        return enableVideoCache;
    }

    public void setEnableVideoCache(boolean enableVideoCache) {
        this.enableVideoCache = enableVideoCache;
    }

    public int getForWho() {
        return forWho;
    }

    public void setForWho(int forWho) {
        this.forWho = forWho;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getMkey() {
        return mkey;
    }

    public void setMkey(String mkey) {
        this.mkey = mkey == null ? "" : mkey;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isSkipCoreLoad() {
        return skipCoreLoad;
    }

    public void setSkipCoreLoad(boolean skipCoreLoad) {
        this.skipCoreLoad = skipCoreLoad;
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public boolean isFullAbiFilter() {
        return fullAbiFilter;
    }

    public void setFullAbiFilter(boolean fullAbiFilter) {
        this.fullAbiFilter = fullAbiFilter;
    }

    public boolean isPadAbiFilter() {
        return padAbiFilter;
    }

    public void setPadAbiFilter(boolean padAbiFilter) {
        this.padAbiFilter = padAbiFilter;
    }

    public boolean isLoadTimeTraceEnabled() {
        return loadTimeTraceEnabled;
    }

    public void setLoadTimeTraceEnabled(boolean loadTimeTraceEnabled) {
        this.loadTimeTraceEnabled = loadTimeTraceEnabled;
    }

    /**
     * ABI filter passed with kernel updates, by the same rule the play-url request uses: 2 with
     * the full filter on, else 0; on a pad (smallest screen width of 600dp or more) the pad
     * filter, when on, makes it 1.
     */
    public int getInfo(Context context) {
        int abiFilter = fullAbiFilter ? 2 : 0;
        if (context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            abiFilter = padAbiFilter ? 1 : abiFilter;
        }
        return abiFilter;
    }

    /** Same ABI filter as {@link #getInfo(Context)}; the kernel download request sends it. */
    public int getDownloadPolicy(Context context) {
        return getInfo(context);
    }

    /** Same ABI filter as {@link #getInfo(Context)}; the init-login kernel update sends it. */
    public int getContext(Context context) {
        return getInfo(context);
    }

    /** Whether the pad ABI filter is on; a tablet then asks for kernel libraries of filter 1. */
    public boolean isAbiFilterEnabled() {
        return padAbiFilter;
    }

    /** Same client type as {@link #getClientType()}, for the Cupid and core client mapping. */
    public IQIYIClientType getQiyiClientType() {
        return clientType;
    }

    /** Core client id the host configured; 0 lets the loader derive it from the client type. */
    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    /** Cupid client type the host configured; 0 or less lets the loader derive it. */
    public int getCupidClientType() {
        return cupidClientType;
    }

    public void setCupidClientType(int cupidClientType) {
        this.cupidClientType = cupidClientType;
    }

    /**
     * The platform type also stands for the screen type that ad pingbacks report; see
     * {@link #getPlatformType()}.
     */
    public PlatformType getScreenType() {
        return platformType;
    }

    /** Play mode under the name the content ad views use; in mode 2 ad clicks are ignored. */
    public int getState() {
        return playMode;
    }

    /** Play mode under the name the overlay ad view uses; in mode 2 its image takes no clicks. */
    public int getFromType() {
        return playMode;
    }

    /**
     * Whether the cold-start play loads Cupid and Cube lazily: the big core then leaves them and
     * the HCDN set-up until the first play has started.
     */
    public boolean isLazyLoadEnabled() {
        return lazyLoadEnabled;
    }

    public void setLazyLoadEnabled(boolean lazyLoadEnabled) {
        this.lazyLoadEnabled = lazyLoadEnabled;
    }

    /**
     * Called once Cupid, left out on a lazy cold start, is loaded and valid: the cold-start play
     * no longer waits on it.
     */
    public void onCupidLoaded() {
        coldStartPlay = false;
    }

    /** Whether the simplified start-up is on (Cupid is told it starts in cold-start mode). */
    public boolean isSimpleStartup() {
        return simpleStartup;
    }

    /** Same flag as {@link #isSimpleStartup()}, under the name the HCDN parameters use. */
    public boolean isSimplifyStartup() {
        return simpleStartup;
    }

    public void setSimpleStartup(boolean simpleStartup) {
        this.simpleStartup = simpleStartup;
    }

    /** Whether the player uses the simple (system) core only, with no big-core download. */
    public boolean isSimpleCoreMode() {
        return simpleCoreMode;
    }

    public void setSimpleCoreMode(boolean simpleCoreMode) {
        this.simpleCoreMode = simpleCoreMode;
    }

    /** Whether a reload of the libraries forces a fresh check of the full core. */
    public boolean isFullCoreEnabled() {
        return fullCoreEnabled;
    }

    public void setFullCoreEnabled(boolean fullCoreEnabled) {
        this.fullCoreEnabled = fullCoreEnabled;
    }

    /**
     * Whether the host already set the full kernel's library path; the library manager then
     * neither writes the path itself nor deletes the last kernel.
     */
    public boolean isFullKernelPathSet() {
        return fullKernelPathSet;
    }

    public void setFullKernelPathSet(boolean fullKernelPathSet) {
        this.fullKernelPathSet = fullKernelPathSet;
    }

    /** Whether the library manager keeps its kernel config in the newer config store. */
    public boolean isNewKernelAvailable() {
        return newKernelAvailable;
    }

    public void setNewKernelAvailable(boolean newKernelAvailable) {
        this.newKernelAvailable = newKernelAvailable;
    }

    /** Whether another process updates the kernel libraries; this one then downloads none. */
    public boolean isUpdatingInOtherProcess() {
        return updatingInOtherProcess;
    }

    public void setUpdatingInOtherProcess(boolean updatingInOtherProcess) {
        this.updatingInOtherProcess = updatingInOtherProcess;
    }

    /** Whether the core should not refresh its library path map to look for newer libraries. */
    public boolean isSoPathCheckDisabled() {
        return soPathCheckDisabled;
    }

    public void setSoPathCheckDisabled(boolean soPathCheckDisabled) {
        this.soPathCheckDisabled = soPathCheckDisabled;
    }

    /** Whether the Cube library may be missing from the app's own native libraries. */
    public boolean isCubeOptional() {
        return cubeOptional;
    }

    public void setCubeOptional(boolean cubeOptional) {
        this.cubeOptional = cubeOptional;
    }

    /**
     * Whether the host keeps the kernel download to itself; the Wi-Fi-only rule of the player's
     * own download is then lifted.
     */
    public boolean isDownloadBlocked() {
        return downloadBlocked;
    }

    public void setDownloadBlocked(boolean downloadBlocked) {
        this.downloadBlocked = downloadBlocked;
    }

    /** Whether roll ads offer the skip text while the device is online. */
    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    /** Same flag as {@link #isSkipEnabled()}, under the name the newer roll ad view uses. */
    public boolean isEnabled() {
        return skipEnabled;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    /**
     * Handler of the player's worker thread, one per process, started on first use; task
     * schedulers post their background work here.
     */
    public synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("PlayerContext-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
