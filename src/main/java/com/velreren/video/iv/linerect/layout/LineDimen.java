package com.velreren.video.iv.linerect.layout;

import android.text.TextUtils;

/**
 * A length from a block style, such as "8dp", "8.5dp", "12px" or a bare "8" (taken as dp).
 */
public final class LineDimen {

    public static final LineDimen ZERO = new LineDimen(0f, false, 1f);

    private final float value;
    private final boolean pixels;
    private final float density;

    private LineDimen(float value, boolean pixels, float density) {
        this.value = value;
        this.pixels = pixels;
        this.density = density;
    }

    /**
     * Empty or unreadable text gives {@link #ZERO}.
     */
    public static LineDimen parse(String text, float density) {
        if (TextUtils.isEmpty(text)) {
            return ZERO;
        }
        String s = text.trim().toLowerCase();
        boolean px = false;
        if (s.endsWith("dp") || s.endsWith("dip")) {
            s = s.substring(0, s.length() - (s.endsWith("dp") ? 2 : 3));
        } else if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2);
            px = true;
        }
        try {
            return new LineDimen(Float.parseFloat(s.trim()), px, density);
        } catch (NumberFormatException e) {
            return ZERO;
        }
    }

    /**
     * The length in screen pixels, rounded.
     */
    public int getPixels() {
        return (int) (pixels ? value + 0.5f : value * density + 0.5f);
    }

    /**
     * The length in the units of a line whose design unit is {@code unitSize} pixels wide: a dp
     * length grows with the line, a px length stays as it is.
     */
    public int scale(float unitSize) {
        return (int) (pixels ? value + 0.5f : value * unitSize + 0.5f);
    }

    @Override
    public String toString() {
        return value + (pixels ? "px" : "dp");
    }
}
