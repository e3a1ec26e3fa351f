/*
 * Holds crash-reporting settings that the constructor fills in one pass from a
 * CrashOptionsBuilder's getters; callers then read them through getters. CrashOptionsBuilder.build
 * is the usual way in: it supplies a DefaultCrashCallback when none is set and then calls this
 * constructor. Calling the public constructor directly skips that step, so getCrashCallback can
 * then return null. After construction only userId can change, through setUserId, and every other
 * field keeps the value read at construction. Defaults therefore come from the builder's
 * initializers, for example 50 for getMaxTraces and true for isEnableSigquit.
 */
package app.crash;


public class CrashOptions {
    private String abi;
    private String appId;
    private String appVersion;
    private String buildType;
    private String channel;
    private String crashTag;
    private CrashCallback crashCallback;
    private boolean debug;
    private String deviceModel;
    private boolean enableAnr;
    private boolean enableDumpFds;
    private boolean enableDumpMemory;
    private boolean enableDumpMaps;
    private boolean enableDumpThreads;
    private boolean enableJavaCrash;
    private boolean enableLogcat;
    private boolean enableNativeDump;
    private boolean enableSigquit;
    private boolean enableTombstone;
    private boolean enableUploadOnly;
    private String[] extraFiles;
    private String customHeader;
    private String dumpPath;
    private String extraInfo = "";
    private String jsonConfig;
    private int maxRetries;
    private int maxMaps;
    private int maxOpenFiles;
    private int maxRestarts;
    private int maxStacks;
    private int maxTraces;
    private CrashCallback nativeCallback;
    private String osVersion;
    private String netType;
    private String processName;
    @Deprecated
    private int maxLogFiles;
    @Deprecated
    private String legacyTag;
    @Deprecated
    private String legacyDumpPath;
    private String outputDir;
    private String logPrefix;
    private String logSuffix;
    private String sdkVersion;
    private String signature = "";
    private int threadCount;
    private String userId;
    private String versionName;
    private String buildId;

    /**
     * The only mutator: later getUserId calls see the new value, while the builder and all other
     * fields stay untouched.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Taken from the builder as is; build() supplies no default for it, so it is null unless the
     * builder held one.
     */
    public CrashCallback getNativeCallback() {
        return this.nativeCallback;
    }

    /**
     * The empty initializer is always replaced by the constructor, so this returns the builder's
     * signature, which is empty by default.
     */
    public String getSignature() {
        return this.signature;
    }

    /**
     * Reads the builder's getters once and keeps no reference to the builder, so later builder
     * changes do not reach this object. Shared references are the exception: the callbacks and the
     * extraFiles array are the same objects.
     */
    public CrashOptions(CrashOptionsBuilder builder) {
        this.appVersion = builder.getAppVersion();
        this.appId = builder.getAppId();
        this.versionName = builder.getVersionName();
        this.channel = builder.getChannel();
        this.sdkVersion = builder.getDeviceModel();
        this.buildType = builder.getProcessName();
        this.userId = builder.getAbi();
        this.deviceModel = builder.getSdkVersion();
        this.osVersion = builder.getUserId();
        this.enableTombstone = builder.isEnableTombstone();
        this.crashCallback = builder.getCallback();
        this.nativeCallback = builder.getNativeCallback();
        this.enableNativeDump = builder.isEnableCustom();
        this.maxRestarts = builder.getMaxRestarts();
        this.maxTraces = builder.getMaxDumpCount();
        this.enableDumpMaps = builder.isEnableDumpMaps();
        this.enableDumpFds = builder.isEnableLogcat();
        this.enableJavaCrash = builder.isEnableDumpFds();
        this.crashTag = builder.getCrashTag();
        this.signature = builder.getSignature();
        this.extraInfo = builder.getExtraInfo();
        this.enableLogcat = builder.isEnableNativeDump();
        this.debug = builder.isEnableJavaCrash();
        // Both log affixes are fixed to empty strings here rather than read from the builder.
        this.logPrefix = "";
        this.logSuffix = "";
        this.outputDir = builder.getOsVersion();
        this.buildId = builder.getReportUrl();
        this.netType = builder.getNetType();
        this.dumpPath = builder.getOutputDir();
        this.abi = builder.getAbiName();
        this.customHeader = builder.getCustomHeader();
        this.processName = builder.getProcessName2();
        this.maxLogFiles = builder.getMaxLogFiles();
        this.legacyTag = builder.getLegacyTag();
        this.legacyDumpPath = builder.getLegacyDumpPath();
        this.threadCount = builder.getLogLevel();
        this.enableSigquit = builder.isEnableSigquit();
        this.maxStacks = builder.getMaxStacks();
        this.maxMaps = builder.getMaxMaps();
        this.maxOpenFiles = builder.getMaxOpenFiles();
        this.jsonConfig = builder.getJsonConfig();
        this.enableAnr = builder.isEnableAnr();
        this.enableDumpThreads = builder.isEnableFdDump();
        this.enableDumpMemory = builder.isEnableDumpThreads();
        this.maxRetries = builder.getMaxTombstones();
        this.extraFiles = builder.getExtraFiles();
        this.enableUploadOnly = builder.isEnableUploadOnly();
    }

