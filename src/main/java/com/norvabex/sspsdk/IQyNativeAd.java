package com.norvabex.sspsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * A loaded native ad (ad.nativead.NativeAd and its kinds), handed to
 * IQYNative.QYNativeAdListener as one of a list. The media lays it out itself from the texts and
 * images here, then registers its views so the ad can count impressions and handle clicks.
 */
public interface IQyNativeAd {

    /** Hears what the user does with a registered native ad. */
    interface IQyNativeAdInteractionListener {
        void onAdShow(IQyNativeAd ad);

        void onAdClicked(View view, IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);
    }

    /** Hears the video of a native video ad. */
    interface IQyVideoAdListener {
        void onVideoLoad(IQyNativeAd ad);

        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onVideoAdComplete(IQyNativeAd ad);

        void onProgressUpdate(IQyNativeAd ad, long position, long duration);

        void onVideoError(IQyNativeAd ad, int errorCode, int what);
    }

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            View closeView, IQyNativeAdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            List<View> actionViews, View closeView, IQyNativeAdInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    void setAppVideoAdListener(IQyVideoAdListener listener);

    void setDownloadListener(IQyAppDownloadListener listener);

    void render();

    void destroy();

    Map<String, String> getAdExtra();

    View getAdView();

    /** The app facts of a download ad, or null when the ad carries none. */
    IQyAppComplianceInfo getAppComplianceInfo();

    String getButtonText();

    int getClickThroughType();

    QyImage getCoverImage();

    long getDuration();

    QyImage getIcon();

    String getName();

    int getTemplateType();

    String getTitle();
}
