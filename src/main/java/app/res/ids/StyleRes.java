/*
 * Holds two style resource ids, each assigned a literal at class initialization.
 */
package app.res.ids;

public final class StyleRes {
    public static int style_7f110197;

    public static int style_7f110198;

    static {
        style_7f110197 = 2131820951;
        style_7f110198 = 2131820952;
    }
}
