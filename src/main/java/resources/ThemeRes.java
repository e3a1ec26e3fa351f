/*
 * Holds one public, non-final static int, fixed in source as a literal.
 */
package resources;

public final class ThemeRes {
    public static int themea = 2131887377;
}
