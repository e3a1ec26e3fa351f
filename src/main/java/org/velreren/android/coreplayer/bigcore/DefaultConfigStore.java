package org.velreren.android.coreplayer.bigcore;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The player kernel's configuration for this process, kept by DLController (getKernelConfig):
 * which kernel is in use ("1" full core, "5" simplified core, "4" the system player), the
 * native libraries DLController chose for it, the library paths handed to the core as JSON,
 * how far loading got, and the switches the host app sets before loading (PlayerAppBase,
 * SdkPlayerApp and the other app flavours).
 *
 * The library list is one list that the loader reads as neededSoNames and the debug page as
 * soPaths; the path JSON is one object that the loader fills as soPathMap and DLController
 * returns as bigCoreJson.
 */
public class DefaultConfigStore {

    /** The kernel in use: "1", "5" or "4"; null before DLController built the config. */
    public volatile String mKernelType;

    /**
     * The kernel's numeric type code, as isCurrentKernelValid checks it (3, 4 and 5 are valid):
     * mKernelType as a number, set wherever mKernelType is; 0 until set.
     */
    public volatile int mKernelTypeCode;

    /**
     * The libraries to load: full paths of downloaded files, or bare names of libraries the APK
     * carries ("mctoffmpeg"). The list may change while it is read, so it copies on write.
     */
    public final List<String> mLoadedLibs = new CopyOnWriteArrayList<>();

    /** The same list as mLoadedLibs, under the name the loader reads. */
    public final List<String> neededSoNames = mLoadedLibs;

    /** The same list as mLoadedLibs, under the name the debug page reads. */
    public final List<String> soPaths = mLoadedLibs;

    /** Libraries the host adds to the load ("IQAE"). */
    public final List<String> extraLibs = new CopyOnWriteArrayList<>();

    /** Library file name to path, as handed to the core (module_path_json). */
    public final JSONObject soPathMap = new JSONObject();

    /** The same object as soPathMap, under the name DLController reads. */
    public final JSONObject bigCoreJson = soPathMap;

    /** The app's native libraries were loaded and the core came up. */
    public volatile boolean ready;

    /** The core player was initialized (InitializeMctoPlayer succeeded). */
    public volatile boolean isPlayerInitialized;

    /** The live controller's network part was initialized. */
    public volatile boolean liveInitialized;

    /** A full ffmpeg library (plugin-center or downloaded) is in use instead of the slim one. */
    public volatile boolean mFullFfmpegExist;

    /** The kernel came from a custom (host-supplied) build. */
    public volatile boolean mCustomKernel;

    /** The kernel supports hardware decoding. */
    public volatile boolean supportHwDecode = true;

    /** Free-traffic (telecom) parameters were last sent to the core as enabled. */
    public volatile boolean telecomEnabled;

    /** The codec control answer named at least one decoder of a valid kernel type. */
    public volatile boolean validContext;

    /** Version strings of the ad engine, reported to pages and requests. */
    public volatile String cupidVersion = "";
    public volatile String adSdkVersion = "";

    /** The host's extra key, passed on to the core. */
    public volatile String extraKey = "";

    /** Directory the host keeps its libraries in; checked by LibPathVerifier. */
    public volatile String libPath = "";

    /** Agent type put into the core's extend info. */
    public volatile String agentType = "";

    /** App mode at the time the core was loaded. */
    public volatile String appMode = "";

    /** State JSON handed to the core after it is initialized; empty for none. */
    public volatile String playerState = "";

    private volatile boolean enableBigCore;
    private volatile boolean enableLive;
    private volatile boolean enableLog;
    private volatile boolean legacyMode;
    private volatile boolean useDefaultCore;
    private volatile String userAgent = "";
    private volatile Map<String, String> libNameMap = Collections.emptyMap();

    /**
     * Library file names the host supplies itself, each with the path it supplies (empty when
     * the host loads it on its own). These libraries are left out of the APK check, and their
     * paths replace the loader's for the simplified core.
     */
    public void setHeaders(Map<String, String> headers) {
        libNameMap = headers == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(headers));
    }

    public Map<String, String> getLibNameMap() {
        return libNameMap;
    }

    /** The host-supplied paths; the same map as getLibNameMap. */
    public Map<String, String> getRemoteSoPathMap() {
        return libNameMap;
    }

    public void setEnableBigCore(boolean enable) {
        enableBigCore = enable;
    }

    public boolean isEnableBigCore() {
        return enableBigCore;
    }

    public void setEnableLive(boolean enable) {
        enableLive = enable;
    }

    public void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setLegacyMode(boolean legacy) {
        legacyMode = legacy;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public void setUseDefaultCore(boolean useDefault) {
        useDefaultCore = useDefault;
    }

    public boolean isUseDefaultCore() {
        return useDefaultCore;
    }

    public void setUserAgent(String agent) {
        userAgent = agent == null ? "" : agent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** The host turned live playback on. */
    public boolean isLiveStreamEnabled() {
        return enableLive;
    }

    /** Without live playback the live-stream libraries (rtmp, livenet6) are not needed. */
    public boolean isRtmpDisabled() {
        return !enableLive;
    }

    /** The audio-effect library is loaded only when the host added it to extraLibs. */
    public boolean isIqaeDisabled() {
        return !extraLibs.contains("IQAE");
    }

    /** The kernel's type code, as the host asks for it with getCodecType. */
    public int getCodecType() {
        return mKernelTypeCode;
    }

    /** The ad engine's version: the SDK's own when known, else the one the core reported. */
    public String getAdVersion() {
        return TextUtils.isEmpty(adSdkVersion) ? cupidVersion : adSdkVersion;
    }

    /**
     * Whether ad requests may carry the device's MAC address. No setting turns it on, so they
     * never do.
     */
    public boolean isMacAddressAllowed() {
        return false;
    }
}
