/*
 * Enumerates two startup jank states, each carrying a string value equal to its constant name;
 * getEntries exposes Kotlin EnumEntries built once from values().
 */
package org.velreren.android.analytics.startupjank;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StartupJankState {
    PAGE_CREATE("PAGE_CREATE"),
    PAGE_SHOW("PAGE_SHOW");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    StartupJankState(String s) {

        this.value = s;
    }

    public static EnumEntries<StartupJankState> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return value;
    }
}
