/*
 * Holds the immutable settings that drive the ad landing web view: play source, app and package
 * names, show type and area, inner-H5 flag and lucency. They are set on a mutable Builder, and the
 * Builder's builder() method copies them into a new config, whose constructor logs every value.
 * Any field left unset keeps the Java default: null strings, area 0, false and 0.0.
 */
package com.iqiyi.video.adview.view.webview;

import app.log4.PlayerLog;

public class GphoneAdLandWebViewConfig {

    private static final String TAG = "{GphoneAdDetailWebViewConfig}";

    /**
     * Every setter returns this for chaining; builder() can be called more than once, and each
     * call takes a separate snapshot of the current values.
     */
    public static class Builder {
        private String mPlaySource;
        private String mAppName;
        private String mPackageName;
        private String mLpShowType;
        /**
         * GphoneAdLandWebView treats 0 as no alignment and no animation, 1 as right, 2 as centred
         * rising from the bottom, and 3 as left.
         */
        private int lpShowArea;
        private boolean mIsInnerH5;
        private double mLpLucency;

        public GphoneAdLandWebViewConfig builder() {
            return new GphoneAdLandWebViewConfig(this);
        }

        public Builder setPlaySource(String playSource) {
            this.mPlaySource = playSource;
            return this;
        }

        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        public Builder setLpShowType(String lpShowType) {
            this.mLpShowType = lpShowType;
            return this;
        }

        public Builder setLpShowArea(int lpShowArea) {
            this.lpShowArea = lpShowArea;
            return this;
        }

        public Builder setInnerH5(boolean innerH5) {
            mIsInnerH5 = innerH5;
            return this;
        }

        /**
         * Only values from 0 to 1 affect the page alpha; anything else is ignored by the web view.
         */
        public Builder setLpLucency(double lpLucency) {
            this.mLpLucency = lpLucency;
            return this;
        }
    }

    private final String mPlaySource;
    private final String mAppName;
    private final String mPackageName;
    private final String mLpShowType;
    private final int mLpShowArea;
    private final boolean mIsInnerH5;
    private final double mLpLucency;

    /**
     * Public, so it can also be called directly with a Builder instead of through builder().
     */
    public GphoneAdLandWebViewConfig(Builder builder) {
        mPlaySource = builder.mPlaySource;
        mAppName = builder.mAppName;
        mPackageName = builder.mPackageName;
        mLpShowType = builder.mLpShowType;
        mLpShowArea = builder.lpShowArea;
        mIsInnerH5 = builder.mIsInnerH5;
        mLpLucency = builder.mLpLucency;
        PlayerLog.infoArgs(TAG, " mPlaySource : ", mPlaySource, " mAppName : ", mAppName
                , " mPackageName: ", mPackageName, " mLpShowType : ", mLpShowType, " mLpShowArea : ", mLpShowArea
                , " mIsInnerH5 : ", mIsInnerH5, " mLpLucency : ", mLpLucency);
    }

    public String getPlaySource() {
        return mPlaySource;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getLpShowType() {
        return mLpShowType;
    }

    public int getLpShowArea() {
        return mLpShowArea;
    }

    public boolean isInnerH5() {
        return mIsInnerH5;
    }

    public double getLpLucency() {
        return mLpLucency;
    }

}
