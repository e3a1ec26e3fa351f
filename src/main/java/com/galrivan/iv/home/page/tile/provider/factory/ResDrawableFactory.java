/*
 * Resolves the single "res" value as a drawable resource name in the app's own package and returns
 * that drawable. A missing entry, a list of other than one name, or a name with no matching
 * resource gives null.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.drawable.Drawable;

import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;

import app.context.AppContext;

public class ResDrawableFactory extends CachedDrawableThemeFactory {

    @Override
    protected Drawable onCreate(final ThemeIndicator indicator) {
        if (!indicator.constants("res")) {
            return null;
        }

        String[] res = indicator.getValue("res");
        if (res.length != 1) {
            return null;
        }
        final AppContext context = AppContext.getInstance();
        final int resId = context.getResources().getIdentifier(res[0], "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (resId != 0) {
            return AppContext.resolveDrawable(resId);
        }

        return null;
    }
}
