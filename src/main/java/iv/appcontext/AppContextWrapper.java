package iv.appcontext;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppContextWrapper extends MutableContextWrapper {
    /**
     * Shared single instance; it has no base context until setBaseContext is called.
     */
    public static final AppContextWrapper INSTANCE = new AppContextWrapper();

    private AppContextWrapper() {
        super(null);
    }

    @Override
    public void setBaseContext(Context base) {
        super.setBaseContext(base);
    }

    /** The shared wrapper, as callers that use it as the app's context ask for it. */
    public static AppContextWrapper getInstance() {
        return INSTANCE;
    }

    /** Same as getInstance. */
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

    /** The app's version name; "" before a base context is set or when it cannot be read. */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's version code; 0 when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Same as getVersionName. */
    public static String getAppVersion() {
        return getVersionName();
    }

    public static Drawable resolveDrawable(int resId) {
        return INSTANCE.getResources().getDrawable(resId, INSTANCE.getTheme());
    }

    /** The string resource, formatted with the arguments when there are any. */
    public static String loadString(int resId, Object... formatArgs) {
        return formatArgs == null || formatArgs.length == 0
                ? INSTANCE.getString(resId) : INSTANCE.getString(resId, formatArgs);
    }

    public static int resolveColor(int resId) {
        return INSTANCE.getResources().getColor(resId, INSTANCE.getTheme());
    }

    /** The dimension in pixels, unrounded. */
    public static float resolveDimension(int resId) {
        return INSTANCE.getResources().getDimension(resId);
    }
}
