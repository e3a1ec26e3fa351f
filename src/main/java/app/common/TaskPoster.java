/*
 * Hands a Runnable to whatever thread or executor the implementation chooses.
 */
package app.common;

public interface TaskPoster {
    void post(Runnable runnable);
}
