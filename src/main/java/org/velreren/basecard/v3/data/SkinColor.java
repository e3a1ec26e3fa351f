/*
 * Applies a design token's alpha to a "#RRGGBB" or "#AARRGGBB" color string when keepAlpha is 1;
 * getAlphaColor feeds the instance's own keepAlpha and color into the static helper.
 */
package org.velreren.basecard.v3.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.velreren.qyui.component.attr.QYCTextMode;
import com.velreren.qyui.component.token.TokenResolver;
import com.velreren.qyui.component.token.UIColor;

public class SkinColor {

    /**
     * Only the value 1 turns on alpha replacement; any other value returns color unchanged.
     */
    public int keepAlpha;
    public String color;

    public static String addAlphaToColor(String token, int alpha, String color, boolean isDarkMode) {
        if (TextUtils.isEmpty(color)) return color;
        // An unresolved token leaves hex at 0 and a at "FF", so the result is then fully opaque.
        if (alpha == 1) {
            Object obj = TokenResolver.resolveToken(token);
            int hex = 0;

            String a = "FF";

            if (obj instanceof UIColor) {
                hex = ((UIColor) obj).getColorForMode(isDarkMode ? QYCTextMode.DARK : QYCTextMode.LIGHT);
            } else if (obj instanceof Integer) {
                hex = (int) obj;
            }

            // Example: a token resolving to 0x80112233 gives a "80", so "#08080b" becomes
            // "#8008080b".
            if (hex != 0) {
                a = alphaToHex(hex);
            }
            // A fully transparent token alpha is replaced by "FF" instead of hiding the color.
            if ("00".equals(a)) {
                a = "FF";
            }

            // Strings without "#", or of any length other than 7 or 9, are returned unchanged.
            if (color.startsWith("#")) {
                if (color.length() == 7) {
                    // #08080b -> #FF08080b
                    color = "#" + a + color.substring(1);
                } else if (color.length() == 9) {
                    // #110678ff -> #FF0678ff
                    color = "#" + a + color.substring(3);
                }
            }
        }
        return color;
    }

    /**
     * Takes the top byte (0 to 255) and pads it to two upper-case hex digits; alpha 10 gives "a",
     * then "0a", then "0A".
     */
    public static String alphaToHex(int color) {
        String hexStr = Integer.toHexString(Color.alpha(color));
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }
        return hexStr.toUpperCase();
    }

    /**
     * Get color with alpha.
     * @param token color token.
     * @param isDarkMode whether dark mode is on.
     * @return color with alpha.
     */
    public String getAlphaColor(String token, boolean isDarkMode) {
        return addAlphaToColor(token, keepAlpha, color, isDarkMode);
    }

}
