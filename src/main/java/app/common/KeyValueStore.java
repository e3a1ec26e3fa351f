/*
 * Generic key-value store with put and get, each returning a value of the value type.
 */
package app.common;

public interface KeyValueStore<K, V> {
    V put(K k, V v);

    V get(K k);
}
