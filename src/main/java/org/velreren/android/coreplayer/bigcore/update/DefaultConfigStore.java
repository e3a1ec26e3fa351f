/*
 * Keeps kernel records as strings in a shared-preferences store named by getStoreName; with a null
 * context, get returns the default and put skips the write.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * LibsVerManager's kernel records in the kernel preferences (LibsVerManager.SP_NAME).
 */
public class DefaultConfigStore implements BigCoreStatistics {

    /**
     * Subclasses can override this to keep their records in another store.
     */
    protected String getStoreName() {
        return LibsVerManager.SP_NAME;
    }

    @Override
    public String get(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return SharedPreferencesFactory.get(context, key, defaultValue, getStoreName());
    }

    @Override
    public void put(Context context, String key, String value, boolean sync) {
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, key, value, getStoreName(), sync);
    }
}
