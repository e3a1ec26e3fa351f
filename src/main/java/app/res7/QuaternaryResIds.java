/*
 * Static int aliases for header and footer text views and an empty-feeds view stub in the
 * generated R class. They are read once at class initialization and can be reassigned.
 */
package app.res7;

public final class QuaternaryResIds {

    public static int tvHeaderWifiTitle = com.velreren.video.iv.R.id.tv_header_wifi_title;

    public static int tvHeaderWifiSubtitle = com.velreren.video.iv.R.id.tv_header_wifi_subtitle;

    public static int tvFooterWifiTitle = com.velreren.video.iv.R.id.tv_footer_wifi_title;

    public static int tvFooterWifiSubtitle = com.velreren.video.iv.R.id.tv_footer_wifi_subtitle;

    public static int tvFooterMobileTitle = com.velreren.video.iv.R.id.tv_footer_mobile_title;

    public static int emptyFeedsViewStub = com.velreren.video.iv.R.id.empty_feeds_view_stub;

}
