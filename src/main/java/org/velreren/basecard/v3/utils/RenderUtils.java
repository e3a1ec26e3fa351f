/*
 * Scales icon views with the font-size setting. A level method maps FontUtils.getFontSizeType() to
 * a factor, and the matching adjust method multiplies the default height and width by it,
 * truncating toward zero.
 */
package org.velreren.basecard.v3.utils;

import android.view.View;

import org.velreren.context.font.FontUtils;

public class RenderUtils {
    public static void adjustImgSizeScale02(View img, int defHeight, int defWidth) {
        if (null != img && img.getLayoutParams() != null) {
            float scale = getIconScaleLevel02();
            img.getLayoutParams().height = (int) (scale * defHeight);
            img.getLayoutParams().width = (int) (scale * defWidth);
        }
    }

    public static void adjustImgSizeScale04(View img, int defHeight, int defWidth) {
        if (null != img && img.getLayoutParams() != null) {
            float scale = getIconScaleLevel04();
            img.getLayoutParams().height = (int) (scale * defHeight);
            img.getLayoutParams().width = (int) (scale * defWidth);
        }
    }

    /**
     * Example: a 40 by 40 icon becomes 44 at LARGE, 48 at EXTRALARGE, and 52 at SUPERLARGE or
     * ELDER, while other types keep factor 1.0.
     */
    public static float getIconScaleLevel02() {
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                return 1.1f;
            case EXTRALARGE:
                return 1.2f;
            case SUPERLARGE:
            case ELDER:
                return 1.3f;
            default:
                return 1.0f;
        }
    }

    /**
     * Caps the factor at 1.2, so the same 40 icon stays at 48 from EXTRALARGE upward.
     */
    public static float getIconScaleLevel04() {
        switch (FontUtils.getFontSizeType()) {
            case LARGE:
                return 1.1f;
            case EXTRALARGE:
            case SUPERLARGE:
            case ELDER:
                return 1.2f;
            default:
                return 1.0f;
        }
    }
}
