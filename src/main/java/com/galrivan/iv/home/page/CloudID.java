/*
 * String keys that name tiles within an item style, each value spelled exactly like its constant
 * name. The class only defines names. A lookup such as getTile on a tile group compares against
 * the stored string, so changing a value here stops it matching any style data or "show" entry
 * that still uses the old spelling.
 */
package com.galrivan.iv.home.page;

/**
 * Tile ids used in item styles.
 */
public class CloudID {
    /**
     * Values are case-sensitive strings and must stay unique across the class, since two constants
     * with one value would address the same tile.
     */
    public static final String ID_BG = "ID_BG";
    public static final String ID_BG_IMG = "ID_BG_IMG";

    public static final String ID_TITLE = "ID_TITLE";
    public static final String ID_SUB_TITLE = "ID_SUB_TITLE";
    public static final String ID_CORNER_L_T = "ID_CORNER_L_T";
    public static final String ID_CORNER_L_T_1 = "ID_CORNER_L_T_1";
    public static final String ID_CORNER_RANK = "ID_CORNER_RANK";
    public static final String ID_CORNER_R_T = "ID_CORNER_R_T";
    public static final String ID_CORNER_L_B = "ID_CORNER_L_B";
    public static final String ID_DESC_L_B = "ID_DESC_L_B";

    public static final String ID_RIGHT_DESC_1 = "ID_RIGHT_DESC_1";
    public static final String ID_RIGHT_DESC_2 = "ID_RIGHT_DESC_2";

    public static final String ID_LONG_DESC = "ID_LONG_DESC";

    public static final String ID_VIP_DEADLINE = "ID_VIP_DEADLINE";
    public static final String ID_TITLE_FOCUS = "ID_TITLE_FOCUS";
    public static final String ID_TITLE_BG = "ID_TITLE_BG";

    public static final String ID_CHANNEL_ID = "ID_CHANNEL_ID";

    public static final String ID_IMAGE = "ID_IMAGE";
    public static final String ID_COVER = "ID_COVER";
    public static final String ID_HORIZONTAL_IMG = "ID_HORIZONTAL_IMG";

    public static final String ID_VERTICAL_IMG = "ID_VERTICAL_IMG";

    public static final String ID_SCORE = "ID_SCORE";
    /**
     * ID_RANK_CORNER_L_T and ID_CORNER_RANK are different strings, so a style must use the exact
     * one its tile was registered under.
     */
    public static final String ID_RANK_CORNER_L_T = "ID_RANK_CORNER_L_T";
    public static final String ID_ACTOR = "ID_ACTOR";

    public static final String ID_VIDEO_SHORT_INFO = "ID_VIDEO_SHORT_INFO";

    public static final String ID_AWARDS_R_BG = "ID_AWARDS_R_BG";
    public static final String ID_AWARDS_L_BG = "ID_AWARDS_L_BG";
    public static final String ID_AWARDS_R_B = "ID_AWARDS_R_B";

    public static final String ID_LIVE = "ID_LIVE";
    public static final String ID_PLAYING_GIF = "ID_PLAYING_GIF";
    public static final String ID_PLAY_BTN = "ID_PLAY_BTN";
}
