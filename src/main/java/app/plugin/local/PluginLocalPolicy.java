package app.plugin.local;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.video.module.plugincenter.exbean.PluginLog;

/**
 * Plugin local policy
 * Decides whether a plugin version is supported.
 */
public class PluginLocalPolicy {
    /**
     * The key is pkgName, value is the minimum supported version.
     */
    private static Map<String, String> pluginVersions = new HashMap<>();
    /**
     * Plugins of Android framework
     */
    private static Set<String> frameworkPackages = new HashSet<>();

    static {
        frameworkPackages.add("android.app.fw");
    }

    /**
     * Whether plugin of Android framework
     */
    public static boolean isFrameworkPackage(String pkgName) {
        // This is an exact, case-sensitive match. A null name gives false.
        return frameworkPackages.contains(pkgName);
    }

    /**
     * Whether the plugin version is supported.
     */
    public static boolean isPluginSupported(String pkgName, String version, String minAppVersion) {
        // An empty package name or version is rejected before any comparison runs.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(version)) {
            PluginLog.logError("PluginLocalPolicy", "pkgName is null or version is null");
            return false;
        }
        boolean isSupportBaseVersion = true;
        // An empty minAppVersion sets no base requirement, so the base check passes.
        if (!TextUtils.isEmpty(minAppVersion)) {
            isSupportBaseVersion = PluginVersionComparator.compareVersionNames(version, minAppVersion) >= 0;
        }
        boolean isSupportVersion = true;
        // Packages without an entry here are judged by the base check alone. Packages with an
        // entry must meet both minimums.
        if (pluginVersions.containsKey(pkgName)) {
            isSupportVersion = version != null && PluginVersionComparator.compareVersionNames(version, pluginVersions.get(pkgName)) >= 0;
        } else {
            //support
            PluginLog.logFormat("PluginLocalPolicy", "Plugin : %s, version : %s, is supported or not : %b", pkgName, version, isSupportBaseVersion);
            return isSupportBaseVersion;
        }
        return isSupportVersion && isSupportBaseVersion;
    }
}
