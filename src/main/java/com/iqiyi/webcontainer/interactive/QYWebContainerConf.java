package com.iqiyi.webcontainer.interactive;

import java.io.Serializable;

/**
 * What a QYWebContainer needs to build its page: the url, the navigation bar (type, title and
 * colors) and the container plugin. Travels in the intent under "_$$_navigation".
 */
public class QYWebContainerConf implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The colors below keep this value while unset, so the matching view keeps its default. */
    public static final int COLOR_UNSET = 100;

    public String url = "";

    public String title = "";

    /** In dp. */
    public float titleTextSize = 18f;

    public int navBackgroundColor = COLOR_UNSET;

    public int titleColor = COLOR_UNSET;

    /**
     * 1 and 2 show the standard nav bar, 3 and 4 also hand it to the plugin, 5 lets the plugin
     * build its own view; any other value shows no navigation.
     */
    public int navigationType = 1;

    /** Looked up in WebContainerPluginRegistry first. */
    public String pluginKey;

    /** Instantiated by reflection when the registry has no class for pluginKey. */
    public String pluginClassName;

    public boolean lockTitle = false;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url='" + url + "', title='" + title
                + "', titleTextSize=" + titleTextSize
                + ", navBackgroundColor=" + navBackgroundColor
                + ", titleColor=" + titleColor
                + ", navigationType=" + navigationType
                + ", pluginKey='" + pluginKey + "', pluginClassName='" + pluginClassName
                + "', lockTitle=" + lockTitle + "}";
    }
}
