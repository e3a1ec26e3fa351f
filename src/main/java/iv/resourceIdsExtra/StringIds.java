/*
 * One fixed int id in a public static field that callers can overwrite.
 */
package iv.resourceIdsExtra;

public final class StringIds {
    public static int stringA = 2131887276;
}
