/*
 * Gives a view a left-to-right two-color gradient background with its own radius for each corner.
 * The Dp variant converts the radii from dp to px and then delegates to the px version.
 */
package app.pay.cashier;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 渐变工具类
 */
public class GradientUtils {

    public static void setGradientBackground(View view, int startColor,
                                             int endColor, int topLeftRadius, int topRightRadius,
                                             int bottomRightRadius, int bottomLeftRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x and y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Repeating each value makes every corner circular.
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius, bottomRightRadius,
                bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        // LEFT_RIGHT places startColor at the left edge and endColor at the right.
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[]{startColor, endColor});
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 设置支持圆角的渐变（圆角单位为dp）
     */
    public static void setGradientBackgroundDp(View view, int startColor,
                                               int endColor, int topLeftRadius, int topRightRadius,
                                               int bottomRightRadius, int bottomLeftRadius) {
        // Each radius goes through dpToPx with the view's context. At density 2, a 8dp radius
        // becomes 16px.
        setGradientBackground(view, startColor, endColor,
                CommonUtils.dpToPx(view.getContext(), topLeftRadius),
                CommonUtils.dpToPx(view.getContext(), topRightRadius),
                CommonUtils.dpToPx(view.getContext(), bottomRightRadius),
                CommonUtils.dpToPx(view.getContext(), bottomLeftRadius)
        );
    }
}
