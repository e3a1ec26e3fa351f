/*
 * Lets callers add and remove string keys that an implementation tracks.
 */
package app.view.layout;

public interface TagRegistry {
    void addTag(String key);
    void removeTag(String key);
}
