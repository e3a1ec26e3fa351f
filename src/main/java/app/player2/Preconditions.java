/*
 * Null check that throws NullPointerException with the given message and otherwise returns its
 * argument, so it can be used inline.
 */
package app.player2;

public final class Preconditions {

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
