/*
 * Holds one named style id as a static non-final field.
 */
package app.resource;

public final class StyleIds {
    public static int style_default = 2131755009;
}
