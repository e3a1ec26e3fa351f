/*
 * Holds an immutable set of options for one ad web view, filled in through the nested Builder and
 * read by GphoneAdWebView when it builds, loads and reports on the page. Fields that are never set
 * keep Java defaults: null strings, ad id 0 and both flags false.
 */
package com.iqiyi.video.adview.view.webview;

public class GphoneAdWebViewConfig {
    private final String mPlaySource;
    private final String mADMonitorExtra;
    private final String mADAppName;
    private final String mAdExtrasInfo;
    /**
     * Loaded as the page, and also sent as the URL in failure pingbacks.
     */
    private final String mUrl;
    /**
     * Passed with each pingback the web view sends for load failures and clicks.
     */
    private final int mAdId;
    /**
     * When true, the page talks through the JS bridge; when false, the outer-page progress and
     * click handling is used.
     */
    private final boolean mIsInnerH5;
    private final boolean canJumpWebUrl;// h5 点击后，是否允许跳转外链

    private GphoneAdWebViewConfig(Builder builder) {
        mPlaySource = builder.mPlaySource;
        mADMonitorExtra = builder.mADMonitorExtra;
        mADAppName = builder.mADAppName;
        mAdExtrasInfo = builder.mAdExtrasInfo;
        mUrl = builder.mUrl;
        mIsInnerH5 = builder.mIsInnerH5;
        mAdId = builder.mAdId;
        canJumpWebUrl = builder.canJumpWebUrl;
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public String getADMonitorExtra() {
        return mADMonitorExtra;
    }

    public String getADAppName() {
        return mADAppName;
    }

    public String getAdExtrasInfo() {
        return mAdExtrasInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isInnerH5() {
        return mIsInnerH5;
    }

    public int getAdId() {
        return mAdId;
    }

    public boolean isCanJumpWebUrl() {
        return canJumpWebUrl;
    }


    public static class Builder {
        private String mPlaySource;
        private String mADMonitorExtra;
        private String mADAppName;
        private String mAdExtrasInfo;
        private String mUrl;
        private int mAdId;
        private boolean mIsInnerH5;
        private boolean canJumpWebUrl;

        public Builder setCanJumpWebUrl(boolean canJumpWebUrl) {
            this.canJumpWebUrl = canJumpWebUrl;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            mPlaySource = playSource;
            return this;
        }

        public Builder setADMonitorExtra(String aDMonitorExtra) {
            mADMonitorExtra = aDMonitorExtra;
            return this;
        }

        public Builder setADAppName(String aDAppName) {
            mADAppName = aDAppName;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            mAdExtrasInfo = adExtrasInfo;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setInnerH5(boolean innerH5) {
            mIsInnerH5 = innerH5;
            return this;
        }

        public Builder setAdId(int adId) {
            mAdId = adId;
            return this;
        }

        /**
         * Each call returns a new config holding the builder's current values, so later setter
         * calls do not change configs already built.
         */
        public GphoneAdWebViewConfig builder() {
            return new GphoneAdWebViewConfig(this);
        }
    }
}
