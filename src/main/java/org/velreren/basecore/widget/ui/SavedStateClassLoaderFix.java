/*
 * Sets the activity's class loader on a restored state bundle and on each Bundle held under the
 * saved-state registry key, so nested saved state can be read with that loader. It acts only when
 * the crash_fms_open preference is nonzero and the OS is Android Q or older; otherwise it logs why
 * and returns.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

/**
 * 为恢复的Bundle及其SavedState子Bundle设置ClassLoader
 */
public class SavedStateClassLoaderFix {

    public static void apply(@NonNull Context context, @Nullable Bundle bundle) {
        if (bundle == null || context == null) {
            Logger2.info("OnCreate-intercept", "bundle is null or context is null");
            return;
        }
        // A missing preference reads as the default 0, so this step stays off unless the value was
        // set to nonzero.
        if (SharedPreferencesFactory.get(QyContext.getAppContext(), "crash_fms_open", 0) == 0) {
            Logger2.info("OnCreate-intercept", "crashFmsOpen = 0");
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Logger2.infoValue("OnCreate-intercept", "android os: ", Build.VERSION.SDK_INT);
            return;
        }
        Logger2.info("OnCreate-intercept", "do with classloader in the bundle");
        bundle.setClassLoader(context.getClass().getClassLoader());
        // 这里是特殊处理 BundlableSavedStateRegistry 的 key
        Bundle registerBundle = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (registerBundle != null) {
            Set<String> keySet = registerBundle.keySet();
            for (String key : keySet) {
                // Entries under the key that are not Bundles are left alone.
                if (registerBundle.get(key) instanceof Bundle) {
                    ((Bundle) registerBundle.get(key)).setClassLoader(context.getClass().getClassLoader());
                }
            }
        }
    }
}
