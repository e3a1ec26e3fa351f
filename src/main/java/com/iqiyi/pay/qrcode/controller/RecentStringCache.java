/*
 * Keeps the 20 most recently added strings in insertion order, in static state shared by every
 * caller. Adding a 21st drops the oldest, and duplicates count as separate entries. Every access
 * locks the list, and getRecentList returns a copy, so callers can iterate it while others add.
 */
package com.iqiyi.pay.qrcode.controller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentStringCache {
    private static final LinkedList<String> recentStrings = new LinkedList<>();

    public static void addRecent(String key) {
        synchronized (recentStrings) {
            recentStrings.add(key);
            if (recentStrings.size() > 20) {
                recentStrings.removeFirst();
            }
        }
    }

    public static void clearRecent() {
        synchronized (recentStrings) {
            recentStrings.clear();
        }
    }

    public static List<String> getRecentList() {
        synchronized (recentStrings) {
            List<String> list = new ArrayList<>();
            for (String string : recentStrings) {
                list.add(string);
            }
            return list;
        }
    }
}
