package app.theme4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.AttrIds;

public class ThemeUtils {
    // Ordering matters.
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme, AttrIds.theme
    };
    private static final int[] STYLE_ATTRS = new int[]{
            AttrIds.themeOverlay
    };

    /**
     * Resolve a theme attr into a theme resource id.
     *
     * @param context Context to inspect
     * @param attrs   Attributes from the view
     * @return theme attr resId, or 0 if not defined
     */
    private static int resolveThemeAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        // Index 0 is android:theme and index 1 the app theme attr, matching THEME_ATTRS order.
        int themeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins when both are set; 0 means not defined.
        if (themeId != 0) {
            return themeId;
        }
        return appThemeId;
    }

    /**
     * Resolve the theme overlay attr into a style resource id.
     *
     * @param context Context to inspect
     * @param attrs   Attributes from the view
     * @return style attr resId, or 0 if not defined
     */
    private static int resolveStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Falls back to defStyleAttr and defStyleRes when the view does not set the overlay.
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }

    /**
     * Wrap the given context for any theme attributes. If there are no theme attributes, the
     * given base context will be returned.
     *
     * @param context      Base context
     * @param attrs        Inflation attrs for the view
     * @return A themed wrapper context, or the original base context if no theme attrs were defined
     */
    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = resolveStyleAttr(context, attrs, defStyleAttr, defStyleRes);
        boolean isAlreadyThemeWrapper = false;
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            // Skips wrapping again when the context already carries this overlay style, avoiding
            // nested wrappers.
            if (wrapper.getThemeResId() == styleId) {
                isAlreadyThemeWrapper = true;
            }
        }
        if (styleId != 0 && !isAlreadyThemeWrapper) {
            Context themedContext = new ContextThemeWrapper(context, styleId);
            // Theme attrs are read from the original context and applied over the overlay with
            // force true, so they override it.
            int themeId = resolveThemeAttr(context, attrs);
            if (themeId != 0) {
                themedContext.getTheme().applyStyle(themeId, true);
            }
            return themedContext;
        }
        return context;
    }
}
