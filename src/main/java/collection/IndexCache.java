package collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers the most recently used indexes (for example the tabs touched last), at most
 * capacity of them, each with an optional value; recording an index makes it the most recent and
 * drops the oldest one past the capacity.
 */
public class IndexCache<T> {

    private final int capacity;
    private final LinkedHashMap<Integer, T> entries;

    public IndexCache(int capacity) {
        this.capacity = Math.max(1, capacity);
        this.entries = new LinkedHashMap<Integer, T>(this.capacity + 1, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, T> eldest) {
                return size() > IndexCache.this.capacity;
            }
        };
    }

    /** Marks the index as the most recently used, keeping its value. */
    public void record(int index) {
        if (entries.containsKey(index)) {
            entries.get(index);
        } else {
            entries.put(index, null);
        }
    }

    /** Records the index with a value. */
    public void put(int index, T value) {
        entries.put(index, value);
    }

    public T get(int index) {
        return entries.get(index);
    }

    public boolean contains(int index) {
        return entries.containsKey(index);
    }

    /** The recorded indexes, oldest first. */
    public List<Integer> indexes() {
        return new ArrayList<>(entries.keySet());
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }
}
