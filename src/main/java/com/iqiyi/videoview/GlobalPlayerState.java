/*
 * Keeps process-wide player state in static fields, reached through the INSTANCE singleton. It
 * holds an enabled flag with a getter and setter, plus a key set that setKeys stores by reference.
 */
package com.iqiyi.videoview;

import java.util.HashSet;

public final class GlobalPlayerState {

    public static final GlobalPlayerState INSTANCE = new GlobalPlayerState();

    private static boolean enabled;
    private static HashSet<String> keys;

    private GlobalPlayerState() {}

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setKeys(HashSet<String> value) {
        keys = value;
    }
}
