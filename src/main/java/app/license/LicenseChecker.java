/*
 * Reads whether a license was accepted from shared preferences, tolerating values stored as
 * strings. isLicensed checks the per-name file first and falls back to the legacy check.
 */
package app.license;

import android.content.Context;

import app.error.ErrorReporter;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class LicenseChecker {
    /**
     * 兼容旧存储方式读取License
     */
    public static boolean isLicensedLegacy() {
        boolean isLicensed = false;
        try {
            // Reads the "launch_sharePreference" file first, defaulting to false.
            isLicensed = SharedPreferencesFactory.getWithSpName(QyContext.getAppContext(), "HAVE_LICENSED", isLicensed, "launch_sharePreference");
            if (!isLicensed) {//如果新的sp没有值则取一下老的值
                isLicensed = SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", isLicensed);
                // A true found only in the default file is copied into the new file, so later
                // reads hit it directly.
                if (isLicensed) {
                    SharedPreferencesFactory.setWithSpName(QyContext.getAppContext(), "HAVE_LICENSED", isLicensed, true, "launch_sharePreference"); //新的sp把老的值补齐
                }
            }
        } catch (ClassCastException e) {
            ErrorReporter.report(e);
            try {
                isLicensed = "true".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", ""));
            } catch (ClassCastException e1) {
                ErrorReporter.report(e1);
            }
        }
        return isLicensed;
    }

    /**
     * Missing keys give false. A string value counts only if it is "true". Other runtime errors
     * are reported and also give false.
     */
    public static boolean isLicensedByName(String name) {
        boolean isLicensed = false;
        try {
            isLicensed = QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).getBoolean(name, isLicensed);
        } catch (ClassCastException e) {
            ErrorReporter.report(e);
            try {
                isLicensed = "true".equals(QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).getString(name, "false"));
            } catch (ClassCastException e2) {
                ErrorReporter.report(e2);
            }
        } catch (RuntimeException e3) {
            ErrorReporter.report(e3);
        }
        return isLicensed;
    }

    public static boolean isLicensed() {
        // The legacy check runs only when the per-name value is false.
        return isLicensedByName("HAVE_LICENSED") || isLicensedLegacy();
    }
}
