/*
 * Collects the parameters of one ad request: content ids, slot and ad index, user, device and
 * network details, locale, screen settings, and the banner image and app package. It is a plain
 * mutable bean filled through setters, with no checks on their input. Only adKey, extraInfo,
 * imageUrl and packageName have getters. Unset strings are null, except screenType and
 * screenOrientation, which start with the values shown.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * 请求相关参数
 */
public class AdRequestParams {
    private String pageUrl;
    private String cid;
    private String albumId;
    private String tvId;
    private String vid;
    /**
     * muted starts false.
     */
    private boolean muted;
    private String slotId;
    /**
     * adIndex is 0 until setAdIndex runs.
     */
    private int adIndex;
    private String pingbackUrl;


    private String userId;
    private String platform;

    private String sdkVersion;
    private String playerType;
    private String channelId;
    private String locale;
    private String regionCode;
    private String token;
    private String cookie;
    private String extraInfo;
    /**
     * Defaults to true, so a request built without setVip(false) is treated as VIP.
     */
    private boolean isVip = true;
    private String adKey;

    private String source;
    /**
     * Starts as "full" and is changed only through setscreenType.
     */
    private String screenType = "full";
    /**
     * Starts as an empty string, not null.
     */
    private String screenOrientation = "";
    private String mediaType;


    private String userAgent;
    private String ipAddress;
    private String language;
    private String referer;
    private String extraParam;
    private String tag;
    private String deviceId;
    private String osVersion;
    /**
     * Picture of the banner the request is for; the repository preloads it.
     */
    private String imageUrl;
    /** Package of the app the banner offers, if any. */
    private String packageName;


    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    /**
     * Returns null until setAdKey is called.
     */
    public String getAdKey() {
        return adKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * The setter name has a lowercase "s"; callers must use this exact spelling.
     */
    public void setscreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The videoId argument is stored in vid.
     */
    public void setVid(String videoId) {
        this.vid = videoId;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSource(String qybUa) {
        this.source = qybUa;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }


    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setPingbackUrl(String pingbackUrl) {
        this.pingbackUrl = pingbackUrl;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }


    /**
     * Returns null until setExtraInfo is called.
     */
    public String getExtraInfo() {
        return extraInfo;
    }


    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns null until setImageUrl is called.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
