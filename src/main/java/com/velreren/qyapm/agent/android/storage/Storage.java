package com.velreren.qyapm.agent.android.storage;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the agent's MMKV stores: the subclass opens its MMKV file (see MMKVManager.newInstance)
 * into mmkv; these helpers read and clear it and do nothing while it is null (MMKV unavailable).
 */
public abstract class Storage {

    protected volatile MMKV mmkv;

    /** Every key in the store; an empty array when there is none or no store. */
    public String[] getAllKeys() {
        MMKV store = mmkv;
        if (store == null) {
            return new String[0];
        }
        String[] keys = store.allKeys();
        return keys == null ? new String[0] : keys;
    }

    /** The number of records in the store. */
    public long count() {
        MMKV store = mmkv;
        return store == null ? 0 : store.count();
    }

    public void clearAll() {
        MMKV store = mmkv;
        if (store != null) {
            store.clearAll();
        }
    }

    /** Removes the given keys; null entries are skipped. */
    public void removeValuesForKeys(String[] keys) {
        MMKV store = mmkv;
        if (store == null || keys == null) {
            return;
        }
        List<String> present = new ArrayList<>();
        for (String key : keys) {
            if (key != null) {
                present.add(key);
            }
        }
        if (!present.isEmpty()) {
            store.removeValuesForKeys(present.toArray(new String[0]));
        }
    }

    public void removeValueForkey(String key) {
        MMKV store = mmkv;
        if (store != null && key != null) {
            store.removeValueForKey(key);
        }
    }
}
