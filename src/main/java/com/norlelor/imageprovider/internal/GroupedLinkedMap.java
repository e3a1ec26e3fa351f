/*
 * Groups several values under each Task key and keeps the groups on a circular doubly linked list
 * around a sentinel head, so removeLast can take values from the group at the back. get moves a
 * group to the front and takes one value from it. put links a new group at the back, so groups
 * that were only ever put are the first ones removeLast reaches. The map and the list always hold
 * the same groups, and each time a group is dropped, or a second key equal to a stored one
 * arrives, execute() is called on that key. Nothing here is synchronized.
 */
package com.norlelor.imageprovider.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class GroupedLinkedMap<K extends Task, V> {
    /**
     * The sentinel has a null key and links to itself when the list is empty.
     */
    private final Entry<K, V> head = new Entry<K, V>();

    private final Map<K, Entry<K, V>> keyToEntry = new HashMap<K, Entry<K, V>>();

    public V get(K key) {
        Entry<K, V> entry = keyToEntry.get(key);
        // A miss still creates and links an empty group, so get returns null and the empty group
        // stays in the map until removeLast or removeMatching drops it.
        if (entry == null) {
            entry = new Entry<K, V>(key);
            keyToEntry.put(key, entry);
        } else {
            // The map keeps the key it already stores, so the equal key passed in is finished off
            // with execute().
            key.execute();
        }

        moveToHead(entry);

        // add pushes values to the front and pop takes from the back, so each group returns its
        // values oldest first.
        return entry.pop();
    }

    private void moveToHead(Entry<K, V> entry) {
        unlinkEntry(entry);

        entry.prev = head;
        entry.next = head.next;

        linkEntry(entry);
    }

    public void put(K key, V value) {
        Entry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new Entry<K, V>(key);
            // Despite the helper's name, the entry goes just before head, i.e. at the back of the
            // list.
            insertAtHead(entry);
            keyToEntry.put(key, entry);
        } else {
            key.execute();
        }

        entry.add(value);
    }

    public V removeLast() {
        Entry<K, V> last = head.prev;
        // Walks from the back toward the front. Empty groups met on the way are unlinked, removed
        // from the map and their keys executed, and the first value found is returned.
        while (!last.equals(head)) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            } else {
                unlinkEntry(last);
                keyToEntry.remove(last.key);
                last.key.execute();
            }
            // An unlinked entry still holds its old prev pointer, which is what lets the walk go
            // on.
            last = last.prev;
        }
        return null;
    }

    public V removeMatching(int flag, String tag, Matcher2<V> matcher) {
        // Scans in hash order, not list order. It returns right after any removal from keyToEntry,
        // so the iterator is never advanced over a modified map.
        for (Map.Entry<K, Entry<K, V>> entryEntry : keyToEntry.entrySet()) {
            Entry<K, V> entry = entryEntry.getValue();
            if (entry != null && entry.size() > 0) {
                LinkedList<V> values = entry.values;
                Iterator<V> iterator = values.iterator();
                while (iterator.hasNext()) {
                    V val = iterator.next();
                    if (matcher.matches(flag, tag, val)) {
                        iterator.remove();
                        if (values.isEmpty()) {
                            unlinkEntry(entry);
                            keyToEntry.remove(entry.key);
                            entry.key.execute();
                        }
                        return val;
                    }
                }
            }
        }
        return null;
    }

    private void insertAtHead(Entry<K, V> entry) {
        unlinkEntry(entry);
        entry.prev = head.prev;
        entry.next = head;
        linkEntry(entry);
    }

    /**
     * The entry's own prev and next must already point at its new neighbours.
     */
    private static <K, V> void linkEntry(Entry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    /**
     * The entry's own pointers are left stale; moveToHead and insertAtHead overwrite them right
     * after unlinking.
     */
    private static <K, V> void unlinkEntry(Entry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Entry<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            if (current.size() > 0) {
                sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            }
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    public interface Matcher2<V> {
        boolean matches(int flag, String tag, V val);
    }

    private static class Entry<K, V> {
        final K key;

        private LinkedList<V> values;

        /**
         * Self-links let a fresh entry be unlinked harmlessly before it is first inserted.
         */
        Entry<K, V> prev = this;

        Entry<K, V> next = this;

        Entry() {
            this(null);
        }

        Entry(K key) {
            this.key = key;
        }

        public V pop() {
            final int size = size();
            // Gives null when the group is empty or has never held a value.
            return size > 0 ? values.removeLast() : null;
        }

        public void add(V value) {
            if (values == null)
                values = new LinkedList<V>();

            values.addFirst(value);
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
