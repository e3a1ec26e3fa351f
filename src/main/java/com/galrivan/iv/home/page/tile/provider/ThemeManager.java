/*
 * Turns theme indicator strings into drawables or colors. Each string is parsed with
 * ThemeIndicator.parse and offered to a list of factories in registration order, and the first
 * non-null result wins. The lazily created singleton registers five drawable factories and one
 * color factory, while the color-state-list list stays empty. clearCache reaches only the drawable
 * factories that are CachedDrawableThemeFactory instances.
 */
package com.galrivan.iv.home.page.tile.provider;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.galrivan.iv.home.page.tile.provider.factory.CachedDrawableThemeFactory;
import com.galrivan.iv.home.page.tile.provider.factory.ColorDrawableFactory;
import com.galrivan.iv.home.page.tile.provider.factory.ColorFactory;
import com.galrivan.iv.home.page.tile.provider.factory.GradientDrawableFactory;
import com.galrivan.iv.home.page.tile.provider.factory.IconIdDrawableFactory;
import com.galrivan.iv.home.page.tile.provider.factory.ImageDrawableFactory;
import com.galrivan.iv.home.page.tile.provider.factory.ResDrawableFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThemeManager {
    public interface ThemeFactory<T> {
        T create(final ThemeIndicator indicator);
    }

    public static ThemeManager getInstance() {
        return SINGLE.INSTANCE;
    }

    private static class SINGLE {
        public static final ThemeManager INSTANCE = new ThemeManager();
    }

    private final List<ThemeFactory<Drawable>> mDrawableFactories;
    private final List<ThemeFactory<Integer>> mColorFactories;
    @SuppressWarnings("unused")
    private final List<ThemeFactory<ColorStateList>> mColorStateFactories;

    private ThemeManager() {
        // Copy-on-write lists let the lookups iterate without locking.
        mDrawableFactories = new CopyOnWriteArrayList<>();
        mColorFactories = new CopyOnWriteArrayList<>();
        mColorStateFactories = new CopyOnWriteArrayList<>();

        // Order decides which factory wins when several could handle an indicator: gradient first,
        // then plain color, resource, icon id and image.
        mDrawableFactories.add(new GradientDrawableFactory());
        mDrawableFactories.add(new ColorDrawableFactory());
        mDrawableFactories.add(new ResDrawableFactory());
        mDrawableFactories.add(new IconIdDrawableFactory());
        mDrawableFactories.add(new ImageDrawableFactory());
        mColorFactories.add(new ColorFactory());
    }

    public void clearCache() {
        for (ThemeFactory<Drawable> factory : mDrawableFactories) {
            if (factory instanceof CachedDrawableThemeFactory) {
                ((CachedDrawableThemeFactory) factory).clearCache();
            }
        }
    }

    public int parseColor(String indicator) {
        ThemeIndicator themeIndicator = ThemeIndicator.parse(indicator);
        for (ThemeFactory<Integer> factory : mColorFactories) {
            Integer color = factory.create(themeIndicator);
            if (color != null) {
                return color.intValue();
            }
        }
        // Returned when no factory gives a color; as an ARGB int, -1 is the same value as opaque
        // white.
        return -1;
    }

    public Drawable parseDrawable(String indicator) {
        ThemeIndicator themeIndicator = ThemeIndicator.parse(indicator);
        for (ThemeFactory<Drawable> factory : mDrawableFactories) {
            Drawable drawable = factory.create(themeIndicator);
            if (drawable != null) {
                return drawable;
            }
        }
        return null;
    }

}
