package com.velreren.qyui.component.token;

/**
 * The built-in colour ramps behind the qy_glo_color_* tokens (light_blue_10 ... light_blue_100,
 * dark_green_50, white_35 and so on). No table of these values stands in the tree, so each ramp
 * is computed from its hue: on the light ramp step 10 is a pale tint and step 100 the deepest
 * shade; the dark ramp (for the dark theme) runs the other way, from a deep shade at 10 to a light
 * one at 100. White and black steps are the colour at that percentage of opacity. A skin that
 * gives a ramp colour overrides it through DefaultTokens.
 */
public final class TokenPalette {

    /** Hue (degrees) and saturation (0..1) of each ramp. */
    public static final float[] BLUE = {217f, 0.85f};
    public static final float[] LIGHT_BLUE = {199f, 0.90f};
    public static final float[] GREEN = {145f, 0.75f};
    public static final float[] GOLDEN = {38f, 0.60f};
    public static final float[] RED = {355f, 0.85f};
    public static final float[] YELLOW = {48f, 0.95f};
    public static final float[] PURPLE = {270f, 0.70f};
    public static final float[] PINK = {330f, 0.80f};
    public static final float[] ORANGE = {28f, 0.95f};
    public static final float[] DEEP_ORANGE = {14f, 0.90f};
    public static final float[] CYAN = {180f, 0.75f};
    public static final float[] GRAY_BLUE = {215f, 0.20f};

    private TokenPalette() {
    }

    /** White at the given opacity in percent (0..100). */
    public static int white(int percent) {
        return ColorAlpha.withAlpha(0xFFFFFFFF, percent / 100f);
    }

    /** Black at the given opacity in percent (0..100). */
    public static int black(int percent) {
        return ColorAlpha.withAlpha(0xFF000000, percent / 100f);
    }

    /** The step (5..100) of a light-theme ramp: paler for low steps, deeper for high ones. */
    public static int light(float[] ramp, int step) {
        float lightness = 0.97f - clampStep(step) * 0.62f;
        return hsl(ramp[0], ramp[1], lightness);
    }

    /** The step (5..100) of a dark-theme ramp: deep for low steps, lighter for high ones. */
    public static int dark(float[] ramp, int step) {
        float lightness = 0.10f + clampStep(step) * 0.60f;
        return hsl(ramp[0], ramp[1] * 0.9f, lightness);
    }

    private static float clampStep(int step) {
        return Math.max(0, Math.min(100, step)) / 100f;
    }

    /** An opaque ARGB colour from hue (degrees), saturation and lightness (0..1). */
    static int hsl(float hue, float saturation, float lightness) {
        float c = (1f - Math.abs(2f * lightness - 1f)) * saturation;
        float h = (hue % 360f) / 60f;
        float x = c * (1f - Math.abs(h % 2f - 1f));
        float r;
        float g;
        float b;
        if (h < 1f) {
            r = c; g = x; b = 0f;
        } else if (h < 2f) {
            r = x; g = c; b = 0f;
        } else if (h < 3f) {
            r = 0f; g = c; b = x;
        } else if (h < 4f) {
            r = 0f; g = x; b = c;
        } else if (h < 5f) {
            r = x; g = 0f; b = c;
        } else {
            r = c; g = 0f; b = x;
        }
        float m = lightness - c / 2f;
        return 0xFF000000 | (channel(r + m) << 16) | (channel(g + m) << 8) | channel(b + m);
    }

    private static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
