/*
 * Predicate over items; FilteredListLoader drops every item it matches.
 */
package app.danmaku4;

public interface Filter<T> {
    boolean matches(T item);
}
