package com.norvabex.ads.internal.common;

import com.norvabex.ads.internal.thirdparty.ThirdPartyConfig;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The context of one ad request of the ad SDK (a splash, a boot screen, a page's ads): what kind
 * of request it is (boot screen, cold or hot start, preload, local ads only), the page it is made
 * for (entry mode, live channel, full screen, window type), the switches that came with the
 * response (slide, frequency control, ad networks, playables) and the tracking bases and tokens
 * its ads report with. A random key is drawn once per context for the tracking URLs.
 */
public class SdkContext {

    private static final Random RANDOM = new Random();

    private String playerId = "";
    private int requestId;
    private boolean preload;
    private boolean bootScreen;
    private boolean hotStart;
    private boolean hotSplash;
    private boolean firstStart;
    private boolean localMode;
    private boolean useLocalAd;
    private boolean realtimeEnabled;
    private String entryType = "";
    private boolean entryMode;
    private boolean liveChannel;
    private boolean fullScreen;
    private boolean firstScreen;
    private boolean slideEnabled;
    private boolean fcEnabled;
    private boolean asmEnabled;
    private boolean adnEnabled;
    private boolean playableEnabled;
    private boolean orderMode;
    private boolean debugMode;
    private int adnBlockState;
    private String windowType = "";
    private String slotPrefix = "";
    private JSONObject sourceTag;
    private String cupidBaseUrl = "";
    private String adxBaseUrl = "";
    private String qilinBaseUrl = "";
    private ThirdPartyConfig thirdPartyConfig = new ThirdPartyConfig();
    private final String randomKey = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
    private final Map<String, Map<String, String>> trackingMaps = new HashMap<>();
    private final Map<String, String> admTokens = new HashMap<>();

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId == null ? "" : playerId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isBootScreen() {
        return bootScreen;
    }

    public void setBootScreen(boolean bootScreen) {
        this.bootScreen = bootScreen;
    }

    public boolean isHotStart() {
        return hotStart;
    }

    public void setHotStart(boolean hotStart) {
        this.hotStart = hotStart;
    }

    public boolean isHotSplash() {
        return hotSplash;
    }

    public void setHotSplash(boolean hotSplash) {
        this.hotSplash = hotSplash;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /** Whether the ads come from the local store instead of the server. */
    public boolean isLocalMode() {
        return localMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public boolean isUseLocalAd() {
        return useLocalAd;
    }

    public void setUseLocalAd(boolean useLocalAd) {
        this.useLocalAd = useLocalAd;
    }

    public boolean isRealtimeEnabled() {
        return realtimeEnabled;
    }

    public void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
    }

    /** How the app was entered ("" when unknown). */
    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType == null ? "" : entryType;
    }

    public boolean isEntryMode() {
        return entryMode;
    }

    public void setEntryMode(boolean entryMode) {
        this.entryMode = entryMode;
    }

    public boolean isLiveChannel() {
        return liveChannel;
    }

    public void setLiveChannel(boolean liveChannel) {
        this.liveChannel = liveChannel;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFirstScreen() {
        return firstScreen;
    }

    public void setFirstScreen(boolean firstScreen) {
        this.firstScreen = firstScreen;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /** Whether the frequency-control macros of the tracking URLs are filled. */
    public boolean isFcEnabled() {
        return fcEnabled;
    }

    public void setFcEnabled(boolean fcEnabled) {
        this.fcEnabled = fcEnabled;
    }

    public boolean isAsmEnabled() {
        return asmEnabled;
    }

    public void setAsmEnabled(boolean asmEnabled) {
        this.asmEnabled = asmEnabled;
    }

    /** Whether ad network (adn) ads may fill the slots. */
    public boolean isAdnEnabled() {
        return adnEnabled;
    }

    public void setAdnEnabled(boolean adnEnabled) {
        this.adnEnabled = adnEnabled;
    }

    public boolean isPlayableEnabled() {
        return playableEnabled;
    }

    public void setPlayableEnabled(boolean playableEnabled) {
        this.playableEnabled = playableEnabled;
    }

    public boolean isOrderMode() {
        return orderMode;
    }

    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Why ad network ads were held back (1: a window cover takes the slot); 0 for none. */
    public int getAdnBlockState() {
        return adnBlockState;
    }

    public void setAdnBlockState(int adnBlockState) {
        this.adnBlockState = adnBlockState;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType == null ? "" : windowType;
    }

    /** The prefix of the identifiers of this request's ads. */
    public String getSlotPrefix() {
        return slotPrefix;
    }

    public void setSlotPrefix(String slotPrefix) {
        this.slotPrefix = slotPrefix == null ? "" : slotPrefix;
    }

    /** The extra creative information the request's ads are built with; null without. */
    public JSONObject getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(JSONObject sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getCupidBaseUrl() {
        return cupidBaseUrl;
    }

    public void setCupidBaseUrl(String url) {
        this.cupidBaseUrl = url == null ? "" : url;
    }

    public String getAdxBaseUrl() {
        return adxBaseUrl;
    }

    public void setAdxBaseUrl(String url) {
        this.adxBaseUrl = url == null ? "" : url;
    }

    public String getQilinBaseUrl() {
        return qilinBaseUrl;
    }

    public void setQilinBaseUrl(String url) {
        this.qilinBaseUrl = url == null ? "" : url;
    }

    public ThirdPartyConfig getThirdPartyConfig() {
        return thirdPartyConfig;
    }

    public void setThirdPartyConfig(ThirdPartyConfig config) {
        this.thirdPartyConfig = config == null ? new ThirdPartyConfig() : config;
    }

    /** The random number of this request, sent with every tracking URL ("r"). */
    public String getRandomKey() {
        return randomKey;
    }

    /** The extra query parameters of a tracking URL; empty for a URL without any. */
    public Map<String, String> getTrackingMap(String url) {
        Map<String, String> map = url == null ? null : trackingMaps.get(url);
        return map == null ? Collections.<String, String>emptyMap() : map;
    }

    public void putTrackingMap(String url, Map<String, String> params) {
        if (url != null && params != null) {
            trackingMaps.put(url, params);
        }
    }

    /** The ad network's ad markup (adm) of a token key; null when the response gave none. */
    public String getAdmByToken(String tokenKey) {
        return tokenKey == null ? null : admTokens.get(tokenKey);
    }

    public void putAdm(String tokenKey, String adm) {
        if (tokenKey != null) {
            admTokens.put(tokenKey, adm);
        }
    }

    private String impressionSource = "";

    /** Where the ads' impression comes from ("push" for a boot screen opened by a push); "" else. */
    public String getImpressionSource() {
        return impressionSource;
    }

    public void setImpressionSource(String source) {
        this.impressionSource = source == null ? "" : source;
    }
}
