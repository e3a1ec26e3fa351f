package com.galrivan.iv.home.main.category;

/**
 * Loads category data: refresh reloads, and loadData takes two strings.
 */
public interface DataLoader {

    void refresh();

    void loadData(String str, String str2);
}
