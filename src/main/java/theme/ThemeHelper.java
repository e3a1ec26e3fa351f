package theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.galrivan.iv.ivbase.util.UiModeUtils;

/**
 * The app's light or dark look: whether dark is on, applying it to an activity, theme colors by
 * name, and whether the screen is tablet sized.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * True when the app shows its dark look; a null context asks nothing and says false.
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        return UiModeUtils.isNightModeOn(context);
    }

    /**
     * Same as isDarkMode.
     */
    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    /**
     * True for the light look. Without a context the system configuration decides.
     */
    public static boolean isLightStyle(Context context) {
        if (context == null) {
            int night = android.content.res.Resources.getSystem().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            return night != Configuration.UI_MODE_NIGHT_YES;
        }
        return !isDarkMode(context);
    }

    /**
     * True when the smallest screen width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Makes the activity follow the app's look (light or dark); call before its views are built.
     */
    public static void applyTheme(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate().setLocalNightMode(isDarkMode(activity)
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public static void apply(Activity activity) {
        applyTheme(activity);
    }

    /**
     * Re-applies the look after a configuration change.
     */
    public static void refresh(Activity activity) {
        applyTheme(activity);
    }

    /**
     * The color resource named like the token ("$base_bg2_CLR" looks up base_bg2_clr); 0 when the
     * app has no such color.
     */
    public static int getColor(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return 0;
        }
        String name = token.startsWith("$") ? token.substring(1) : token;
        name = name.toLowerCase(java.util.Locale.ROOT);
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id == 0) {
            return 0;
        }
        return context.getResources().getColor(id, context.getTheme());
    }
}
