// Stand-in for the ad engine's SlotType constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum SlotType {
    SLOT_TYPE_PAGE(0),
    SLOT_TYPE_PRE_ROLL(1),
    SLOT_TYPE_MID_ROLL(2),
    SLOT_TYPE_POST_ROLL(3),
    SLOT_TYPE_PAUSE(4),
    SLOT_TYPE_OVERLAY(5),
    SLOT_TYPE_CORNER(6),
    SLOT_TYPE_WHOLE_CORNER(7),
    SLOT_TYPE_VIEWPOINT(8),
    SLOT_TYPE_COMMON_OVERLAY(9),
    SLOT_TYPE_COMMON_OVERLAY_INNER(10),
    SLOT_TYPE_BRIEF_ROLL(11),
    SLOT_TYPE_TAIL_ROLL(12),
    SLOT_TYPE_BARRAGE(13),
    SLOT_TYPE_MARK(14),
    SLOT_TYPE_TOOLBAR(15),
    SLOT_TYPE_AD_CONTENT(16),
    SLOT_TYPE_CACHE_BANNER(17);

    private final int value;

    SlotType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
