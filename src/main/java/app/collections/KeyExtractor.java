/*
 * Maps an object to the string key that identifies it.
 */
package app.collections;

public interface KeyExtractor<T> {
    String keyOf(T object);
}
