/*
 * Sets an ImageView's drawable to a corner icon looked up by key, with rounded corners and scaled
 * to a fixed height. Both public methods resolve a height from a dimension resource and call
 * createRoundedBackground. That method builds the icon with radii derived from dp2px and wraps it
 * with FitHeightDrawable.fitHeight.
 */
package search.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galrivan.iv.ivbase.util.IconUtils;

import app.startup.DpUtil;

import app.context.AppContext;

import app.widgets.FitHeightDrawable;

import resources.DimenIds;

public class RoundedImageLoader {
    private static Drawable createRoundedBackground(String iconKey, int height) {
        // The radius is 10dp in pixels less 2; if dp2px(10) returns 30, the radius is 28. The
        // array alternates 0 and that radius, so two of its four entries stay square.
        int dp2px = DpUtil.dp2px(10) - 2;
        Drawable cornerIconDrawable = IconUtils.getCornerIconDrawable(iconKey, new float[]{0.0f, (float) dp2px, 0.0f, (float) dp2px});
        // Null when no icon drawable exists for iconKey, and setImageDrawable(null) then clears the
        // image.
        return cornerIconDrawable == null ? null : FitHeightDrawable.fitHeight(cornerIconDrawable, height);
    }

    public static void setRoundedImage(ImageView imageView, String iconKey) {
        // resolveDimension's value is truncated by the int cast, e.g. 40.7 becomes 40.
        imageView.setImageDrawable(createRoundedBackground(iconKey, (int) AppContext.resolveDimension(DimenIds.roundedImageHeight)));
    }

    public static void setRoundedIndex(ImageView imageView, int index) {
        // The index serves as the icon key in decimal text, e.g. 3 looks up "3".
        imageView.setImageDrawable(createRoundedBackground(String.valueOf(index), (int) AppContext.resolveDimension(DimenIds.roundedIndexHeight)));
    }
}
