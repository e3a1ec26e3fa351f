package app.util2;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Parses encoded color values to color ints
     *
     * @param colorString Expecting strings in the format RRGGBBAA or RRGGBB. Leading Hashtag
     *                    ('#') is optional.
     * @return integer containing the encoded colour specified by the given string.
     */
    public static int parseColor(String colorString) {
        String hexColor = colorString;

        // An empty string fails here with an index exception before the length check.
        if (hexColor.charAt(0) != '#')
            hexColor = "#" + hexColor;

        // These lengths include the '#', so 7 means RRGGBB and 9 means RRGGBBAA.
        if (hexColor.length() != 7 && hexColor.length() != 9)
            throw new IllegalArgumentException("The encoded color space is invalid or unknown");

        if (hexColor.length() == 7) {
            return Color.parseColor(hexColor);
        } else {
            // Move the trailing alpha to the front (RRGGBBAA -> AARRGGBB)
            String hexCode = "#" + hexColor.substring(7) + hexColor.substring(1, 7);
            // For example, "#11223344" becomes "#44112233", which Color.parseColor reads as
            // AARRGGBB.
            return Color.parseColor(hexCode);
        }
    }
}
