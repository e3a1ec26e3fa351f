/*
 * Converts between dp and pixels and reads the status bar height, each from the metrics of the
 * given context, else of the application stored by init, else the system's. Every integer dp form
 * ends in dpToPx, which rounds dpToPxFloat, and the many other names only forward to these.
 * convertSize rescales a pixel size from system density to the context's density.
 */
package density;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp / px conversions. The forms without a context use the application set by init, or the
 * system metrics before that. Integer results are rounded to the nearest pixel.
 */
public final class DensityUtils {

    /**
     * Set by init and read by every form without a context; volatile so a read on another thread
     * sees the stored application. While it is null, metrics fall back to Resources.getSystem().
     */
    private static volatile Context appContext;

    private DensityUtils() {
    }

    public static void init(Application application) {
        appContext = application;
    }

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : appContext;
        // An explicit context wins, then appContext, then the system metrics, which do not follow
        // any density the app sets on its own resources.
        return ctx != null ? ctx.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(Context context, float dp) {
        // For COMPLEX_UNIT_DIP this multiplies dp by metrics.density, e.g. 10 dp at density 2.75
        // gives 27.5 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int dpToPx(Context context, float dp) {
        // Math.round rounds halves upward, so 27.5 px becomes 28 and -27.5 becomes -27.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    /**
     * From here through toPx each method only forwards to dpToPx or dpToPxFloat; the forms without
     * a context pass null, so metrics picks the fallback.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPxByContext(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPxDefault(float dp) {
        return dpToPx(null, dp);
    }

    public static float dipToPxF(Context context, float dp) {
        return dpToPxFloat(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPixels(float dp) {
        return dpToPx(null, dp);
    }

    public static int dipToPixelsInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int toPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dip(Context context, float px) {
        // Divides by density and rounds, e.g. 28 px at density 2.75 gives 10.18, so 10 dp; after
        // rounding, a conversion there and back may not return the starting value.
        return Math.round(px / metrics(context).density);
    }

    public static int px2dp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int toDip(Context context, float px) {
        return px2dip(context, px);
    }

    /**
     * The height of the status bar from the platform dimension; 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : appContext;
        Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
        // Finds the platform dimension by name; getIdentifier gives 0 when no such resource
        // exists, which makes the result 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        // The cast selects the Context overload; without it the call would resolve to this method
        // again and recurse without end.
        return getStatusBarHeight((Context) activity);
    }

    /**
     * Converts a size in pixels measured at the system density (such as the status bar height)
     * to pixels at the context's density, which differs when the app scales its density for the
     * screen; equal densities leave the size as it is.
     */
    public static int convertSize(Context context, int px) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return px;
        }
        float systemDensity = Resources.getSystem().getDisplayMetrics().density;
        float density = ctx.getResources().getDisplayMetrics().density;
        // A non-positive system density cannot serve as a divisor, and equal densities need no
        // scaling, so both cases return px unchanged.
        if (systemDensity <= 0f || density == systemDensity) {
            return px;
        }
        // Scales by the density ratio, e.g. 72 px at system density 3.0 with the app at 2.75 gives
        // 72 × 2.75 / 3.0 = 66.
        return Math.round(px * density / systemDensity);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup parent) {
        // With a non-null parent the inflated view is attached to it and the parent is returned;
        // with null the inflated view itself is returned.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }
}
