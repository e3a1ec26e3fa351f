/*
 * Static helpers for testing component bits in a packed config long and for printing a readable
 * summary of it. debug reads the type nibble through ComponentSpec.getType and picks the portrait
 * or landscape formatter. Each formatter checks a fixed set of bits with isEnable.
 */
package com.iqiyi.videoview.viewconfig;

public final class ComponentsHelper {
    /**
     * Throws so the class stays a holder of static methods only, even if it is constructed
     * reflectively.
     */
    private ComponentsHelper() {
        throw new UnsupportedOperationException("you can't initialize me.");
    }

    /**
     * True only when every bit of target is also set in config, so a multi-bit target needs all of
     * its bits, and a target of 0 always passes.
     */
    public static boolean isEnable(long config, long target) {
        return (config & target) == target;
    }

    private static String buildLandscapeDebug(long config) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("landscapeComponents={");
        if (isEnable(config, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(config, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(config, 4L)) {
            sb.append("title=ture,");
        }
        if (isEnable(config, 8L)) {
            sb.append("seekBar=true,");
        }
        if (isEnable(config, 1048576L)) {
            sb.append("speedPlay=true");
        }
        // len is the builder length right after ";len=" is appended, so it counts the prefix, the
        // flags and ";len=" but not the digits or the closing brace; with only back set it is 21 +
        // 10 + 5 = 36.
        sb.append(";len=");
        sb.append(sb.length());
        sb.append("}");
        return sb.toString();
    }

    private static String buildPortraitDebug(long config) {
        StringBuilder sb = new StringBuilder(110);
        sb.append("portraitComponents={");
        if (isEnable(config, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(config, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(config, 4L)) {
            sb.append("title=ture,");
        }
        if (isEnable(config, 2048L)) {
            sb.append("currentPosition=true,");
        }
        if (isEnable(config, 8L)) {
            sb.append("seekBar=true,");
        }
        if (isEnable(config, 4096L)) {
            sb.append("duration=true,");
        }
        if (isEnable(config, 8192L)) {
            sb.append("toLandscape=true");
        }

        sb.append(";len=");
        sb.append(sb.length());
        sb.append("}");
        return sb.toString();
    }

    public static String debug(long config) {
        long type = ComponentSpec.getType(config);
        // Type 0 is the portrait nibble, and Long.MIN_VALUE is 0x8000000000000000, the landscape
        // nibble; any other nibble, such as 1 << 60, falls through to the fallback string.
        if (type == 0L) {
            return buildPortraitDebug(config);
        }
        if (type == Long.MIN_VALUE) {
            return buildLandscapeDebug(config);
        }
        return "unkowntypeComponent.";
    }
}
