/*
 * Keeps an ordered ArrayList in which items are identified by the string the subclass's keyOf
 * returns. Every lookup is a linear scan that compares keys with equals. The bulk changes
 * (upsertAll, clear, removeAll, removeByKeys) synchronize on the instance, while reads and setAt
 * do not.
 */
package app.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * keyOf must not return null for a stored item, because lookups call equals on the stored item's
 * key.
 */
public abstract class KeyedList<T> implements KeyExtractor<T> {
    protected ArrayList<T> items = new ArrayList<>();

    protected KeyedList() {
    }

    /**
     * Replaces an item in place or appends it, keeping order. With keys [a, b] and input [b2, c],
     * b2 takes index 1 and c is appended, giving [a, b2, c]. A later duplicate key in the input
     * overwrites the earlier one.
     */
    public synchronized void upsertAll(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            String key = keyOf(item);
            int idx = indexOfKey(key);
            if (idx == -1) {
                items.add(item);
            } else {
                setAt(idx, item);
            }
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    public boolean contains(T object) {
        if (object == null) {
            return false;
        }
        String key = keyOf(object);
        for (int i = 0; i < size(); i++) {
            T cur = getAt(i);
            String curKey = keyOf(cur);
            if (curKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public List<T> snapshot() {
        return new ArrayList<>(items);
    }

    public synchronized void removeAll(List<T> items) {
        this.items.removeAll(items);
    }

    /**
     * Keys that match nothing are skipped, and each key resolves only to its first match. Removal
     * then goes through equals on the resolved items.
     */
    public synchronized void removeByKeys(List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return;
        }
        List<T> removeList = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            T object = getByKey(key);
            if (object != null) {
                removeList.add(object);
            }
        }
        removeAll(removeList);
    }

    /**
     * An index at or past size gives null instead of throwing.
     */
    public T getAt(int index) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    public T getByKey(String targetKey1) {
        int idx = indexOfKey(targetKey1);
        if (idx != -1) {
            return getAt(idx);
        }
        return null;
    }

    public int indexOfKey(String targetKey) {
        for (int i = 0; i < size(); i++) {
            T cur = getAt(i);
            String curKey = keyOf(cur);
            if (curKey.equals(targetKey)) {
                return i;
            }
        }
        return -1;
    }

    public void setAt(int idx, T item) {
        items.set(idx, item);
    }

    public int size() {
        return items.size();
    }

}
