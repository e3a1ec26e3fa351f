/*
 * Mutable carrier that the code handling an ad click fills through setters and that the opened
 * page reads through getters. Each getter and setter pair stores and returns its field unchanged,
 * with no checks, copies or links between fields. isAd is public and has no accessors, so it is
 * read and written only directly. Until a setter runs, strings read as null, ints as 0 and
 * booleans as false.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

/**
 * What an ad click hands to the web or download page it opens: the address, the ad's id, tunnel
 * and extras, how the click goes through, the app to download (name, package, icon, apk
 * address), and what the page shows (title, share, download and cloud game buttons).
 */
public class CupidTransmitData {

    /** True when the page is opened for an ad. */
    public boolean isAd;
    /**
     * Public and also wrapped by getOrderItemType and setOrderItemType; direct writes and the
     * setter change the same field.
     */
    public int orderItemType;

    private String mUrl;
    private String mTitle;
    /**
     * An int, 0 until set.
     */
    private int mAdId;
    private String mAdTunnel;
    private String mAdExtrasInfo;
    /**
     * mClickThroughType, mDeliverType and mOrderChargeType are plain ints whose values this class
     * neither lists nor checks.
     */
    private int mClickThroughType;
    private int mDeliverType;
    private int mOrderChargeType;
    /**
     * False until set, so the page is not told to block scheme jumps unless the click data sets
     * it.
     */
    private boolean mForbidScheme;
    /**
     * Kept as the JSON text; nothing here parses it, so malformed text passes through unchanged.
     */
    private String mNegativeFeedbackConfigs;
    private String mApkDownloadUrl;
    private String mAppName;
    private String mAppIconUrl;
    private String mPackageName;
    private String mPlaySource;
    /**
     * The show flags start false, so a page reading them sees false until the matching setter runs
     * with true.
     */
    private boolean mShowDownloadButton;
    private boolean mShowShare;
    /**
     * mCloudGaming is an int and mShowCloudGameBtn is a separate boolean; setting one never
     * changes the other, nor mCloudGameRegis or mCloudGameBtnTitle.
     */
    private int mCloudGaming;
    private boolean mShowCloudGameBtn;
    private String mCloudGameRegis;
    private String mCloudGameBtnTitle;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getAdId() {
        return mAdId;
    }

    public void setAdId(int adId) {
        this.mAdId = adId;
    }

    public String getAdTunnel() {
        return mAdTunnel;
    }

    public void setAdTunnel(String adTunnel) {
        this.mAdTunnel = adTunnel;
    }

    public String getAdExtrasInfo() {
        return mAdExtrasInfo;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.mAdExtrasInfo = adExtrasInfo;
    }

    public int getClickThroughType() {
        return mClickThroughType;
    }

    public void setClickThroughType(int clickThroughType) {
        this.mClickThroughType = clickThroughType;
    }

    public int getDeliverType() {
        return mDeliverType;
    }

    public void setDeliverType(int deliverType) {
        this.mDeliverType = deliverType;
    }

    public int getOrderChargeType() {
        return mOrderChargeType;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.mOrderChargeType = orderChargeType;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    /**
     * Writes the public orderItemType field, the same one that callers may also set directly.
     */
    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    /** True when the page must not jump out to other apps by scheme. */
    public boolean isForbidScheme() {
        return mForbidScheme;
    }

    public void setForbidScheme(boolean forbidScheme) {
        this.mForbidScheme = forbidScheme;
    }

    /** The ad's negative feedback choices, as the JSON text the ad gave. */
    public String getNegativeFeedbackConfigs() {
        return mNegativeFeedbackConfigs;
    }

    public void setNegativeFeedbackConfigs(String negativeFeedbackConfigs) {
        this.mNegativeFeedbackConfigs = negativeFeedbackConfigs;
    }

    public String getApkDownloadUrl() {
        return mApkDownloadUrl;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.mApkDownloadUrl = apkDownloadUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getAppIconUrl() {
        return mAppIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.mAppIconUrl = appIconUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public void setPlaySource(String playSource) {
        this.mPlaySource = playSource;
    }

    public boolean isShowDownloadButton() {
        return mShowDownloadButton;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        this.mShowDownloadButton = showDownloadButton;
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public void setShowShare(boolean showShare) {
        this.mShowShare = showShare;
    }

    public int getCloudGaming() {
        return mCloudGaming;
    }

    public void setCloudGaming(int cloudGaming) {
        this.mCloudGaming = cloudGaming;
    }

    public boolean isShowCloudGameBtn() {
        return mShowCloudGameBtn;
    }

    public void setShowCloudGameBtn(boolean showCloudGameBtn) {
        this.mShowCloudGameBtn = showCloudGameBtn;
    }

    public String getCloudGameRegis() {
        return mCloudGameRegis;
    }

    public void setCloudGameRegis(String cloudGameRegis) {
        this.mCloudGameRegis = cloudGameRegis;
    }

    public String getCloudGameBtnTitle() {
        return mCloudGameBtnTitle;
    }

    /**
     * Stores the button title as given, null included.
     */
    public void setCloudGameBtnTitle(String cloudGameBtnTitle) {
        this.mCloudGameBtnTitle = cloudGameBtnTitle;
    }
}
