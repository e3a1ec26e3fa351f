/*
 * Lists the six banner ad states, from INIT to FINISH, and exposes them as a Kotlin EnumEntries
 * list built once from values().
 */
package org.velreren.basecore.widget.banner;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BannerAd$State {
    INIT,
    LOADING,
    LOADED,
    PAUSE,
    PLAY,
    FINISH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    BannerAd$State() {
    }

    public static EnumEntries<BannerAd$State> getEntries() {
        return $ENTRIES;
    }
}
