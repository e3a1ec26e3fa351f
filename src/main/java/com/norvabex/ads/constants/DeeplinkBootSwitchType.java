package com.norvabex.ads.constants;

/**
 * The deep-link launch switches of the "deeplink_boot_sw" preference: each type is one bit
 * (value() is its index), on when the bit is 1.
 */
public enum DeeplinkBootSwitchType {
    /** Cold start by a common deep link. */
    DEEPLINK_BOOT_COMM_COLD(0),
    /** Cold start by an alias deep link. */
    DEEPLINK_BOOT_ALIA_COLD(1);

    private final int value;

    DeeplinkBootSwitchType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
