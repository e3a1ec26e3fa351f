package com.norvabex.sspsdk.constant;

/**
 * The areas of an ssp ad that a click can come from (ClickBean.getArea, AdInfo.getClickArea).
 * AdEventManager sends click tracking for isClickTracking areas, a close tracking for CLOSE and
 * NEGATIVE, an extra-click pingback for isExtraClick areas, and the true-view tracking of a roll
 * ad for isTrueViewClick areas. ClickActionHandler matches names by their ending ("button",
 * "graphic").
 *
 * <p>No file in the tree states the numbers or names that go on the wire for these areas: they
 * are kept here as plain named values (the lower-case constant name and a running number, 0 for
 * the volume button, which is no ad area).
 */
public enum ClickArea2 implements ClickAreaBase {
    GRAPHIC("graphic", 1, true, false, true),
    BUTTON("button", 2, true, false, true),
    DIRECT_ACTION_BTN("direct_action_btn", 3, true, false, true),
    CLOSE("close", 4, false, false, false),
    NEGATIVE("negative", 5, false, false, false),
    HALF_WEBVIEW("half_webview", 6, true, false, true),
    LAYER_GRAPHIC("layer_graphic", 7, true, false, true),
    LAYER_BUTTON("layer_button", 8, true, false, true),
    CLICK_AREA_PLAYER("player", 9, true, false, true),
    BACKGROUND("background", 10, true, false, false),
    SHAKE("shake", 11, true, false, true),
    TWIST("twist", 12, true, false, true),
    REWARD_GIFT("reward_gift", 13, false, true, false),
    EXT_AREA_CLOSE("ext_area_close", 14, false, true, false),
    DOWN_CONFIRM_ACTION_BTN("down_confirm_action_btn", 15, true, false, false),
    DOWN_CONFIRM_DETAIL_BTN("down_confirm_detail_btn", 16, true, false, false),
    AD_CLICK_AREA_BUTTON_LEFT("left_button", 17, true, false, true),
    AD_CLICK_AREA_BUTTON_RIGHT("right_button", 18, true, false, true),
    AD_CLICK_AREA_VOLUME_BUTTON("volume_button", 0, false, false, false);

    private final String name;
    private final int value;
    private final boolean clickTracking;
    private final boolean extraClick;
    private final boolean trueViewClick;

    ClickArea2(String name, int value, boolean clickTracking, boolean extraClick,
            boolean trueViewClick) {
        this.name = name;
        this.value = value;
        this.clickTracking = clickTracking;
        this.extraClick = extraClick;
        this.trueViewClick = trueViewClick;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String transmitValue() {
        return String.valueOf(value);
    }

    /** Whether a click here sends the ad's click tracking. */
    public boolean isClickTracking() {
        return clickTracking;
    }

    /** Whether a click here sends the extra-click pingback (reward gift, its close area). */
    public boolean isExtraClick() {
        return extraClick;
    }

    /** Whether a click here counts as a true view of a roll ad. */
    public boolean isTrueViewClick() {
        return trueViewClick;
    }
}
