package playerstate;

import android.content.Context;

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
}
