/*
 * Holds one attribute resource id in a static int field.
 */
package app.res5;

public final class AttrIds {
    public static int attrValue = 2131887283;
}
