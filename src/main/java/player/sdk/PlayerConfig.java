/*
 * Carries the options a player app reads at construction and init, built once through Builder and
 * read through getters. Builder fields start at their defaults, with video cache and default core
 * on, log level -1 and extraKey empty. build() copies every field into a new config, so later
 * Builder changes do not reach configs already built. The headers map is stored by reference
 * rather than copied.
 */
package player.sdk;

import java.util.Map;

public final class PlayerConfig {
    private final boolean enableBackground;
    /**
     * Read by shouldInitStats: the base class inits stats only when this is true, and SdkPlayerApp
     * and ShellPluginApp also do so when config is null.
     */
    private final boolean debug;
    /**
     * SdkPlayerApp compares this with the CLIENT_NERVI client type value to decide whether to
     * register extra libraries.
     */
    private final int appId;
    private final String clientName;
    /**
     * Passed to LibLoadThread as the value given to setOnlyUseSimpleCore.
     */
    private final boolean enableUpdate;
    private final boolean enableStats;
    private final boolean enableCupid;
    private final boolean enableAd;
    private final boolean enableVideoCache;
    /**
     * When true, PlayerAppBase.initLibConfig calls LibFileNames.checkLibUpdate.
     */
    private final boolean enableUpdateCheck;
    private final boolean enableBigCore;
    private final boolean enableLive;
    private final boolean enableP2p;
    private final boolean enableLog;
    /**
     * Handed to the kernel config by SdkPlayerApp and ShellPluginApp; may be null, since Builder
     * starts it as null.
     */
    private final Map<String, String> headers;
    /**
     * SdkPlayerApp registers a platform code provider and sets the business user fields only when
     * these strings are non-empty.
     */
    private final String platformCode;
    private final String businessUser;
    private final String businessUserHcdn;
    /**
     * Zero means keep the PlayerContext default; see PlayerAppBase.
     */
    private final int bufferSize;
    private final int cacheSize;
    /**
     * 是否使用默认core
     */
    private boolean useDefaultCore;
    private String userAgent;
    private final String mkey;
    private String extraKey;
    /**
     * -1 means leave the PlayerContext log level alone.
     */
    private int logLevel;
    /**
     * PluginPlayerApp starts LibLoadThread on its own thread when this is true and loads inline
     * otherwise.
     */
    private boolean asyncLoad;

    private PlayerConfig(Builder builder) {
        this.enableBackground = builder.enableBackground;
        this.debug = builder.debug;
        this.appId = builder.appId;
        this.clientName = builder.clientName;
        this.enableUpdate = builder.enableUpdate;
        this.enableStats = builder.enableStats;
        this.enableCupid = builder.enableCupid;
        this.enableAd = builder.enableAd;
        this.enableVideoCache = builder.enableVideoCache;
        this.enableUpdateCheck = builder.enableUpdateCheck;
        this.enableBigCore = builder.enableBigCore;
        this.enableLive = builder.enableLive;
        this.enableP2p = builder.enableP2p;
        this.enableLog = builder.enableLog;
        this.headers = builder.headers;
        this.platformCode = builder.platformCode;
        this.businessUser = builder.businessUser;
        this.businessUserHcdn = builder.businessUserHcdn;
        this.bufferSize = builder.bufferSize;
        this.cacheSize = builder.cacheSize;
        this.useDefaultCore = builder.useDefaultCore;
        this.userAgent = builder.userAgent;
        this.mkey = builder.mkey;
        this.extraKey = builder.extraKey;
        this.logLevel = builder.logLevel;
        this.asyncLoad = builder.asyncLoad;
    }

    public int getAppId() {
        return appId;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public String getBusinessUser() {
        return businessUser;
    }

    public String getBusinessUserHcdn() {
        return businessUserHcdn;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getClientName() {
        return clientName;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getMkey() {
        return mkey;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isUseDefaultCore() {
        return useDefaultCore;
    }

    public boolean isEnableStats() {
        return enableStats;
    }

    @Deprecated
    public boolean isLegacyMode() {
        return false;
    }

    public boolean isEnableAd() {
        return enableAd;
    }

    public boolean isEnableP2p() {
        return enableP2p;
    }

    public boolean isEnableLive() {
        return enableLive;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnableBigCore() {
        return enableBigCore;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAsyncLoad() {
        return asyncLoad;
    }

    public boolean isEnableUpdate() {
        return enableUpdate;
    }

    public boolean isEnableCupid() {
        return enableCupid;
    }

    public boolean isEnableVideoCache() {
        return enableVideoCache;
    }

    public boolean isEnableUpdateCheck() {
        return enableUpdateCheck;
    }

    public static final class Builder {

        /**
         * appId and clientName are public and can be assigned directly; the other fields change
         * only through the setters below, so one with no setter keeps its starting value.
         */
        public int appId;
        public String clientName;
        private boolean enableBackground;
        private boolean debug;
        private boolean enableUpdate;
        private boolean enableStats;
        private boolean enableCupid;
        private boolean enableAd;
        /**
         * On by default, as are useDefaultCore and enableDefaults; the other boolean flags start
         * false.
         */
        private boolean enableVideoCache = true;
        private boolean enableUpdateCheck;
        private boolean enableBigCore;
        private boolean enableLive;
        private boolean enableP2p;
        private boolean enableLog;
        private Map<String, String> headers;
        private String platformCode;
        private String businessUser;
        private String businessUserHcdn;
        private int bufferSize;
        private int cacheSize;
        private boolean useDefaultCore = true;
        private String userAgent;
        private String mkey;
        private String extraKey = "";
        /**
         * -1 is the value PlayerAppBase treats as unset.
         */
        private int logLevel = -1;
        private boolean asyncLoad;
        private boolean enableTrace;
        private boolean enableDefaults = true;

        /**
         * Keeps the given map itself, so later changes to it show through in every config built
         * from this Builder after the call.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setEnableBigCore(boolean enableBigCore) {
            this.enableBigCore = enableBigCore;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAsyncLoad(boolean asyncLoad) {
            this.asyncLoad = asyncLoad;
            return this;
        }

        public Builder setEnableCupid(boolean enableCupid) {
            this.enableCupid = enableCupid;
            return this;
        }

        public Builder setEnableVideoCache(boolean enableVideoCache) {
            this.enableVideoCache = enableVideoCache;
            return this;
        }

        public Builder setEnableUpdateCheck(boolean enableUpdateCheck) {
            this.enableUpdateCheck = enableUpdateCheck;
            return this;
        }

        public Builder setEnableStats(boolean enableStats) {
            this.enableStats = enableStats;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * Each call makes a new config from the current field values, and the Builder can be
         * reused.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
