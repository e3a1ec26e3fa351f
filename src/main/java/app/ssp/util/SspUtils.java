/*
 * Static helpers for the ad SDK code: blank-string checks and parsing, checking whether an app is
 * installed and launching it, fixed file locations for splash, log, apk and image data, opening a
 * link or an app, dimming an activity window, and starting an APK install. Every activity start in
 * this file goes through IntentStarter, which lets ActivityStartHook transform or withhold the
 * intent before startActivity.
 */
package app.ssp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.core.compat.ActivityStartHook;
import app.context.AppContext;
import app.logging.Logger2;
import app.screen.ScreenUtils2;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class SspUtils {
    private static final String TAG = "ssp_apk";

    public static byte[] toUtf8Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }


    public static boolean isBlank(String str) {
        // Checks after trimming, so null, "  " and " null " all count as blank.
        return str == null || "".equals(str.trim()) || "null".equals(str.trim());
    }

    public static long parseLongOr(String text, long fallback) {
        // Non-blank text is parsed without trimming, so " 5" or "abc" throws NumberFormatException
        // instead of returning the fallback.
        return isBlank(text) ? fallback : Long.parseLong(text);
    }

    public static boolean isAppInstalled(String pkg) {
        if (SspUtils.isBlank(pkg)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed; the catch turns that into
            // false.
            packageInfo = AppContext.get().getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception ignore) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            // A null launch intent (no launchable activity) returns false. A true result only
            // means the intent was handed to IntentStarter.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentStarter.startIntentSafely(context, intent);
                return true;
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "deepLink: ", e);
        }
        return false;
    }

    public static File getSplashFile(Context context) {
        return new File(context.getFilesDir(), ".issp_splash");
    }

    public static File getLogFile(Context context) {
        return context == null ? null : new File(context.getCacheDir(), ".issp_log");
    }

    public static File getApkFile(Context context) {
        return context == null ? null : new File(context.getExternalFilesDir(null), ".issp_apk");
    }

    public static File getImageFile(Context context) {
        return new File(context.getExternalCacheDir(), ".issp_image");
    }


    public static boolean openLinkOrApp(boolean startedWithSpread, Context context, String link, String pkg) {
        if (TextUtils.isEmpty(link)) {
            // With no link, the package is launched if one is given; with neither a link nor a
            // package the result is false.
            return !TextUtils.isEmpty(pkg) && launchApp(context, pkg);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            if (!startedWithSpread) {

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Spread starts also add SINGLE_TOP and CLEAR_TASK, which clear the target task
                // before the link activity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            IntentStarter.startIntentSafely(context, intent);
            return true;
        } catch (Exception e) {
            Logger2.logError(TAG, "deepLink: ", e);
        }
        return false;
    }

    public static void setWindowAlpha(float alpha, Context context) {
        try {
            // The Activity is looked up from the given context; when none is found the window is
            // left unchanged.
            Activity activity = ScreenUtils2.findActivity(context);
            if (activity != null) {
                Window mWindow = activity.getWindow();
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.alpha = alpha;
                mWindow.setAttributes(lp);
            }
        } catch (Exception ex) {
            String msg = ex.getLocalizedMessage();
            Logger2.log(msg);
        }
    }

    public static void installApk(String apkPath) {
        Logger2.logMessage(TAG, "installApk: ", apkPath);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(apkPath);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared as "<package>.qy.fileprovider", and
            // the read grant lets the installer open the content URI. A path the provider does not
            // cover throws, and the catch logs it.
            intent.setDataAndType(FileProvider.getUriForFile(AppContext.get(), AppContext.get().getPackageName() + ".qy.fileprovider", file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentStarter.startIntentSafely(AppContext.get(), intent);
        } catch (Exception e) {
            Logger2.logError(TAG, "install apk ex:", e);
        }
    }

    public static class IntentStarter {

        public static void startIntentSafely(Context ctx, Intent intent) {
            // Starts the intent returned by ActivityStartHook.process; when it returns null,
            // nothing is started.
            Intent resolved = ActivityStartHook.process(intent, null, null, ctx);
            if (resolved == null) {
                return;
            }
            ctx.startActivity(resolved);
        }

    }
}
