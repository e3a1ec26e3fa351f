/*
 * One integer identifier in a public static, non-final field.
 */
package app.dialog;

public final class StringIds {
    public static  int stringFirst = 2131887362;
}
