/*
 * Named integer ids kept as static non-final fields, so they are read at run time rather than
 * inlined as compile-time constants.
 */
package app.resource;

public final class CommonIds {
    public static int ids_back = 2131296722;
    public static int ids_content = 2131299799;
    public static int ids_container = 2131299808;
    public static int ids_footer = 2131299801;
    public static int ids_progress = 2131300371;
    public static int ids_title = 2131298817;
    public static int ids_toolbar = 2131299800;
}
