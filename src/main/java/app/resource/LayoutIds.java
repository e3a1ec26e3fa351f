/*
 * Holds one named layout id as a static non-final field.
 */
package app.resource;

public final class LayoutIds {
    public static int layout_main = 2131493725;
}
