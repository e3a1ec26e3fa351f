/*
 * Named integer ids for strings, kept as static non-final fields so readers get them at run time.
 * Since nothing here is final, any code can also reassign them.
 */
package app.resource;

public final class StringIds {
    public static int string_app_name = 2131821125;
    public static int string_cancel = 2131821126;
    public static int string_confirm = 2131821128;
    public static int string_error = 2131821130;
    public static int string_exit = 2131821841;
    public static int string_loading = 2131821226;
    public static int string_empty = 2131821227;
    public static int string_network = 2131821228;
    public static int string_retry = 2131821129;
    public static int string_login = 2131821246;
    public static int string_share = 2131821721;
}
