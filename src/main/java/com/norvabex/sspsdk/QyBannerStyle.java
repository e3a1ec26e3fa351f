package com.norvabex.sspsdk;

/**
 * The layouts a banner ad can take (QyAdSlot.getQyBannerStyle, BannerView.bind). BannerView
 * switches on the ordinals: 2 strip (image with title, label and button under it), 3 title and
 * button (a logo and title row above the image), 4 title inside the image, 5 full detail page
 * (image, title and a pill button). Any other ordinal gets the full-image layout, so the order
 * of the constants must not change; the first two are the plain full-image styles, whose
 * names no caller states.
 */
public enum QyBannerStyle {
    QYBANNER_FULL_IMAGE,
    QYBANNER_FULL_IMAGE_2,
    QYBANNER_STRIP,
    QYBANNER_TITLEBUTTON,
    QYBANNER_TITLEIN,
    QYBANNER_FULL_DETAIL_PAGE;

    /**
     * The dimension ratio (ConstraintLayout "w:h") of the banner's image. Every style draws its
     * creative at the 16:9 the ad images are made in.
     */
    public String getImageRadio() {
        return "16:9";
    }

    /** The dimension ratio of the banner's video: 16:9 in every style. */
    public String getVideoRadio() {
        return "16:9";
    }
}
