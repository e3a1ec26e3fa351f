/*
 * Pairs 57 index fields, attrIndex0 to attrIndex56, with the 57 ascending consecutive values in
 * styleableIds, so field N holds the position of entry N. The fields and the array are public
 * static and not final, so any code can reassign them at runtime and break this pairing. Lookups
 * read styleableIds[attrIndexN]; attrIndex5, for instance, selects the sixth value.
 */
package app.res9;

/**
 * Resource IDs.
 */
public final class ResourceIds {
    /**
     * It has no initializer, so it holds Java's default 0, the position of the first array entry.
     */
    public static int attrIndex0;
    public static int attrIndex1 = 1;
    public static int attrIndex2 = 2;
    public static int attrIndex3 = 3;
    public static int attrIndex4 = 4;
    public static int attrIndex5 = 5;
    public static int attrIndex6 = 6;
    public static int attrIndex7 = 7;
    public static int attrIndex8 = 8;
    public static int attrIndex9 = 9;
    public static int attrIndex10 = 10;
    public static int attrIndex11 = 11;
    public static int attrIndex12 = 12;
    public static int attrIndex13 = 13;
    public static int attrIndex14 = 14;
    public static int attrIndex15 = 15;
    public static int attrIndex16 = 16;
    public static int attrIndex17 = 17;
    public static int attrIndex18 = 18;
    public static int attrIndex19 = 19;
    public static int attrIndex20 = 20;
    public static int attrIndex21 = 21;
    public static int attrIndex22 = 22;
    public static int attrIndex23 = 23;
    public static int attrIndex24 = 24;
    public static int attrIndex25 = 25;
    public static int attrIndex26 = 26;
    public static int attrIndex27 = 27;
    public static int attrIndex28 = 28;
    public static int attrIndex29 = 29;
    public static int attrIndex30 = 30;
    public static int attrIndex31 = 31;
    public static int attrIndex32 = 32;
    public static int attrIndex33 = 33;
    public static int attrIndex34 = 34;
    public static int attrIndex35 = 35;
    public static int attrIndex36 = 36;
    public static int attrIndex37 = 37;
    public static int attrIndex38 = 38;
    public static int attrIndex39 = 39;
    public static int attrIndex40 = 40;
    public static int attrIndex41 = 41;
    public static int attrIndex42 = 42;
    public static int attrIndex43 = 43;
    public static int attrIndex44 = 44;
    public static int attrIndex45 = 45;
    public static int attrIndex46 = 46;
    public static int attrIndex47 = 47;
    public static int attrIndex48 = 48;
    public static int attrIndex49 = 49;
    public static int attrIndex50 = 50;
    public static int attrIndex51 = 51;
    public static int attrIndex52 = 52;
    public static int attrIndex53 = 53;
    public static int attrIndex54 = 54;
    public static int attrIndex55 = 55;
    public static int attrIndex56 = 56;
    /**
     * Element i corresponds to attrIndexi; replacing this array or reordering it changes what
     * every index field selects.
     */
    public static int[] styleableIds = {2130970618, 2130970619, 2130970620, 2130970621, 2130970622, 2130970623,
            2130970624, 2130970625, 2130970626, 2130970627, 2130970628, 2130970629, 2130970630, 2130970631,
            2130970632, 2130970633, 2130970634, 2130970635, 2130970636, 2130970637, 2130970638, 2130970639,
            2130970640, 2130970641, 2130970642, 2130970643, 2130970644, 2130970645, 2130970646, 2130970647,
            2130970648, 2130970649, 2130970650, 2130970651, 2130970652, 2130970653, 2130970654, 2130970655,
            2130970656, 2130970657, 2130970658, 2130970659, 2130970660, 2130970661, 2130970662, 2130970663,
            2130970664, 2130970665, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670, 2130970671,
            2130970672, 2130970673, 2130970674};
}
