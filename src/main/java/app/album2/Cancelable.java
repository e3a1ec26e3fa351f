/*
 * Anything that can be cancelled; the album Task interfaces extend it.
 */
package app.album2;

public interface Cancelable {
    void cancel();
}
