package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Where LibsVerManager keeps its kernel records (kernel ids, time stamps, library configs, the
 * SDK version and ABI they were made for), as text by key. DefaultConfigStore keeps them for the
 * kernel in use; ImageLoaderDispatcher keeps them apart for the new kernel.
 */
public interface BigCoreStatistics {

    /** The value stored under key, or defaultValue when there is none. */
    String get(Context context, String key, String defaultValue);

    /** Stores value under key; sync writes it before returning, otherwise in the background. */
    void put(Context context, String key, String value, boolean sync);
}
