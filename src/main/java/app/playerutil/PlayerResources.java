/*
 * Looks up colors, drawables and strings by resource name through ResIdLookup or by id, falling
 * back to a global player context when the caller passes null. When neither context is available a
 * lookup returns 0, null or an empty string instead of touching Resources. The methods without a
 * context parameter delegate to their context-taking counterparts with the global context.
 */
package app.playerutil;

import android.content.Context;
import android.graphics.drawable.Drawable;

import resource.ResIdLookup;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class PlayerResources {
    /**
     * Copied once when the class loads; if the global player context is null at that moment, this
     * stays null and every no-context lookup returns its empty default.
     */
    private static Context globalContext = PlayerGlobalStatus.playerGlobalContext;

    public static int getColor2(Context context, String name) {
        if (context == null) {
            context = globalContext;
        }
        if (context != null) {
            return context.getResources().getColor(ResIdLookup.getColorId(name));
        }
        return 0;
    }

    public static int getColorByName(String name) {
        return getColor2(globalContext, name);
    }

    public static Drawable getDrawableById(int resId) {
        return getDrawable2(globalContext, resId);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        if (context == null) {
            context = globalContext;
        }
        if (context != null) {
            // Unlike getDrawable2, name lookups use the Resources.getDrawable overload without a
            // theme, so theme attributes in the drawable are not resolved.
            return context.getResources().getDrawable(ResIdLookup.getDrawableId(name));
        }
        return null;
    }

    public static Drawable getDrawableByNameDefault(String name) {
        return getDrawableByName(globalContext, name);
    }

    public static String getFormattedString(Context context, String name, Object... formatArgs) {
        if (context == null) {
            context = globalContext;
        }
        if (context != null) {
            // formatArgs fills the format placeholders of the named string resource.
            return context.getString(ResIdLookup.getStringId(name), formatArgs);
        }
        return "";
    }

    public static String getFormattedStringByName(String name, Object... formatArgs) {
        return getFormattedString(globalContext, name, formatArgs);
    }

    public static String getString(Context context, String name) {
        if (context == null) {
            context = globalContext;
        }
        if (context != null) {
            return context.getString(ResIdLookup.getStringId(name));
        }
        return "";
    }

    public static String getStringByName(String name) {
        return getString(globalContext, name);
    }

    public static Drawable getDrawable2(Context context, int resId) {
        if (context == null) {
            context = globalContext;
        }
        if (context != null) {
            // Passing the context's theme lets theme attributes inside the drawable resolve
            // against that context.
            return context.getResources().getDrawable(resId, context.getTheme());
        }
        return null;
    }

    /** The drawable of that resource name, from the app context; as getDrawableByNameDefault. */
    public static Drawable getDrawable(String name) {
        return getDrawableByNameDefault(name);
    }

    /** The string of that resource name with its placeholders filled; as getFormattedStringByName. */
    public static String getString(String name, Object... args) {
        return getFormattedStringByName(name, args);
    }

    /** As getFormattedStringByName, for callers that hold no context. */
    public static String getFormattedString(String name, Object... args) {
        return getFormattedStringByName(name, args);
    }
}
