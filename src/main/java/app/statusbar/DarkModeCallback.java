/*
 * Declares one callback that receives a boolean dark-mode flag.
 */
package app.statusbar;

public interface DarkModeCallback {
    void onDarkModeChanged(boolean darkMode);
}
