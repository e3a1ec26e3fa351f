package com.iqiyi.video.adview.roll.vertical;

/**
 * Clicks on the banner of a vertical roll ad (AdBannerView).
 */
public interface IAdBannerClickListener {

    /** The banner itself was clicked. */
    void onClickBanner();

    /** The banner's detail button was clicked. */
    void onClickDetail();

    /** The banner's close button was clicked. */
    void onClickClose();
}
