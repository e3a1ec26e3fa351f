/*
 * Carries the click data as mutable public fields that the ad views fill and read directly. The
 * copy constructor gives a second instance that starts from every field of the source. Primitives
 * and String references are copied over, while the locations map is duplicated, so adding or
 * removing keys on the copy leaves the source's map unchanged. toString reports only a handful of
 * the fields, those about the ad's identity and its click-through.
 */
package com.iqiyi.video.qyplayersdk.model.cupid;

import java.util.HashMap;

/**
 * What a click on an ad hands on to whoever handles it: the ad's ids, kind and tunnel, where the
 * click goes (click-through type and address, detail page, deeplink, the app to download), how
 * the page is shown, the video the ad ran on, and the ad view's place on the screen. Plain public
 * fields, filled by the ad views; the copy constructor takes every field of another instance.
 */
public class PlayerCupidAdParams {

    public int mAdId;
    public int mCupidType;
    public String mCupidTunnel;
    public String mAdExtrasInfo;
    public int mCupidClickThroughType;
    public String mCupidClickThroughUrl;
    public int mCupidFromPageType;
    public int mDeliverType;
    public int mOrderChargeType;
    public int mOrderItemType;
    public String mQipuId;
    public String mDetailPage;
    public String mDeeplink;
    public int deeplinkNewFlag;
    public String mApkDownloadUrl;
    public String mAppName;
    public String mAppIcon;
    public String mPackageName;
    public String mPlaySource;
    public boolean mNeedDialog;
    public boolean mIsShowHalf;
    public boolean mForbidScheme;
    public boolean mShowDownloadButton;
    public boolean mEnableDownloadForDownloadTypeAd;
    public boolean mEnableWebviewForDownloadTypeAd;
    public boolean mEnableAwardDetailForDownloadAd;
    public boolean mForceQuitFullScreenForDownloadAd;
    public String mGamaCenterAdType;
    public String mQiXiuAdType;
    public String mVideoAlbumId;
    public String mVideoTvId;
    public String negativeFeedbackConfigs;
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;
    /**
     * Keys are Strings and values any object; the only field the copy constructor duplicates
     * instead of sharing.
     */
    public HashMap<String, Object> locations;

    public PlayerCupidAdParams() {
    }

    /**
     * A null source yields the same instance as the no-argument constructor: zero ints, false
     * booleans and null references.
     */
    public PlayerCupidAdParams(PlayerCupidAdParams source) {
        if (source == null) {
            return;
        }
        mAdId = source.mAdId;
        mCupidType = source.mCupidType;
        mCupidTunnel = source.mCupidTunnel;
        mAdExtrasInfo = source.mAdExtrasInfo;
        mCupidClickThroughType = source.mCupidClickThroughType;
        mCupidClickThroughUrl = source.mCupidClickThroughUrl;
        mCupidFromPageType = source.mCupidFromPageType;
        mDeliverType = source.mDeliverType;
        mOrderChargeType = source.mOrderChargeType;
        mOrderItemType = source.mOrderItemType;
        mQipuId = source.mQipuId;
        mDetailPage = source.mDetailPage;
        mDeeplink = source.mDeeplink;
        deeplinkNewFlag = source.deeplinkNewFlag;
        mApkDownloadUrl = source.mApkDownloadUrl;
        mAppName = source.mAppName;
        mAppIcon = source.mAppIcon;
        mPackageName = source.mPackageName;
        mPlaySource = source.mPlaySource;
        mNeedDialog = source.mNeedDialog;
        mIsShowHalf = source.mIsShowHalf;
        mForbidScheme = source.mForbidScheme;
        mShowDownloadButton = source.mShowDownloadButton;
        mEnableDownloadForDownloadTypeAd = source.mEnableDownloadForDownloadTypeAd;
        mEnableWebviewForDownloadTypeAd = source.mEnableWebviewForDownloadTypeAd;
        mEnableAwardDetailForDownloadAd = source.mEnableAwardDetailForDownloadAd;
        mForceQuitFullScreenForDownloadAd = source.mForceQuitFullScreenForDownloadAd;
        mGamaCenterAdType = source.mGamaCenterAdType;
        mQiXiuAdType = source.mQiXiuAdType;
        mVideoAlbumId = source.mVideoAlbumId;
        mVideoTvId = source.mVideoTvId;
        negativeFeedbackConfigs = source.negativeFeedbackConfigs;
        width = source.width;
        height = source.height;
        leftMargin = source.leftMargin;
        topMargin = source.topMargin;
        // A shallow copy: the new map holds the same value objects, so mutating one of them is
        // seen through both instances; a null map stays null.
        locations = source.locations == null ? null : new HashMap<>(source.locations);
    }

    @Override
    public String toString() {
        // Lists only the ad id, ad type, click-through type and address, and deliver type; the
        // other fields do not appear here.
        return "PlayerCupidAdParams{adId=" + mAdId + ", cupidType=" + mCupidType + ", clickThroughType="
                + mCupidClickThroughType + ", clickThroughUrl='" + mCupidClickThroughUrl + "', deliverType="
                + mDeliverType + '}';
    }
}
