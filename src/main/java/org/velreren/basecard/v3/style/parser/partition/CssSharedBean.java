package org.velreren.basecard.v3.style.parser.partition;

import java.util.HashMap;

/**
 * What is known of the theme css saved in parts (kept as json in the preferences): the theme's
 * name and version, the format version of the parts, how many parts and style classes there
 * are, and while loading, each part's load state by index (1 loaded, -1 failed).
 */
class CssSharedBean {

    String themeName;
    String themeVersion;
    String logicVersion;
    int partions;
    int count;
    transient HashMap<Integer, Integer> loadStateMap;
}
