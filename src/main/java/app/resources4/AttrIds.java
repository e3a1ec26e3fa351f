/*
 * Holds ATTR_IDS, a table of attribute ids, together with named int indexes into it that
 * CombinedTextView reads. Each CODE_n holds n, and each named position below equals one CODE_n
 * value.
 */
package app.resources4;

public final class AttrIds {
    /**
     * CODE values are indexes 1 to 28 into ATTR_IDS; indexes 0, 3, 9 to 14, 19 and 21 have no CODE
     * name.
     */
    public static int CODE_1 = 1;
    public static int CODE_2 = 2;
    public static int CODE_4 = 4;
    public static int CODE_5 = 5;
    public static int CODE_6 = 6;
    public static int CODE_7 = 7;
    public static int CODE_8 = 8;
    public static int CODE_15 = 15;
    public static int CODE_16 = 16;
    public static int CODE_17 = 17;
    public static int CODE_18 = 18;
    public static int CODE_20 = 20;
    public static int CODE_22 = 22;
    public static int CODE_23 = 23;
    public static int CODE_24 = 24;
    public static int CODE_25 = 25;
    public static int CODE_26 = 26;
    public static int CODE_27 = 27;
    public static int CODE_28 = 28;
    /**
     * 29 entries in ascending numeric order, so indexes run from 0 to 28 and CODE_28 is the last.
     */
    public static int[] ATTR_IDS = new int[]{2130969143, 2130969358, 2130969381, 2130969386, 2130969399, 2130969406, 2130969411,
            2130969412, 2130969413, 2130969589, 2130969590, 2130969591, 2130969592, 2130969747, 2130970107, 2130970382,
            2130970445, 2130970453, 2130970454, 2130970455, 2130970456, 2130970457, 2130970458, 2130970459, 2130970460,
            2130970461, 2130970462, 2130970463, 2130970465};

    /**
     * Positions in ATTR_IDS that CombinedTextView reads. The attrs in ATTR_IDS are numbered in the
     * order of their names, so these names take the CODE_n positions in that same order.
     */
    public static int TEXT_COLOR = 25;
    public static int TEXT_SIZE = 27;
    public static int TEXT_WEIGHT = 28;
    public static int ICON_WEIGHT = 7;
    public static int ICON_DRAWABLE = 2;
    public static int ICON_WIDTH = 8;
    public static int ICON_HEIGHT = 4;
    public static int ICON_VIEW_TYPE = 6;
    public static int ICON_MARGIN = 5;
    public static int TEXT = 24;
    public static int SINGLE_LINE = 23;
    public static int INCLUDE_FONT_PADDING = 15;
    public static int MAX_LINES = 22;
    public static int LINES = 17;
    public static int MAX_LENGTH = 20;
    public static int MAX_EMS = 18;
    public static int ELLIPSIZE = 1;
    public static int TEXT_LAYOUT_GRAVITY = 26;
    /**
     * With this one, the 19 named positions cover each CODE_n value exactly once.
     */
    public static int LEFT_SHOW_DEED = 16;
}
