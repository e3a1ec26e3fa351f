/*
 * Base for theme factories that build a Drawable from a ThemeIndicator. create passes the
 * indicator straight to the subclass's onCreate. Subclasses call dp2Px to turn dp values from the
 * indicator into pixels using the application's display density. clearCache empties the LruCache,
 * which holds up to 10 entries.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;
import com.galrivan.iv.home.page.tile.provider.ThemeManager;

import org.velreren.context.QyContext;

public abstract class CachedDrawableThemeFactory implements ThemeManager.ThemeFactory<Drawable> {

    private static final String TAG = "CachedDrawable";
    private final LruCache<ThemeIndicator, Drawable> mLruCache = new LruCache<>(10);

    /**
     * Does no rounding. The factories pass parsed corner radii here, so fractional pixel values
     * are kept.
     */
    protected final float dp2Px(final float dp) {
        return QyContext.getAppContext().getResources().getDisplayMetrics().density * dp;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 2.75 and 3
     * dp gives 8.25 + 0.5 = 8.75, which becomes 8.
     */
    protected final int dp2Px(final int dp) {
        return (int) (QyContext.getAppContext().getResources().getDisplayMetrics().density * (dp) + 0.5f);
    }

    @Override
    public final Drawable create(final ThemeIndicator indicator) {
        return onCreate(indicator);
    }

    protected abstract Drawable onCreate(ThemeIndicator indicator);

    public void clearCache() {
        mLruCache.evictAll();
    }

}
