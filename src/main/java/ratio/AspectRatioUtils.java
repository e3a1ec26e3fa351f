package ratio;

import android.text.TextUtils;

/**
 * Heights from a width and an aspect ratio written as "w:h", "w/h" or a decimal width/height
 * (e.g. "16:9", "1.78").
 */
public final class AspectRatioUtils {

    private AspectRatioUtils() {
    }

    /**
     * The height for the width at the ratio; 0 when the ratio is missing or cannot be read.
     */
    public static int calculateHeight(int width, String ratio) {
        float value = parseRatio(ratio);
        return value > 0 ? Math.round(width / value) : 0;
    }

    /** The ratio as width / height; 0 when it cannot be read. */
    public static float parseRatio(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            return 0f;
        }
        String text = ratio.trim();
        int sep = text.indexOf(':');
        if (sep < 0) {
            sep = text.indexOf('/');
        }
        try {
            if (sep > 0) {
                float w = Float.parseFloat(text.substring(0, sep).trim());
                float h = Float.parseFloat(text.substring(sep + 1).trim());
                return h > 0 && w > 0 ? w / h : 0f;
            }
            float value = Float.parseFloat(text);
            return value > 0 ? value : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
