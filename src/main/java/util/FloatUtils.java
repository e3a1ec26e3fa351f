package util;

/**
 * Comparisons of float values that allow for rounding.
 */
public class FloatUtils {

    private static final float EPSILON = 1e-6f;

    /**
     * True when the two values differ by less than one millionth.
     */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
