package app.context;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The application context, reachable from anywhere once IVApplication has set its base context,
 * with shortcuts for the app's version and resources.
 */
public class AppContext extends MutableContextWrapper {
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
        super(null);
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return INSTANCE;
    }

    public static Context appContext() {
        return INSTANCE;
    }

    private static PackageInfo packageInfo() {
        try {
            return INSTANCE.getPackageManager().getPackageInfo(INSTANCE.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The version name of the app, or "" when it cannot be read.
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * The version code of the app, or 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String loadString(int resId) {
        return INSTANCE.getResources().getString(resId);
    }

    public static String getResString(int resId) {
        return loadString(resId);
    }

    public static Drawable resolveDrawable(int resId) {
        return ContextCompat.getDrawable(INSTANCE, resId);
    }

    public static int resolveColor(int resId) {
        return ContextCompat.getColor(INSTANCE, resId);
    }

    public static ColorStateList resolveColorStateList(int resId) {
        return ContextCompat.getColorStateList(INSTANCE, resId);
    }

    public static float resolveDimension(int resId) {
        return INSTANCE.getResources().getDimension(resId);
    }
}
