/*
 * Numeric type codes for list items and for the cards that hold them, plus one style name string.
 * Codes are distinct within the item group and within the card group, but not across them: 101 is
 * both ITEM_TYPE_HEADER_SIMPLE and CARD_TYPE_FLOW, so the two groups must not share one lookup.
 */
package com.galrivan.iv.home.page;

/**
 * UIKit 配置
 */
public class UIKitConfig {
    /**
     * Unlike the CloudID keys, this value is not spelled like its constant name.
     */
    public static final String STYLE_IMAGE_TEXT = "IV_IMAGE_TEXT";

    public static final int ITEM_TYPE_SHADOW = 301;
    public static final int ITEM_TYPE_HEADER_SIMPLE = 101;
    public static final int ITEM_TYPE_STANDARD = 201;

    public static final int ITEM_TYPE_STANDARD_SMALL = 202;
    /**
     * Item codes 1300xx and card codes 1100xx share their last digits for the slideshow,
     * image-text, holder, ranking list, play list and horizontal slideshow pairs.
     */
    public static final int ITEM_TYPE_SLIDESHOW = 130001;
    public static final int ITEM_TYPE_IMAGE_TEXT = 130002;
    public static final int ITEM_TYPE_SLIDESHOW_HOLDER = 130004;
    public static final int ITEM_TYPE_RANKING_LIST = 130005;
    public static final int ITEM_TYPE_RANKING_LISTV1 = 130006;
    public static final int ITEM_TYPE_HISTORY = 130007;
    public static final int ITEM_TYPE_PLAY_LIST = 130008;
    public static final int ITEM_TYPE_SLIDESHOW_HORIZONTAL = 130009;
    public static final int ITEM_TYPE_USERINFO = 10003;

    public static final int ITEM_TYPE_BMW_SLIDESHOW = 230001;


    //卡片样式
    public static final int CARD_TYPE_SHADOW = 103;
    public static final int CARD_TYPE_FLOW = 101;

    public static final int CARD_TYPE_SLIDESHOW = 110001;
    public static final int CARD_TYPE_IMAGE_TEXT = 110002;
    public static final int CARD_TYPE_SLIDESHOW_HOLDER = 110004;
    public static final int CARD_TYPE_RANKING_LIST = 110005;
    public static final int CARD_TYPE_RANKING_LIST_V1 = 110007;
    public static final int CARD_TYPE_PLAY_LIST = 110008;
    public static final int CARD_TYPE_SLIDESHOW_HORIZONTAL = 110009;
    public static final int CARD_TYPE_USERINFO = 1003;

    public static final int CARD_TYPE_BMW_SLIDESHOW = 210001;
}
