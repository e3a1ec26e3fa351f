/*
 * A callback that takes a success flag and returns a boolean answer.
 */
package ads.common;

public interface BooleanCallback {
    boolean onResult(boolean success);
}
