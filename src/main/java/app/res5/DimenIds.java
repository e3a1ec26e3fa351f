/*
 * Holds a single dimension resource id in a static int field.
 */
package app.res5;

public final class DimenIds {
    public static int dimenDefault = 2131165523;
}
