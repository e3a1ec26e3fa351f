package org.velreren.screentools;

/**
 * The width class of a window, as the layouts pick their variant by it: compact (phone width),
 * middle, large, larger (wider than large), or unknown before the window is measured.
 */
public enum WindowSizeType {
    UNKNOWN,
    COMPACT,
    MIDDLE,
    LARGE,
    LARGER
}
