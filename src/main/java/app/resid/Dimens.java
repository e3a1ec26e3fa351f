/*
 * Holds two resource id values as public, non-final static ints.
 */
package app.resid;

public final class Dimens {
    public static int dimenId1 = 2130771985;
    public static int dimenId2 = 2130771987;
}
