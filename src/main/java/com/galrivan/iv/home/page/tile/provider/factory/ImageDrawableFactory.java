/*
 * Resolves a drawable from the first "image" value through a fixed name-to-id table, then resizes
 * and rounds it. The "size" and "corners" rules match the icon factory. Resources come from the
 * top activity when one exists, otherwise from the app context. A missing "image" entry, an empty
 * list or an unknown name gives null.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;

import app.context.AppContext;

import app.startup.ActivityStackManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.widgets.FitHeightDrawable;
import popup.DrawableIds;

public class ImageDrawableFactory extends CachedDrawableThemeFactory {

    /**
     * Only these four names resolve, and both default-image names map to the same resource.
     */
    private static final Map<String, Integer> ID_MAP = new HashMap<>();

    static{
        ID_MAP.put("iv_default_image_h", DrawableIds.defaultImage);
        ID_MAP.put("iv_default_image_v", DrawableIds.defaultImage);
        ID_MAP.put("icon_my_watch_history", DrawableIds.watchHistoryIcon);
        ID_MAP.put("icon_nagetivefeedback", DrawableIds.negativeFeedbackIcon);
    }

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
        if (!indicator.constants("image")) {
            return null;
        }

        String[] image = indicator.getValue("image");
        Drawable d = null;
        // The do/while(false) block lets each failed lookup break out with d still null. The null
        // check after the loop then returns null.
        do{
            if (image.length == 0) {
                break;
            }

            Integer resId = ID_MAP.get(image[0]);
            // A name absent from ID_MAP makes get return null, and an id of 0 is treated the same
            // way.
            if (resId == null || resId == 0) {
                break;
            }
            // The top activity's resources are preferred. AppContext.resolveDrawable is used only
            // when no activity is returned.
            Context context = ActivityStackManager.getInstance().getTopAllActivity();
            if (context != null) {
                d = context.getResources().getDrawable(resId);
            } else {
                d = AppContext.resolveDrawable(resId);
            }
            // Sets the bitmap's density to densityDpi taken from AppContext's display metrics, not
            // from the activity used above.
            if(d instanceof  BitmapDrawable){
                ((BitmapDrawable) d).getBitmap().setDensity(AppContext.getInstance().getResources().getDisplayMetrics().densityDpi);
            }
            if (d != null && indicator.constants("size")) {
                int[] size = parseIntValues(indicator.getValue("size"));
                if (size != null && size.length == 2) {

                    int width = size[0];
                    int height = size[1];
                    // -2 marks the side left free. "48,-2" calls fitWidth with 48, and "-2,48"
                    // calls fitHeight with 48. Other pairs, or a null result from parseIntValues,
                    // keep the drawable unchanged.
                    if (width > 0 && height == -2) {
                        d = FitHeightDrawable.fitWidth(d, width);
                    } else if (height > 0 && width == -2) {
                        d = FitHeightDrawable.fitHeight(d, height);
                    }
                }
            }
        }while (false);

        if (d == null) {
            return null;
        }
        String[] r = indicator.getValue("corners");
        // All slots start at zero, so a corner count other than 1, 4 or 8 keeps zeros and skips
        // rounding.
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
            // The flag turns true when any slot is zero. Only an all-non-zero array reaches the
            // RoundedCornersDrawable branch; for example, a single value "6" fills all eight
            // slots.
            nonZeroCorner |= radii[i] == 0;
        }
        if (!nonZeroCorner) {
            final RoundedCornersDrawable result = new RoundedCornersDrawable(d);
            result.setRadii(radii);
            return result;
        }
        return d;
    }
}
