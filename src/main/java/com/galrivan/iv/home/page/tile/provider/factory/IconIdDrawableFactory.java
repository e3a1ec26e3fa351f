/*
 * Looks up a drawable from the first "iconId" value through IconUtils and optionally resizes it by
 * "size". It then wraps it in a RoundedCornersDrawable when "corners" gives a non-zero radius to
 * all eight slots. A missing or empty entry, an unknown icon or an unresolved drawable gives null.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;
import com.galrivan.iv.ivbase.util.IconUtils;

import app.context.AppContext;
import app.widgets.FitHeightDrawable;

import java.util.Arrays;

public class IconIdDrawableFactory extends CachedDrawableThemeFactory {

    /**
     * Converts every string through Double and truncates, so "12.7" becomes 12. An empty entry or
     * any parse error makes the whole result null rather than a partial array.
     */
    private int[] parseIntValues(final String[] str) {
        try {
            int[] evt = new int[str.length];
            for (int i = 0; i < str.length; i++) {
                String val = str[i];
                if (TextUtils.isEmpty(val)) {
                    return null;
                }
                evt[i] = (int) Double.parseDouble(val);
            }
            return evt;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected Drawable onCreate(final ThemeIndicator indicator) {
        if (!indicator.constants("iconId")) {
            return null;
        }

        String[] icon = indicator.getValue("iconId");
        if (icon.length == 0) {
            return null;
        }
        Drawable d = null;
        // A resource id of 0 means no icon was found; d stays null and the method returns null
        // below.
        int resId = IconUtils.getIconResId(icon[0]);
        if (resId != 0) {
            d = AppContext.resolveDrawable(resId);
            if (d != null && indicator.constants("size")) {
                int[] size = parseIntValues(indicator.getValue("size"));
                // -2 marks the side left free. "48,-2" calls fitWidth with 48, and "-2,48" calls
                // fitHeight with 48. Any other pair leaves the drawable as resolved.
                if (size != null && size.length == 2) {
                    int width = size[0];
                    int height = size[1];
                    if (width > 0 && height == -2) {
                        d = FitHeightDrawable.fitWidth(d, width);
                    } else if (height > 0 && width == -2) {
                        d = FitHeightDrawable.fitHeight(d, height);
                    }
                }
            }
        }
        if (d == null) {
            return null;
        }
        String[] r = indicator.getValue("corners");
        // Radii start at zero. A corner count other than 1, 4 or 8 leaves zeros, so the drawable
        // comes back unwrapped.
        float[] radii = new float[8];

        if (r.length == 4) {
            for (int i = 0; i < r.length; i++) {
                radii[i * 2] = radii[(i * 2) + 1] = dp2Px(Float.parseFloat(r[i]));
            }
        } else if (r.length == 8) {
            for (int i = 0; i < r.length; i++) {
                radii[i] = dp2Px(Float.parseFloat(r[i]));
            }
        } else if (r.length == 1) {
            Arrays.fill(radii, dp2Px(Float.parseFloat(r[0])));
        }
        // Rounded corners are applied only when every radius is non-zero
        boolean nonZeroCorner = false;
        for (int i = 0, length = radii.length; i < length; i++) {
            // The flag turns true as soon as one slot is zero. For example, "4,4,0,4" leaves the
            // bottom-right pair at zero, so the plain drawable is returned.
            nonZeroCorner |= radii[i] == 0;
        }
        if (nonZeroCorner) {
            return d;
        } else {
            RoundedCornersDrawable result = new RoundedCornersDrawable(d);
            result.setRadii(radii);
            return result;
        }
    }
}
