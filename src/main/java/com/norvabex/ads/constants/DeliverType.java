package com.norvabex.ads.constants;

/**
 * How an ad is delivered (the ad's "deliverType" code). The codes are the ad engine's as the
 * player's ad views read them: 3 an opt-in (selection) ad, 4 a true-view (skippable) ad, 6 an ad
 * with several creatives; 10 and 11 are taken for the zoomed and the full-screen spotlight ads.
 * Any other code is unsupported.
 */
public enum DeliverType {
    DELIVER_UNSUPPORTED(-1),
    DELIVER_SELECTION(3),
    DELIVER_TRUEVIEW(4),
    DELIVER_MULTI_CREATIVE(6),
    DELIVER_ZOOM_MAX(10),
    DELIVER_FULL_SCREEN_SPOTLIGHT(11);

    private final int value;

    DeliverType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The type of a code; DELIVER_UNSUPPORTED for a code no type has. */
    public static DeliverType build(int code) {
        for (DeliverType type : values()) {
            if (type.value == code) {
                return type;
            }
        }
        return DELIVER_UNSUPPORTED;
    }
}
