package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

/**
 * A loaded banner ad (com.norvabex.sspsdk.banner.BannerAdView): the view to put on the page,
 * its style and render kind ("video" or "image"), and the third-party parameters it carries.
 * What happens to it is reported through the interaction listener.
 */
public interface IQyBanner {

    /** Callbacks for one shown banner; the play callbacks come only from video banners. */
    interface IAdInteractionListener {
        void onRenderSuccess();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();
    }

    Map<String, String> getAdExtra();

    View getBannerView();

    QyBannerStyle getQyBannerStyle();

    /** "video" or "image". */
    String getRenderType();

    void setBannerInteractionListener(IAdInteractionListener listener);

    void destroy();
}
