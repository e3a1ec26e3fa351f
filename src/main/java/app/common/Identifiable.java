package app.common;

/**
 * Something with an id that says which entry it is; two objects with the same id stand for the
 * same entry.
 */
public interface Identifiable {
    String getID();
}
