// Stand-in for the ad engine's AdCardEvent constants (the Cupid ad SDK is not served by any
// registry). The values only need to be consistent within the app; no engine reads them.
package com.norvabex.cupid.constant;

public enum AdCardEvent {
    AD_CARD_EVENT_X_SPEED_SHOW(0);

    private final int value;

    AdCardEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
