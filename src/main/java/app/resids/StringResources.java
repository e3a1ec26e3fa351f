/*
 * Holds one string resource id as a reassignable integer literal.
 */
package app.resids;

public final class StringResources {
    public static int stringFirst = 2131886876;//文本id
}
