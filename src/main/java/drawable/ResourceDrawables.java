package drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads {@link android.graphics.drawable.Drawable}s, using AppCompat while it is available.
 */
public final class ResourceDrawables {

    // Cleared once AppCompat turns out to be unavailable.
    private static volatile boolean appCompatEnabled = true;

    /*
     * Drawable loading
     */

    /**
     * Loads a drawable for the given ID and theme.
     *
     * @param context          the context used to load the drawable
     * @param resourceId       a drawable's resource Id
     * @param applicationTheme the theme to apply, or null for the context's own theme
     * @return the loaded {@link android.graphics.drawable.Drawable}
     */
    public static Drawable loadDrawable(Context context, int resourceId,
                                        Resources.Theme applicationTheme) {
        // The same context is both the package reference and the loader, so an
        // IllegalStateException from AppCompat is always rethrown here.
        return loadDrawableInternal(context, context, resourceId, applicationTheme);
    }

    /**
     * Loading and theme come from contextForTheme. loadedContext is used only to compare package
     * names.
     */
    public static Drawable loadDrawableForContext(Context loadedContext, Context contextForTheme,
                                                 int resourceId) {
        return loadDrawableInternal(loadedContext, contextForTheme, resourceId, null);
    }

    /**
     * AppCompat is tried first. A missing AppCompat class disables it for every later call. A
     * missing resource falls back to the framework loader. An IllegalStateException across
     * packages loads via ContextCompat, without the given theme.
     */
    private static Drawable loadDrawableInternal(Context context, Context resourceContext, int resourceId,
                                                 Resources.Theme applicationTheme) {
        try {
            if (appCompatEnabled) {
                return loadAppCompatDrawable(resourceContext, resourceId, applicationTheme);
            }
        } catch (NoClassDefFoundError ignored) {
            appCompatEnabled = false;
        } catch (IllegalStateException e) {
            // Only recover when mixing different packages.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(resourceContext, resourceId);
        } catch (Resources.NotFoundException ignored) {
            // Fall through
        }
        // The framework loader needs an explicit theme, so a null theme defaults to the resource
        // context's own.
        if (applicationTheme == null) {
            applicationTheme = resourceContext.getTheme();
        }
        return loadFrameworkDrawable(resourceContext, resourceId, applicationTheme);
    }

    private static Drawable loadFrameworkDrawable(Context context, int resourceId,
                                                  Resources.Theme applicationTheme) {
        return ResourcesCompat.getDrawable(context.getResources(), resourceId, applicationTheme);
    }

    private static Drawable loadAppCompatDrawable(Context context, int resourceId,
                                                  Resources.Theme applicationTheme) {
        if (applicationTheme != null) {
            context = new ContextThemeWrapper(context, applicationTheme);
        }
        return AppCompatResources.getDrawable(context, resourceId);
    }
}
