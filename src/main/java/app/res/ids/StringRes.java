/*
 * Holds one string resource id, assigned a literal at class initialization.
 */
package app.res.ids;

public final class StringRes {
    public static int string_7f100105;

    static {
        string_7f100105 = 2131755269;
    }
}
