package org.velreren.screentools;

/**
 * The orientation of a window as the window-size pages track it: horizontal (landscape),
 * vertical (portrait), or unknown before a configuration is seen.
 */
public enum WindowOrientation {
    UNKNOWN,
    HORIZONTAL,
    VERTICAL
}
