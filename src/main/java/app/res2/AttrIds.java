/*
 * Holds two fixed hex attribute resource ids in non-final static fields.
 */
package app.res2;

/**
 * 资源id清单
 */
public final class AttrIds {
    public static int attrId1 = 0x7f01006f;
    public static int attrId2 = 0x7f010070;
}
