/*
 * Logs a newly installed package name and forwards it to the ExceptionReporter singleton.
 */
package com.norvabex.ads.internal.common;

public class PackInstallNotifier {

    public static void notifyInstalled(String packageName) {
        Logger.debug("Pack installed : " + packageName);
        ExceptionReporter.getInstance().notifyPackageInstalled(packageName);
    }
}
