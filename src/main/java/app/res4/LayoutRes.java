/*
 * Holds the integer resource identifier of the main layout.
 */
package app.res4;

public final class LayoutRes {
    public static int mainLayout = 2130968831;
}
