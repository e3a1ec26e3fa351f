package util;

/**
 * Colour helpers with the alpha first, as the card rows and refresh headers call them; the work
 * is done by the design system's {@link com.velreren.qyui.utils.ColorUtils}.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The colour with its alpha replaced by {@code alpha} (0..1, clamped), e.g.
     * withAlpha(0.5f, 0xff00ff00) = 0x7f00ff00.
     */
    public static int withAlpha(float alpha, int color) {
        return com.velreren.qyui.utils.ColorUtils.applyAlpha(alpha, color);
    }

    /** Same as {@link #withAlpha}. */
    public static int applyAlpha(float alpha, int color) {
        return withAlpha(alpha, color);
    }

    /** Same as {@link #withAlpha}. */
    public static int adjustAlpha(float alpha, int color) {
        return withAlpha(alpha, color);
    }

    /** #RRGGBB or #AARRGGBB; 0 (transparent) when it cannot be parsed. */
    public static int parseColor(String colorString) {
        return com.velreren.qyui.utils.ColorUtils.parseColor(colorString);
    }

    /** #RRGGBB or #AARRGGBB; the default when it cannot be parsed. */
    public static int parseColor(String colorString, int defaultColor) {
        return com.velreren.qyui.utils.ColorUtils.parseColor(colorString, defaultColor);
    }

    /** Same as {@link #parseColor(String, int)}. */
    public static int parseColorOrDefault(String colorString, int defaultColor) {
        return parseColor(colorString, defaultColor);
    }

    /** Same as {@link #parseColor(String, int)}. */
    public static int getColorOrDefault(String colorString, int defaultColor) {
        return parseColor(colorString, defaultColor);
    }

    /**
     * Gives the view a background of {@code color} with the alpha (0..1) applied.
     */
    public static void setBackgroundAlpha(android.view.View view, float alpha, int color) {
        if (view != null) {
            view.setBackgroundColor(withAlpha(alpha, color));
        }
    }
}
