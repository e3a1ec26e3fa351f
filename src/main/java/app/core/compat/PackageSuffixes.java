/*
 * Provides a context wrapper that reports the application's package name with a suffix appended;
 * the suffix is a mutable static, so changing it affects every wrapper.
 */
package app.core.compat;

import android.content.Context;
import android.content.MutableContextWrapper;

import org.velreren.context.QyContext;

public class PackageSuffixes {

    public static String packageSuffix = ".ae";

    public static class PackageSuffixContext extends MutableContextWrapper {
        public PackageSuffixContext(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            return QyContext.getAppContext().getPackageName() + packageSuffix;
        }
    }
}
