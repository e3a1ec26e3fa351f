/*
 * Wraps a ratio as a float and orders and compares instances by that value, treating values
 * FloatUtils considers equal as the same.
 */
package app.player2;

import util.FloatUtils;

/**
 * Utility class for common number ratio
 */
public class NumberRatio implements Comparable<NumberRatio> {
    /**
     * number ratio in float format
     */
    private float value = 0;

    public NumberRatio(float value) {
        this.value = value;
    }

    public NumberRatio(int fractions, int denominators) {
        // A zero denominator yields 0 instead of dividing, so NumberRatio(5, 0) is
        // indistinguishable from a true zero ratio.
        if (denominators == 0) {
            this.value = 0;
        } else {
            // Multiplying by 1.0f forces float division: 3 over 4 gives 0.75 rather than the
            // integer 0.
            this.value = 1.0f * fractions / denominators;
        }
    }

    /**
     * compare numberRatio by its float value
     */
    private boolean isEqualTo(NumberRatio that) {
        if (that == null) {
            return false;
        }
        return FloatUtils.isEqual(this.value, that.value);
    }

    @Override
    public int compareTo(NumberRatio that) {
        // Near-equal values return 0 before the strict comparison; a null argument skips that
        // check and then throws NullPointerException on that.value.
        if (this.isEqualTo(that)) {
            return 0;
        }
        if (this.value > that.value) {
            return 1;
        } else {
            return -1;
        }
    }

    public float getValue() {
        return value;
    }

    public boolean isZero() {
        return FloatUtils.isEqual(0, value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberRatio ? this.isEqualTo((NumberRatio) obj) : false;
    }

    @Override
    public String toString() {
        return "NumberRatio{mFloatValue=" + value + "}";
    }

}
