package appmeta;

/**
 * Fields are not final, so they are not compile-time constants and can be reassigned.
 */
public final class StringIds {
    public static int stringA = 2131887276;

    public static int stringB = 2131887311;

}
