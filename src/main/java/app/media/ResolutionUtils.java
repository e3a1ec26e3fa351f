package app.media;

/**
 * Text forms of screen and video resolutions for QoS reports.
 */
public final class ResolutionUtils {

    private ResolutionUtils() {
    }

    /**
     * The two values joined by a comma, e.g. "1920x1080,1280*720"; a null side is left empty.
     */
    public static String joinWithComma(String first, String second) {
        return (first == null ? "" : first) + "," + (second == null ? "" : second);
    }
}
