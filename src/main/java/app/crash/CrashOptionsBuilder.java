/*
 * Collects crash-reporting settings through chained setters and turns them into a CrashOptions
 * with build(); each setter stores its argument unchanged and returns this builder. build() first
 * writes defaults back into this builder: a DefaultCrashCallback when no callback is set and, when
 * a Context is held, the client version for an empty sdkVersion. It then passes itself to the
 * CrashOptions constructor, which reads the values through the getters here. Because the defaults
 * are stored, a second build() reuses them, and options built from one builder share its callback
 * instance and extraFiles array. Setters do no validation, so a null string replaces an empty
 * default.
 */
package app.crash;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.QyContext;


public class CrashOptionsBuilder {
    /**
     * String settings start as empty strings, with these exceptions: abi, processName, reportUrl
     * and the deprecated tag and dump path start null, userId starts as "0", and jsonConfig starts
     * with a small JSON object.
     */
    private String appId = "";
    private String appVersion = "";
    private String abi = null;
    private CrashCallback callback;
    private String channel = "";
    private Context context;
    private String crashTag = "";
    private String customHeader = "";
    private String deviceModel = "";
    private boolean enableAnr = false;
    private boolean enableCustom;
    private boolean enableDumpFds;
    private boolean enableDumpMaps;
    private boolean enableDumpThreads = false;
    private boolean enableFdDump = false;
    private boolean enableJavaCrash;
    /**
     * Logcat, native dump and SIGQUIT capture start enabled; every other boolean here starts
     * false.
     */
    private boolean enableLogcat = true;
    private boolean enableNativeDump = true;
    private boolean enableSigquit = true;
    private boolean enableTombstone = false;
    private boolean enableUploadOnly = false;
    private String[] extraFiles = null;
    private String extraInfo = "";
    private String jsonConfig = "{\"qyid\": []}";
    /**
     * Numeric limits default to 50 dumps, 1000 maps, 100 open files, 200 restarts, 5 tombstones
     * and 2000 stacks; logLevel and the deprecated maxLogFiles start at 0.
     */
    private int maxDumpCount = 50;
    private int maxMaps = 1000;
    private int maxOpenFiles = 100;
    private int maxRestarts = 200;
    private int maxTombstones = 5;
    private int maxStacks = 2000;
    private CrashCallback nativeCallback;
    private String netType = "";
    private String osVersion = "";
    private String abiName = "";
    private String outputDir = "";
    private String processName;
    @Deprecated
    private int maxLogFiles;
    @Deprecated
    private String legacyTag;
    @Deprecated
    private String legacyDumpPath;
    private String reportUrl;
    private String sdkVersion = "";
    private String signature = "";
    private int logLevel;
    private String userId = "0";
    private String versionName = "";
    private String buildId = "";

    public String getProcessName() {
        return this.buildId;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAbi() {
        return this.abi;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getNetType() {
        return this.netType;
    }

    public String getAbiName() {
        return this.abiName;
    }

    /**
     * Exposes the processName field, which CrashOptions reads through this getter for its own
     * processName.
     */
    public String getProcessName2() {
        return this.processName;
    }

    public String getReportUrl() {
        return this.reportUrl;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public boolean isEnableJavaCrash() {
        return this.enableJavaCrash;
    }

    public boolean isEnableLogcat() {
        return this.enableLogcat;
    }

    public boolean isEnableAnr() {
        return this.enableAnr;
    }

    public boolean isEnableDumpFds() {
        return this.enableDumpFds;
    }

    public boolean isEnableDumpMaps() {
        return this.enableDumpMaps;
    }

    public boolean isEnableTombstone() {
        return this.enableTombstone;
    }

    public boolean isEnableCustom() {
        return this.enableCustom;
    }

    public boolean isEnableNativeDump() {
        return this.enableNativeDump;
    }

    public boolean isEnableSigquit() {
        return this.enableSigquit;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public int getMaxOpenFiles() {
        return this.maxOpenFiles;
    }

    public String getJsonConfig() {
        return this.jsonConfig;
    }

    @Deprecated
    public String getLegacyTag() {
        return this.legacyTag;
    }

    public int getLogLevel() {
        return this.logLevel;
    }

    public int getMaxStacks() {
        return this.maxStacks;
    }

    public int getMaxMaps() {
        return this.maxMaps;
    }

    @Deprecated
    public int getMaxLogFiles() {
        return this.maxLogFiles;
    }

    public String getCrashTag() {
        return this.crashTag;
    }

    public CrashCallback getCallback() {
        return this.callback;
    }

    public int getMaxDumpCount() {
        return this.maxDumpCount;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isEnableFdDump() {
        return this.enableFdDump;
    }

    public boolean isEnableDumpThreads() {
        return this.enableDumpThreads;
    }

    public int getMaxTombstones() {
        return this.maxTombstones;
    }

    public String[] getExtraFiles() {
        return this.extraFiles;
    }

    @Deprecated
    public String getLegacyDumpPath() {
        return this.legacyDumpPath;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public boolean isEnableUploadOnly() {
        return this.enableUploadOnly;
    }

    public int getMaxRestarts() {
        return this.maxRestarts;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public CrashOptionsBuilder setEnableJavaCrash(boolean enableJavaCrash) {
        this.enableJavaCrash = enableJavaCrash;
        return this;
    }

    public CrashOptionsBuilder setCustomHeader(String customHeader) {
        this.customHeader = customHeader;
        return this;
    }

    /**
     * Passing null is allowed: build() then installs a DefaultCrashCallback and keeps it in this
     * builder.
     */
    public CrashOptionsBuilder setCallback(CrashCallback crashCallback) {
        this.callback = crashCallback;
        return this;
    }

    /**
     * No range check: the value reaches CrashOptions.getMaxTraces unchanged, so 0 or a negative
     * count passes straight through.
     */
    public CrashOptionsBuilder setMaxDumpCount(int maxDumpCount) {
        this.maxDumpCount = maxDumpCount;
        return this;
    }

    public CrashOptionsBuilder setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    /**
     * Like the other setters, this only records the value; nothing is read until build().
     */
    public CrashOptionsBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CrashCallback getNativeCallback() {
        return this.nativeCallback;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getCustomHeader() {
        return this.customHeader;
    }

    public String getOutputDir() {
        return this.outputDir;
    }

    public CrashOptionsBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public CrashOptionsBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public CrashOptionsBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /** Not 0 turns the main-thread block monitor's pipeline on (CrashOptions.getThreadCount). */
    public CrashOptionsBuilder setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * False when blocks are not caught through SIGQUIT: the block monitor then watches the main
     * looper's messages itself.
     */
    public CrashOptionsBuilder setEnableSigquit(boolean enableSigquit) {
        this.enableSigquit = enableSigquit;
        return this;
    }

    /**
     * A non-empty value stops build() from replacing it with the context's client version; null or
     * "" still lets it be filled.
     */
    public CrashOptionsBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public CrashOptions build() {
        // One DefaultCrashCallback is created and stored here, so later build() calls hand out
        // that same instance.
        if (this.callback == null) {
            this.callback = new DefaultCrashCallback();
        }
        // fill in from the context when no value was set
        if (TextUtils.isEmpty(this.sdkVersion)) {
            // TextUtils.isEmpty is true for both null and "", so either one triggers the lookup;
            // without a Context the value stays as it was.
            Context context = this.context;
            if (context != null) {
                this.sdkVersion = QyContext.getClientVersion(context);
            }
        }
        // The constructor reads this builder's getters, so all defaults must be written before
        // this line.
        return new CrashOptions(this);
    }
}
