/*
 * Holds two attribute-id arrays with identical contents and two parallel sets of small int values
 * from 0 to 3. The arrays are shared mutable objects, so writing an element changes it for every
 * reader.
 */
package app.res8;

public final class StyleableIds {
    public static int[] styleableAttrsA = { 0x7f040293, 0x7f040294, 0x7f040295,
            0x7f040296 };

    public static int[] styleableAttrsF = { 0x7f040293, 0x7f040294, 0x7f040295,
            0x7f040296 };

    public static int modeUnset = 0;
    public static int modeFirst = 1;
    public static int modeSecond = 2;
    public static int modeThird = 3;

    public static int stateUnset = 0;
    public static int stateFirst = 1;
    public static int stateSecond = 2;
    public static int stateThird = 3;
}
