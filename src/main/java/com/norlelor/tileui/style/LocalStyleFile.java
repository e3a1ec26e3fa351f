/*
 * Describes a local JSON style file by its path and a name, and the constructors reject paths
 * whose last segment does not start with "local_" and end with ".json". The one-argument
 * constructor derives the name by dropping the directories and the extension. The static helpers
 * can also be used on their own to test a path or get its name.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;

/**
 * 本地Json格式样式文件描述类：path为样式文件路径（文件名须为local_xxxx.json），name为文件的唯一标识。
 */
public class LocalStyleFile {
    public static final String PREFIX_LOCAL =  "local_";
    public static final String SUFFIX_JSON =  ".json";
    public final String path;
    public final String name;

    public LocalStyleFile(String path) {
        // A bad path throws IllegalArgumentException. For example, "styles/local_card.json" passes
        // and gets the name "local_card", while "styles/card.json" throws.
        if (!isLocalStyle(path)) {
            throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, " + "path = " + path);
        }
        this.path = path;
        this.name = getLocalStyleName(path);
    }

    public LocalStyleFile(String path, String name) {
        // Besides the path check, the explicit name must be non-empty and must itself start with
        // "local_".
        if (!isLocalStyle(path) || TextUtils.isEmpty(name) || !name.startsWith(PREFIX_LOCAL)) {
            throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, " + "path = " + path + " , name = " + name);
        }
        this.path = path;
        this.name = name;
    }

    @Deprecated
    public LocalStyleFile(String path, String name, boolean checkPrefix) {
        // When checkPrefix is false nothing is validated, so path and name are stored exactly as
        // given.
        if (checkPrefix && (!isLocalStyle(path) || TextUtils.isEmpty(name) || !name.startsWith(PREFIX_LOCAL))) {
            throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, " + "path = " + path + " , name = " + name);
        }
        this.path = path;
        this.name = name;
    }

    public static String getLocalStyleName(String filePath) {
        String fileName = filePath;
        // Keeps only the text after the last slash, so "a/b/local_x.json" becomes "local_x.json".
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }

        // Because endsWith was checked first, lastIndexOf removes only the final ".json", so
        // "local_x.json" becomes "local_x". A name without that extension is returned unchanged.
        if (fileName.endsWith(SUFFIX_JSON)) {
            fileName = fileName.substring(0, fileName.lastIndexOf(SUFFIX_JSON));
        }

        return fileName;
    }

    public static boolean isLocalStyle(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // The extension is checked on the whole path, and the prefix is checked only on the
        // segment after the last slash.
        boolean isJsonFile = filePath.endsWith(SUFFIX_JSON);
        if (!isJsonFile) {
            return false;
        }

        String fileName = filePath;
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }

        return !TextUtils.isEmpty(fileName) && fileName.startsWith(PREFIX_LOCAL);
    }

    @Override
    public String toString() {
        // Renders both fields as a JSON-style object, for example
        // {"name":"local_x","path":"a/local_x.json"}.
        return "{" +
                "\"name\":" + "\"" + name + "\"" +
                ",\"path\":" + "\"" + path + "\"" +
                '}';
    }
}
