/*
 * Scales a bitmap's pixel width or height by ELDER_IMAGE_MARK_SCALE_VALUE when the font size level
 * is LEVEL_3, and returns it unchanged otherwise. A null bitmap gives 0.
 */
package org.velreren.basecard.v3.mark;

import android.graphics.Bitmap;

import com.velreren.qyui.style.font.CssFontSizeLevelManager;

public class MarkElderUtils {
    /**
     * 角标自适应长辈模式参数
     */
    public static float ELDER_IMAGE_MARK_SCALE_VALUE = 1.4f;

    /**
     * 角标宽度自适应长辈模式
     */
    public static int getBitmapWidth(Bitmap bitmap) {
        int elderBitmapWidth = 0;
        if (bitmap == null) {
            return elderBitmapWidth;
        }
        elderBitmapWidth = bitmap.getWidth();
        if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
            // The cast truncates toward zero, e.g. a width of 45 gives (int) 63.0 = 63 and 46
            // gives (int) 64.4 = 64.
            elderBitmapWidth = (int) (elderBitmapWidth * ELDER_IMAGE_MARK_SCALE_VALUE);
        }
        return elderBitmapWidth;
    }

    /**
     * 角标高度自适应长辈模式
     */
    public static int getBitmapHeight(Bitmap bitmap) {
        int elderBitmapHeight = 0;
        if (bitmap == null) {
            return elderBitmapHeight;
        }
        elderBitmapHeight = bitmap.getHeight();
        if (CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
            elderBitmapHeight = (int) (elderBitmapHeight * ELDER_IMAGE_MARK_SCALE_VALUE);
        }
        return elderBitmapHeight;
    }
}
