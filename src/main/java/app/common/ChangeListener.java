/*
 * Callback that receives the new value when an observed value changes.
 */
package app.common;

public interface ChangeListener<T> {
    void onChange(T value);
}
