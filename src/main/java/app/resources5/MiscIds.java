/*
 * Holds two fixed integer identifiers in public, non-final static fields.
 */
package app.resources5;

public final class MiscIds {

    public static int miscId1 = 2131820579;
    public static int miscId2 = 2131822171;
}
