/*
 * Holds integer resource identifiers for a title and a subtitle string.
 */
package app.res4;

public final class StringRes {
   public static int titleText = 2131099834;
   public static int subtitleText = 2131099835;
}
