package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Where the downloaded player libraries live. Each library package is a zip under the libs
 * directory named after its zip id and version ("&lt;zipId&gt;_&lt;version&gt;.zip"); it is
 * unpacked next to it into the directory of the same name without ".zip", and downloads go to
 * the zip path plus ".tmp" first.
 */
public final class LibPathUtils {

    private static final String LIBS_DIR = "bigcore_libs";

    private LibPathUtils() {
    }

    /**
     * The directory that holds the library packages, made when missing; "" without a context.
     */
    public static String getLibsDir(Context context) {
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), LIBS_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The zip path of a library package; "" when the item or the directory is missing.
     */
    public static String getLibPath(Context context, LibraryItem item) {
        if (item == null || TextUtils.isEmpty(item.zipId)) {
            return "";
        }
        String dir = getLibsDir(context);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        String version = TextUtils.isEmpty(item.version) ? "0" : item.version;
        return dir + item.zipId + "_" + version + ".zip";
    }

    /**
     * Where a package is downloaded before it is checked and moved to its zip path.
     */
    public static String getTempPath(Context context, LibraryItem item) {
        String path = getLibPath(context, item);
        return TextUtils.isEmpty(path) ? "" : path + ".tmp";
    }

    /**
     * The native libraries (.so files) unpacked for a package, sorted by name; empty when the
     * directory is missing.
     */
    public static String[] getSoPaths(String zipId, String unzipDir) {
        if (TextUtils.isEmpty(unzipDir)) {
            return new String[0];
        }
        File dir = new File(unzipDir);
        File[] files = dir.listFiles();
        if (files == null) {
            return new String[0];
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".so")) {
                paths.add(file.getAbsolutePath());
            }
        }
        String[] result = paths.toArray(new String[0]);
        Arrays.sort(result);
        return result;
    }

    public static String[] buildLibPath(String zipId, String unzipDir) {
        return getSoPaths(zipId, unzipDir);
    }

    public static String[] getEntryPaths(String zipId, String unzipDir) {
        return getSoPaths(zipId, unzipDir);
    }

    /**
     * The library files of the kernel's packages that are not on disk; a package without any
     * library counts as missing by its zip id.
     */
    public static String[] findMissingLibs(String kernelId, Map<String, String[]> libraryFiles) {
        List<String> missing = new ArrayList<>();
        if (libraryFiles != null) {
            for (Map.Entry<String, String[]> entry : libraryFiles.entrySet()) {
                String[] paths = entry.getValue();
                if (paths == null || paths.length == 0) {
                    missing.add(entry.getKey());
                    continue;
                }
                for (String path : paths) {
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        missing.add(path);
                    }
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * The item as a JSON object text, for logs and the debug page.
     */
    public static String toJson(LibraryItem item) {
        if (item == null) {
            return "{}";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("kernelId", item.kernelId);
            json.put("zipId", item.zipId);
            json.put("version", item.version);
            json.put("md5", item.md5Value);
            json.put("url", item.downloadUrl);
            json.put("size", item.fileSize);
            json.put("hcdnVersion", item.hcdnVersion);
            json.put("validate", item.validate);
            json.put("lastModified", item.lastModified);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
