/*
 * Points the app's ApplicationInfo.nativeLibraryDir at the primary ABI's lib folder inside the
 * installed APK, by overwriting that field through reflection.
 */
package app.bootstrap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public class NativeLibLoader {
    public static void redirectNativeLibDir(Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        // The "!/" separator addresses an entry inside the APK archive, e.g. sourceDir
        // /data/app/x/base.apk with ABI arm64-v8a gives /data/app/x/base.apk!/lib/arm64-v8a/.
        final String path = info.sourceDir + "!/" + "lib/" + Build.CPU_ABI + "/";
        Log.i("NativeSoLoader", "load() path: " + path);

        final String suffix = "/";
        // The path built above always ends in "/", so exactly one trailing slash is removed and
        // the stored value ends at the ABI name.
        final String result = !path.endsWith(suffix) ? path : path.substring(0, path.length() - suffix.length());
        Log.i("NativeSoLoader", "load() path: " + result);

        try {
            final Field field = info.getClass().getDeclaredField("nativeLibraryDir");
            field.setAccessible(true);
            field.set(info, result);
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked, so the caller crashes instead of
            // continuing with the directory unchanged.
            throw new RuntimeException(e);
        }
    }
}
