package com.iqiyi.video.adview.util;

/**
 * Size helpers shared by the player's ad views.
 */
public final class AdUiUtils {

    private AdUiUtils() {
    }

    /**
     * The scale that fits a creative of srcWidth x srcHeight into maxWidth x maxHeight while
     * keeping its aspect ratio: the smaller of the two axis ratios. 0 when the creative has no
     * size, so the caller's view collapses instead of dividing by zero.
     */
    public static double calculateImageRatio(double srcWidth, double srcHeight, double maxWidth, double maxHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return 0;
        }
        double widthRatio = maxWidth / srcWidth;
        double heightRatio = maxHeight / srcHeight;
        return Math.min(widthRatio, heightRatio);
    }

    /**
     * Whether the ad landing web views load their urls as given, without the common request
     * parameters. Off: the web container adds them as for any page.
     */
    public static boolean adDisableAutoAddParamsSwitch() {
        return false;
    }
}
