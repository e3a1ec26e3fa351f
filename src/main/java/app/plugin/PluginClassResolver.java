/*
 * Maps short legacy class names of plugin-centre instance and state beans to their full current
 * names, so stored names can still be resolved to a class. The table is filled once in a static
 * block when the class loads and is only read afterwards. resolveClassName first tries the table,
 * then accepts names that are already current, and finally checks whether the name loads as a
 * class.
 */
package app.plugin;

import android.text.TextUtils;

import adextra.AdExtraMap;
import app.exception.ExceptionHandler;

import java.util.Map;

public class PluginClassResolver {
    /**
     * Keys are the legacy names and values are the current names; there are 23 pairs and each
     * value appears once.
     */
    private static final Map<String, String> classAliasMap = new AdExtraMap<>();

    static {
        // Names under exbean map to instance types or to nested state classes of those types;
        // names under exbean.a map to classes in the state package. The same final segment can
        // therefore occur under both prefixes with different targets.
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.aux", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.com5", "org.velreren.video.module.plugincenter.exbean.OnLineInstance");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.lpt3", "org.velreren.video.module.plugincenter.exbean.SdcardInstance");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.com7", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance");


        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.aux", "org.velreren.video.module.plugincenter.exbean.state.BasePluginState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.con", "org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com4", "org.velreren.video.module.plugincenter.exbean.state.InstallingState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.nul", "org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com1", "org.velreren.video.module.plugincenter.exbean.state.DownloadingState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.com9", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadingState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com9", "org.velreren.video.module.plugincenter.exbean.state.UninstallingState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com6", "org.velreren.video.module.plugincenter.exbean.state.OriginalState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com8", "org.velreren.video.module.plugincenter.exbean.state.UninstalledState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com7", "org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.lpt1", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOnUninstalledState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.lpt2", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOriginalState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.prn", "org.velreren.video.module.plugincenter.exbean.state.DownloadedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.com8", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.con", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInDownloadedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com5", "org.velreren.video.module.plugincenter.exbean.state.OffLineState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com2", "org.velreren.video.module.plugincenter.exbean.state.InstallFailedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.nul", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInIntallFailedState");
        classAliasMap.put("org.velreren.video.module.plugincenter.exbean.a.com3", "org.velreren.video.module.plugincenter.exbean.state.InstalledState");
    }

    /**
     * Returns null for a null or empty name. Example:
     * "org.velreren.video.module.plugincenter.exbean.com5" gives
     * "org.velreren.video.module.plugincenter.exbean.OnLineInstance".
     */
    public static String resolveClassName(String old) {
        if (TextUtils.isEmpty(old)) {
            return null;
        }

        if (classAliasMap.containsKey(old)) {
            return classAliasMap.get(old);
        }

        // A name that is already a current value comes back unchanged without loading any class.
        // This is a linear scan over the values.
        if (classAliasMap.containsValue(old)) {
            return old;
        }

        // Class.forName loads and initialises the named class, so an unknown name runs its static
        // initialisers on the first resolution.
        try {
            Class.forName(old);
            return old;
        } catch (ClassNotFoundException e) {
            // A class that is not found goes to the shared handler and falls through to null.
            // Other throwables from loading are not caught here.
            ExceptionHandler.handle(e);
        }

        return null;
    }
}