    /**
     * Empty string by the builder's default, not null.
     */
    public String getCustomHeader() {
        return this.customHeader;
    }

    /**
     * Read from the builder's outputDir, which starts as an empty string.
     */
    public String getDumpPath() {
        return this.dumpPath;
    }

    public String getOutputDir() {
        return this.outputDir;
    }

    public int getMaxOpenFiles() {
        return this.maxOpenFiles;
    }

    /**
     * The builder's default is a JSON object whose qyid key holds an empty array.
     */
    public String getJsonConfig() {
        return this.jsonConfig;
    }

    /**
     * Holds the builder's logLevel unchanged; it is 0 unless setLogLevel was called with another
     * value.
     */
    public int getThreadCount() {
        return this.threadCount;
    }

    public int getMaxStacks() {
        return this.maxStacks;
    }

    public int getMaxMaps() {
        return this.maxMaps;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public CrashCallback getCrashCallback() {
        return this.crashCallback;
    }

    public int getMaxTraces() {
        return this.maxTraces;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getLogPrefix() {
        return this.logPrefix;
    }

    public String getLogSuffix() {
        return this.logSuffix;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public boolean isEnableDumpThreads() {
        return this.enableDumpThreads;
    }

    public boolean isEnableDumpMemory() {
        return this.enableDumpMemory;
    }

    /**
     * Comes from the builder's maxTombstones, which is 5 by default.
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * Returns the builder's array itself, not a copy, so edits made through it are seen by every
     * holder; it is null by the builder's default.
     */
    public String[] getExtraFiles() {
        return this.extraFiles;
    }

    public String getCrashTag() {
        return this.crashTag;
    }

    /**
     * False by the builder's default.
     */
    public boolean isEnableUploadOnly() {
        return this.enableUploadOnly;
    }

    public int getMaxRestarts() {
        return this.maxRestarts;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getBuildType() {
        return this.buildType;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isEnableJavaCrash() {
        return this.enableJavaCrash;
    }

    public boolean isEnableSigquit() {
        return this.enableSigquit;
    }

    public boolean isEnableDumpFds() {
        return this.enableDumpFds;
    }

    /**
     * False unless the builder's enableAnr value was changed.
     */
    public boolean isEnableAnr() {
        return this.enableAnr;
    }

    public boolean isEnableLogcat() {
        return this.enableLogcat;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getNetType() {
        return this.netType;
    }

    /**
     * Read from the builder's abiName, which defaults to an empty string.
     */
    public String getAbi() {
        return this.abi;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getBuildId() {
        return this.buildId;
    }
}
