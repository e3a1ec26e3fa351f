/*
 * Stand-in for the AndroidAutoSize library's CustomAdapt interface (the library is not served to
 * this build; the app's own additions to it live in src/main/java/me/jessyan/autosize).
 */
package me.jessyan.autosize.internal;

/**
 * Implemented by a screen that adapts to its own design size instead of the global one.
 */
public interface CustomAdapt {
    /**
     * True to scale by width, false by height.
     */
    boolean isBaseOnWidth();

    /**
     * The design size in dp along the chosen side; 0 means the global design size.
     */
    float getSizeInDp();
}
