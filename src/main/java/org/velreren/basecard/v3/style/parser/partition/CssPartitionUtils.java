/*
 * Keeps the bookkeeping for CSS stored as partition files. One CssSharedBean, kept as JSON in
 * shared preferences under a single key, records the saved theme's name, version, logic version,
 * partition count and style count. hasSavedTheme compares that record with a requested theme,
 * makeFileName derives each partition's path from the same fields, and saveTheme hands the work to
 * CssSaveDispatcher. The bean getter and setter are synchronized on the class.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public final class CssPartitionUtils {

    public static final String CSS_TASK_LOG = "CSS";
    private static final String SHARE_KEY = "partial_css";
    public static final String JOB_GROUP_ID = "dispatch_css_serial";
    /**
     * A stored record counts as saved only when its partition count equals this value. The save
     * step also splits text into this many pieces once it has more than this many indices.
     */
    public static final int PARTIAL_FILE_COUNT = 4;
    /**
     * Written into every record and file name. A record with any other logic version is treated as
     * not saved.
     */
    public static final String LOGIC_VERSION = "4.0";


    /**
     * Whether the saved partition info matches the given theme name and version.
     *
     * @param newVersion    the theme name
     * @param checkVersion  the version to compare with the saved one
     * @param equalsVersion true to require the same version, false to accept a newer saved version too
     */
    public static synchronized boolean hasSavedTheme(String newVersion, String checkVersion, boolean equalsVersion) {
        return hasSavedTheme(getShareBean(), newVersion, checkVersion, equalsVersion);
    }

    /**
     * Checks run in order: a record exists with the same name, the same logic version and exactly
     * PARTIAL_FILE_COUNT partitions. Only then are the versions compared. With equalsVersion
     * false, any non-negative comparison result is accepted.
     */
    static boolean hasSavedTheme(CssSharedBean gamaShare, String newVersion, String checkVersion,
            boolean equalsVersion) {
        if (gamaShare == null || !TextUtils.equals(newVersion, gamaShare.themeName)) {
            return false;
        }
        if (!TextUtils.equals(LOGIC_VERSION, gamaShare.logicVersion)) {
            return false;
        }
        if (gamaShare.partions != PARTIAL_FILE_COUNT) {
            return false;
        }
        int cprResult = StringUtils2.compareVersion(gamaShare.themeVersion, checkVersion);
        if (equalsVersion) {
            return cprResult == 0;
        }
        return cprResult >= 0;
    }

    static synchronized CssSharedBean getShareBean() {
        // The empty default means nothing has been saved. A record that fails to parse yields
        // null, so it behaves like no record at all.
        String jsonString = SharedPreferencesFactory.get(CardContext.getContext(), SHARE_KEY, "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return GsonParser.getInstance().parse(jsonString, CssSharedBean.class);
            } catch (Exception e) {
                // do nothing
            }
        }
        return null;
    }

    static boolean loadPartitionByThread() {
        return false;
    }

    public static synchronized void loadTheme(String themeName, String themeVersion, OnCssLoadedListener listener) {
    }


    /**
     * For theme "t", version "1.0", parts 4 and index 2, the result is the files directory plus
     * "t_1.0_4.0_4_2.cs". An empty name or version gives "", which callers skip.
     */
    public static String makeFileName(String themeName, String version, int parts, int index) {
        if (TextUtils.isEmpty(themeName) || TextUtils.isEmpty(version)) {
            return "";
        }
        String path = CardContext.getContext().getFilesDir() + File.separator;
        return path + themeName + "_" + version + "_" + LOGIC_VERSION + "_" + String.valueOf(parts)
                + "_" +
                String.valueOf(index) + ".cs";
    }

    /**
     * Save css configuration text to file.
     * when {@link #hasSavedTheme(String, String, boolean)} true, this operation will be
     * discarded.
     *
     * @param text           the text
     */
    public static synchronized void saveTheme(String text,
            List<Integer> indexList, String themeVersion, String themeName, OnCssSavedListener savedListener) {
        CssSaveDispatcher.saveTheme(text, indexList, themeVersion, themeName, savedListener);
    }

    /**
     * Returns true once the bean is serialized and written. A serialization or write exception is
     * logged and gives false.
     */
    static synchronized boolean setShareBean(CssSharedBean bean) {
        try {
            String jsonString = GsonParser.getInstance().toJson(bean);
            SharedPreferencesFactory.set(CardContext.getContext(), SHARE_KEY, jsonString, true);
            return true;
        } catch (Exception e) {
            CardLogger.logError("CssPartitionUtils", e);
        }
        return false;
    }

    public static interface OnCssLoadedListener {
        public void onCssLoadFinished(Theme theme);
    }

    public static interface OnCssSavedListener {
        public void onCssSaveFinished(boolean success);
    }
}
