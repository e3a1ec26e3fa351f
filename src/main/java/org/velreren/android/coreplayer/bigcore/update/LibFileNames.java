package org.velreren.android.coreplayer.bigcore.update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The native library files that belong to each library package (by zip id) and to each kernel.
 * The lists are filled at start: registerLibNames adds the extra libraries a host ships, and
 * register adds the files of a package as the update config describes them. Optional libraries
 * may be missing from a package; excluded ones are never loaded.
 */
public final class LibFileNames {

    /** Libraries that are never loaded, comma-separated. */
    public static volatile String excludedLibs = "";

    /** Libraries a package may lack without failing verification. */
    public static final Set<String> optionalLibNames = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static final Map<String, List<String>> PACKAGE_LIBS = new LinkedHashMap<>();

    private LibFileNames() {
    }

    /**
     * Registers the files of a package or kernel id.
     */
    public static synchronized void register(String id, List<String> fileNames) {
        if (id == null || fileNames == null) {
            return;
        }
        PACKAGE_LIBS.put(id, new ArrayList<>(fileNames));
    }

    /**
     * Adds libraries a host ships besides the player core; they are optional in every package.
     */
    public static void registerLibNames(List<String> extraLibs) {
        if (extraLibs != null) {
            optionalLibNames.addAll(extraLibs);
        }
    }

    /**
     * The files of a package; empty when none are registered.
     */
    public static synchronized String[] getLibFileNames(String zipId) {
        List<String> libs = zipId != null ? PACKAGE_LIBS.get(zipId) : null;
        return libs != null ? libs.toArray(new String[0]) : new String[0];
    }

    /**
     * What is registered under a kernel id: the zip ids of the kernel's packages.
     */
    public static synchronized List<String> getLibNames(String kernelId) {
        List<String> libs = kernelId != null ? PACKAGE_LIBS.get(kernelId) : null;
        return libs != null ? new ArrayList<>(libs) : new ArrayList<String>();
    }

    /**
     * Called when the player starts; the lists change only through register, so there is nothing
     * to refresh here.
     */
    public static void checkLibUpdate() {
    }
}
