/*
 * Declares one boolean query for whether the implementer is currently in full-screen mode.
 */
package app.obribex;

public interface FullScreenable {
    boolean isFullScreen();
}
