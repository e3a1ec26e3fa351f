package com.galrivan.iv.home.main.category;

/**
 * Loads category data: refresh reloads, and loadData takes two strings.
 */
public interface DataLoader {

    void refresh();

    void loadData(String paramQuery, String defaultSelectTagName);

    /**
     * Loads with the query alone, no tag selected by name.
     */
    default void loadData(String paramQuery) {
        loadData(paramQuery, "");
    }
}
